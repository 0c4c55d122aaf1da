package com.raltabex.kuschedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher: two tabs of PageFragment. When a default schedule is saved, it opens at start.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), this));

        if (savedInstanceState == null) {
            openDefaultSchedule();
        }
    }

    // fetchDefaultSchedule gives id + "AND" + title, or "AND" when no default is saved.
    private void openDefaultSchedule() {
        String defaultSchedule = new DBAdapter(getApplicationContext()).fetchDefaultSchedule();
        int separator = defaultSchedule.indexOf("AND");
        String scheduleid = defaultSchedule.substring(0, separator);
        if (scheduleid.length() > 0) {
            Intent intent = new Intent(this, ViewingActivity.class);
            intent.putExtra("scheduleid", scheduleid);
            intent.putExtra("scheduletitle", defaultSchedule.substring(separator + 3));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }
}
