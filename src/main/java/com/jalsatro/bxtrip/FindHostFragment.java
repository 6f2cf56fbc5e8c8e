/*
 * Chat-room tab. It hosts the room list as a child fragment and shows the day that the list
 * reports through DateChangeListener. The search icon opens the room search tagged with this
 * screen's name. The search result comes back as an EventBus event and is handed to the list to
 * enter that room. The fragment registers on the bus in onCreate and unregisters in onDestroy.
 */
package com.jalsatro.bxtrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.bean.EventBusSearchChatRoomCallbackBean;
import com.jalsatro.bxtrip.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * MainActivity's chat-room tab: hosts the room list (ChatListFragment), shows the date of the room
 * in view, and opens the room search (SearchChatRoomActivity), whose pick enters that room.
 */
public class FindHostFragment extends Fragment implements ChatListFragment.DateChangeListener {

    private ChatListFragment chatListFragment;
    private TextView dateText;

    public static FindHostFragment newInstance() {
        return new FindHostFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_find_host, container, false);
        AppUtils.fitStatusBarView(getContext(), rootView.findViewById(R.id.frg_status_bar));
        dateText = (TextView) rootView.findViewById(R.id.tv_find_host_date);
        rootView.findViewById(R.id.iv_find_host_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchChatRoomActivity.class);
                intent.putExtra("whichViewComeToSearch", "FindHostFragment");
                startActivity(intent);
            }
        });
        // After a recreation the child manager already holds the list fragment, so it is reused
        // and not added a second time.
        chatListFragment = (ChatListFragment) getChildFragmentManager().findFragmentById(R.id.fl_find_host_list);
        if (chatListFragment == null) {
            chatListFragment = new ChatListFragment();
            getChildFragmentManager().beginTransaction().add(R.id.fl_find_host_list, chatListFragment).commit();
        }
        // Set on both paths so the list reports to this instance's current date view.
        chatListFragment.setDateListener(this);
        return rootView;
    }

    @Override
    public void onDateChanged(String day) {
        // Shows the day string exactly as the list supplies it.
        dateText.setText(day);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events are received for the fragment's whole
        // life and not only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread. An event without a map is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleSearchChatRoomFinishEvent(EventBusSearchChatRoomCallbackBean event) {
        if (event.getMap() != null) {
            chatListFragment.enterChatRoom(event.getMap());
        }
    }
}
