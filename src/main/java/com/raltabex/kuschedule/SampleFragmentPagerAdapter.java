/*
 * Supplies the two main tabs: titles come from string resources, and getItem builds a new
 * PageFragment whose page number is the position plus one, so tab 0 shows the schedule list and
 * tab 1 the version and campus settings.
 */
package com.raltabex.kuschedule;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private String tabTitles[];

    public SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        String tab1 = context.getResources().getString(R.string.TAB1);
        String tab2 = context.getResources().getString(R.string.TAB2);
        tabTitles = new String[] { tab1, tab2 };

        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows the titles array, so there are always two tabs.
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the PageFragment for the specified tab position (pages are 1-based).
        Fragment fragment = PageFragment.newInstance(position + 1);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Show tab title on the corresponding page.
        return tabTitles[position];
    }

}
