/*
 * Supplies the pages for WorksActivity. The page count and tab titles come from the
 * collection_title string array. Position 0 is a WorksVideoFragment and every other position a
 * WorksSnapshotFragment, each created with the type given to the constructor.
 */
package com.jalsatro.bxtrip.mine.works;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;

public class WorksPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;
    private int startType;


    public WorksPagerAdapter(FragmentManager fm, int passingType) {
        super(fm);
        this.titles = BxApplication.getAppContext().getResources().getStringArray(R.array.collection_title);
        startType = passingType;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            // FragmentPagerAdapter calls getItem only when it holds no fragment for the position
            // yet, so startType is read when a page is first created.
            return WorksVideoFragment.newInstance(startType);
        } else {
            return WorksSnapshotFragment.newInstance(startType);
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
