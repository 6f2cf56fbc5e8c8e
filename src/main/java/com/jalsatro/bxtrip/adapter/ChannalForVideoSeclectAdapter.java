/*
 * Feeds a ViewPager with one fragment per map in pageItems: page 0 gets a
 * CollectlForVideoSeclectFragment and every later page a ChannalForVideoSeclectFragment, all built
 * with the same two flags and roomId. Page titles come from each map's name entry.
 */
package com.jalsatro.bxtrip.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.chat.chatroom.ChannalForVideoSeclectFragment;
import com.jalsatro.bxtrip.chat.chatroom.CollectlForVideoSeclectFragment;

import java.util.List;
import java.util.Map;

public class ChannalForVideoSeclectAdapter extends FragmentPagerAdapter {
    private List<Map<String, Object>> pageItems;
    private boolean showFollowButton = false;
    private boolean showComments = false;
    private long roomId;
    public ChannalForVideoSeclectAdapter(FragmentManager fm, List<Map<String, Object>> pageItems, Boolean showFollowButton, Boolean showComments,long roomId) {
        super(fm);
        this.pageItems = pageItems;
        this.showFollowButton = showFollowButton;
        this.showComments = showComments;
        this.roomId=roomId;
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets the Collectl fragment whatever its map holds, so the first map in
        // pageItems must be the one meant for it.
        Map<String, Object> item = pageItems.get(position);
        if(position == 0) {
            return CollectlForVideoSeclectFragment.newInstance(item, this.showFollowButton, this.showComments, this.roomId);
        }else {
            return ChannalForVideoSeclectFragment.newInstance(item, this.showFollowButton, this.showComments,this.roomId);
        }
    }

    /**
     * Left empty, so the base class never detaches a fragment that scrolls out of range and
     * created pages stay attached.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Map<String, Object> item = pageItems.get(position);
        // A missing name gives an empty title rather than the text "null".
        return (item.get("name") == null  ? "" : item.get("name").toString());
    }
}
