/*
 * Pager adapter that serves the fragment at each index of fragments after handing it the channel
 * map at the same index of items, and uses that map's "name" as the tab title. getCount follows
 * items, so fragments needs at least as many entries.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatRoomChannelAdapter extends FragmentPagerAdapter {

    private List<Map<String,Object>> items = new ArrayList<>();
    private List<ChatRoomChannelFragment> fragments = new ArrayList<>();
    @Override
    public Fragment getItem(int i) {

        Map<String,Object> item = items.get(i);
        ChatRoomChannelFragment fragment = fragments.get(i);
        fragment.setTapData(item);

        return fragments.get(i);
    }

    /**
     * Because this does nothing, pages that leave the screen keep their fragments and loaded
     * grids.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 不销毁页面
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        Map<String,Object> item = items.get(position);
        // A channel without "name" gets an empty tab title.
        String channelName = item.get("name") == null ? "" : item.get("name").toString();
        return channelName;
    }

    protected ChatRoomChannelAdapter() {
        super(null);
    }
}
