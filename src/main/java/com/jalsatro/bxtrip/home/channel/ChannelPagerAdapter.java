/*
 * Feeds one ChannelDetailFragment per channel map into a ViewPager, with each tab title taken from
 * the map's "name".
 */
package com.jalsatro.bxtrip.home.channel;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;
import java.util.Map;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    private List<ChannelDetailFragment> fragments;

    private List<Map<String, Object>> data;

    public ChannelPagerAdapter(FragmentManager fm, List<ChannelDetailFragment> fragments, List<Map<String, Object>> data) {
        super(fm);
        this.fragments = fragments;
        this.data = data;
    }

    @Override
    public Fragment getItem(int i) {
        //单个信息
        Map<String, Object> single = data.get(i);
        // A new fragment is built from the channel map each time the pager asks, since the state
        // adapter may destroy and recreate pages as the user swipes.
        return ChannelDetailFragment.newInstance(single);
    }

    @Override
    public int getCount() {
        // Page count follows the channel list size, so an empty list gives no tabs.
        return data.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        /**
         * 导航栏上的，名称
         */
        Map<String, Object> dataContext = data.get(position);
        return dataContext.get("name") == null ? "" : dataContext.get("name").toString();
    }
}
