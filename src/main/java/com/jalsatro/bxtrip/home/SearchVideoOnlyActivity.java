/*
 * A search screen that holds a single SearchVideoFragment in a view pager and passes search-box
 * submissions to it. The intent's source and roomId extras are copied into this activity and into
 * the fragment's arguments, so both branch on the same source value. The activity is the
 * fragment's VideoSelectListener: a chosen video either opens a create-room dialog or closes the
 * screen after a successful add, and each case posts an EventBus event.
 */
package com.jalsatro.bxtrip.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatro.bxtrip.CameraCreateRoomDialogFragment;
import com.jalsatro.bxtrip.MainViewPagerAdapter;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.ChannelBean;
import com.jalsatro.bxtrip.bean.event.ChatRoomEvent;
import com.jalsatro.bxtrip.channel.ChannelHolder;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchVideoOnlyActivity extends BaseActivity implements View.OnClickListener, SearchVideoFragment.VideoSelectListener {
    private ControlScrollViewPager viewPager;
    private MainViewPagerAdapter pagerAdapter;
    private SearchVideoFragment videoFragment;
    private String sourceView = "";
    private String roomId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video_only);

        // Missing extras become empty strings before they are passed to the fragment.
        if(getIntent() != null){
            String tempSource = getIntent().getStringExtra("whichViewComeToSearch");
            sourceView = tempSource != null ? tempSource : "";
            String tempRoomId = getIntent().getStringExtra("roomId");
            roomId =  tempRoomId != null ? tempRoomId : "";
        }
        initViews();
    }

    private void initViews(){
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        final EditText searchEdit = (EditText) findViewById(R.id.act_search_et);
        // A search runs only for the keyboard's search action with non-blank text; returning false
        // lets the EditText handle every other action as usual.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                String keyword = textView.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !keyword.equals("")) {
                    AppUtils.hideKeyboard(SearchVideoOnlyActivity.this, searchEdit);
                    videoFragment.search(keyword);
                    return true;
                }
                return false;
            }
        });
        // Only prefills the box; the fragment starts the first search itself from the same extra.
        searchEdit.setText(getIntent().getStringExtra("keyWord"));

        List<Fragment> fragments = new ArrayList<>();
        // Arguments and the listener are set before the pager attaches the fragment, because the
        // fragment reads them in onCreateView and on item taps.
        videoFragment = SearchVideoFragment.resetState();
        Bundle bundle1 = new Bundle();
        bundle1.putString("whichViewComeToSearch", sourceView);
        bundle1.putString("roomId", roomId);
        videoFragment.setArguments(bundle1);
        videoFragment.setVideoSelectListener(this);
        fragments.add(videoFragment);

        pagerAdapter = new MainViewPagerAdapter(fragments, getSupportFragmentManager());
        viewPager = (ControlScrollViewPager) findViewById(R.id.act_sr_viewpager);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * The dialog is shown only when the holder has a channel; otherwise the method returns without
     * showing it.
     */
    public void showCreateRoomDialog(ChannelHolder channelHolder) {
        CameraCreateRoomDialogFragment mFragment = new CameraCreateRoomDialogFragment();
        Bundle bundle = new Bundle();
        if(channelHolder == null || channelHolder.getChannel() == null)
            return;
        bundle.putSerializable("checkItem", channelHolder.getChannel());
        mFragment.setArguments(bundle);
        mFragment.show(getSupportFragmentManager(), "CameraCreateRoomDialogFragment");
    }

    @Override
    public void onVideoSelected(Map<String, Object> video) {
        // For the ChannelDialogFragment source, the tapped video is wrapped as a channel, posted
        // on the EventBus, and a create-room dialog opens over this screen.
        if(sourceView !=null && sourceView.equals("ChannelDialogFragment")){
            ChannelHolder holder = new ChannelHolder();
            holder.setChannel(new ChannelBean(video));
            EventBus.getDefault().post(holder);
            showCreateRoomDialog(holder);
            return;
        }else if(sourceView !=null && sourceView.equals("VideoSelectDialogFragment")){
            ChatRoomEvent event = new ChatRoomEvent();
            event.setAddVideoSuccess(true);
            finish();
            EventBus.getDefault().post(event);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;

        }
    }
}
