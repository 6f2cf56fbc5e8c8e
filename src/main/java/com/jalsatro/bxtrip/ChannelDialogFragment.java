/*
 * Bottom dialog for picking a video when creating a room, with the video channels shown as tabs.
 * onCreateView shows the title bar with a back button (dismiss) and a search button, then requests
 * the channel list with this fragment as listener. onSuccess builds the tab list from the reply's
 * data, putting a relabelled copy of the first channel in front, and only then attaches the pager
 * adapter and the tabs. Error and cancel replies leave the pager empty.
 */
package com.jalsatro.bxtrip;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalsatro.bxtrip.adapter.ChannalForVideoSeclectAdapter;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.home.SearchVideoOnlyActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.BundleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The publish button's "create a room": the channels as tabs (the collection first, as in
 * chat/chatroom/VideoSelectDialogFragment), in create-room mode, so that picking a video, here or
 * in the search (SearchVideoOnlyActivity, source "ChannelDialogFragment"), opens
 * CameraCreateRoomDialogFragment.
 */
public class ChannelDialogFragment extends DialogFragment implements ResultListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyMiddleDialogStyle);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Divides before multiplying: a height of 1922 gives 1922 / 5 = 384, then 384 * 4 = 1536.
        lp.height = AppUtils.getDeviceHeight(BxApplication.getInstance()) / 5 * 4;
        lp.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_2, container, false);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_channel);
        // Shows the create-room title bar and sets its title text.
        rootView.findViewById(R.id.rl_createromm_title).setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.tv_createromm_title)).setText("选择视频");
        rootView.findViewById(R.id.iv_createromm_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.iv_createromm_title_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchVideoOnlyActivity.class);
                // Tells the search screen which screen opened it, so a pick there goes on to room
                // creation.
                intent.putExtra("whichViewComeToSearch", "ChannelDialogFragment");
                startActivity(intent);
            }
        });
        RequestManager requestManager = new RequestManager();
        // Request code 1 comes back as what in onSuccess, onError and onCancel of this fragment.
        requestManager.enqueue(requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).getChannelList(), this, 1);
        return rootView;
    }

    @Override
    public void onSuccess(Object obj, int what) {
        Map<String, Object> map = (Map<String, Object>) obj;
        // Copies the list so the insert below does not change the reply's own list. A missing or
        // non-list data value gives an empty list.
        List<Map<String, Object>> channels = map.get("data") instanceof List ? new ArrayList<>((List<Map<String, Object>>) map.get("data")) : new ArrayList<Map<String, Object>>();
        // Needs code "00000" and at least one channel. getView() != null skips the update when the
        // view is gone before the reply arrives.
        if ("00000".equals(map.get("code")) && !channels.isEmpty() && getView() != null) {
            // Copies the first channel's map so renaming it leaves the real first channel
            // unchanged. For example, [A, B] becomes [A', A, B], where A' keeps A's other fields
            // but has the new name and an empty detail.
            Map<String, Object> collect = BundleUtils.toMap(channels.get(0));
            collect.put("name", "收藏");
            collect.put("detail", "");
            channels.add(0, collect);
            // Uses the child fragment manager so the page fragments belong to this dialog.
            viewPager.setAdapter(new ChannalForVideoSeclectAdapter(getChildFragmentManager(), channels, true, false, 0));
            // Called after setAdapter so the tabs take their titles from the adapter.
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * A failed request leaves the dialog with its title bar only.
     */
    @Override
    public void onError(int what) {
    }

    @Override
    public void onCancel(int what) {
    }
}
