/*
 * Pages through a list of fragments that the caller supplies, one page per entry and in list
 * order, leaving the fragment handling to FragmentPagerAdapter.
 */
package com.jalsatro.bxtrip.mine.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class LoginAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    /**
     * The raw List is stored unchecked, so a non-Fragment element fails only when getItem returns
     * it.
     */
    public LoginAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Delegates, as destroyItem does, to FragmentPagerAdapter, which attaches and detaches
     * fragments through the FragmentManager.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
