/*
 * Serves pages from a fragment list, with tab titles from a parallel title list; the page count is
 * the title count, so both lists must match index by index.
 */
package com.jalsatro.bxtrip;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的适配器
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> mTitles;

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }



    /**
     * 设置tabLayout 选项卡内容
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    protected MyPagerAdapter() {
        super(null);
    }
}
