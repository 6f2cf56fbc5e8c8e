/*
 * Pager adapter over a fixed set of fragments given at construction, with optional tab titles. The
 * fragment list keeps the order of the constructor arguments, and titles, once set, are looked up
 * by the same page position.
 */
package com.jalsatro.bxtrip.Protocol;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配Fragment的ViewPager适配器
 */

public class InitViewPagerAdapter extends FragmentPagerAdapter {

    List<Fragment> fragments = new ArrayList<Fragment>();
    List<String> titles;

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /**
     * Copies the varargs fragments in order; passing none gives an adapter with zero pages.
     */
    public InitViewPagerAdapter(FragmentManager fm, Fragment... fragment) {
        super(fm);
        if (this.fragments == null) {
            fragments = new ArrayList<Fragment>();
        }
        fragments.clear();
        if (fragment != null && fragment.length > 0){
            for (int i = 0; i < fragment.length; i++) {
                fragments.add(fragment[i]);
            }
        }
    }

    @Override
    public Fragment getItem(int i) {
        // With no fragments this returns null; otherwise i must be a valid index into fragments.
        if (fragments == null || fragments.size() < 1) {
            return null;
        }
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        if (fragments == null || fragments.size() < 1) {
            return 0;
        }
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are used only when non-empty, and then they must have an entry for every page
        // position, because get(position) is not range-checked.
        if (titles != null && titles.size() > 0){
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }
}
