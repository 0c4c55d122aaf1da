package com.raltabex.kuschedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
            startActivityForResult(intent, PageFragment.VIEWING_REQUESTCODE);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    // The default schedule was opened here, not from tab 1: tab 1 gets its result, and reloads
    // after a delete as it does for the schedules it opens.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment tab1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0");
        if (requestCode == PageFragment.VIEWING_REQUESTCODE && tab1 != null) {
            tab1.onActivityResult(requestCode, resultCode, data);
        }
    }
}
