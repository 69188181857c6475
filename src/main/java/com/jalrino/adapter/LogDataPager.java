package com.jalrino.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalrino.fragment.DailyFragment;
import com.jalrino.fragment.MonthlyFragment;
import com.jalrino.fragment.WeeklyFragment;
import com.jalrino.fragment.YearlyFragment;

/**
 * The energy screen's pages, one per tab in tab order: daily, weekly, monthly, yearly. Each page
 * reads its data from the energy screen when it is made, so a data change rebuilds the pages.
 */
public class LogDataPager extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public LogDataPager(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new DailyFragment();
            case 1:
                return new WeeklyFragment();
            case 2:
                return new MonthlyFragment();
            // Every position from 3 up gives the yearly page, so more than four tabs would repeat
            // it.
            default:
                return new YearlyFragment();
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of tabs, or tabs and pages fall out of step.
        return mNumOfTabs;
    }

    /**
     * Every page is made again on notifyDataSetChanged, so it shows the screen's current data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
