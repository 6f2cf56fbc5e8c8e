/*
 * Fetches the list of video channels when its view is created and shows each as a tab with its own
 * ChannelDetailFragment page. loadChannels sends the request as type 1; on a "00000" reply
 * onSuccess builds a ChannelPagerAdapter from the returned channel maps and links the tab bar to
 * the pager, so tab titles and pages both come from that list. Failed or cancelled requests leave
 * the pager without an adapter.
 */
package com.jalsatro.bxtrip.home.channel;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelFragment extends BaseFragment implements ResultListener {

    private List<ChannelDetailFragment> fragments;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ChannelPagerAdapter pagerAdapter;

    /**
     * Returns a fresh instance with no arguments, so no state is carried over.
     */
    public static ChannelFragment resetState() {
        ChannelFragment fragment = new ChannelFragment();
        return fragment;
    }

    private void loadChannels() {
        RequestManager manager = new RequestManager();
        // Channel types are requested without a user token; tag 1 is the only type onSuccess
        // handles.
        manager.enqueue(manager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).getVideoTypes(), this, 1);
    }

    @Override
    public void onSuccess(Object response, int requestType) {
        // Any failure while reading the reply or setting up the pager, such as a reply that is not
        // a map, is logged instead of crashing the screen.
        try {
            Map<String, Object> map = (Map<String, Object>) response;
            String code = map.get("code") == null ? "" : map.get("code").toString();
            if (requestType == 1) {
                if (code.equals("00000")) {
                    List<Map<String, Object>> list = map.get("data") == null ? new ArrayList<>() : (List<Map<String, Object>>) map.get("data");
                    // The child fragment manager is used because the channel pages live inside
                    // this fragment.
                    pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), fragments, list);
                    viewPager.setAdapter(pagerAdapter);
                    tabLayout.setupWithViewPager(viewPager);
                }
            }
        } catch (Exception ex) {
            Log.e("ChannelFragment", "Failed to set up channel tabs", ex);
        }
    }

    @Override
    public void onCancel(int requestType) {

    }

    @Override
    public void onError(int requestType) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.vp_channel);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_indicator));
        // Called after the pager and tab views are found, because onSuccess uses both of them.
        loadChannels();
        return view;
    }
}
