/*
 * Hosts a single SearchChatRoomFragment in a pager below a search box, for picking a chat room.
 * Intent extras supply the origin view and a previous keyword; the keyword pre-fills the box, and
 * both are handed to the fragment as arguments. Pressing the keyboard search key with non-blank
 * text calls the fragment's search. When the fragment reports a selection, the chosen room's map
 * is posted on EventBus inside an EventBusSearchChatRoomCallbackBean and the activity closes, so
 * the caller receives the choice through an event rather than through an activity result.
 */
package com.jalsatro.bxtrip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.EventBusSearchChatRoomCallbackBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SearchChatRoomActivity extends BaseActivity implements View.OnClickListener,SearchChatRoomFragment.ChatRoomSelectListener {
    private ControlScrollViewPager viewPager;
    private MainViewPagerAdapter pagerAdapter;
    private SearchChatRoomFragment chatRoomFragment;
    /**
     * Defaults to "" so that the fragment's whichViewComeToSearch argument has a value even when
     * the extra is absent.
     */
    private String fromView = "";
    private String chatRoomHistory;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video_only);
        if (getIntent() != null) {
            fromView = getIntent().getStringExtra("whichViewComeToSearch") == null ? "" : getIntent().getStringExtra("whichViewComeToSearch");
            chatRoomHistory = getIntent().getStringExtra("chatRoomHistory") == null ? "" : getIntent().getStringExtra("chatRoomHistory");
        }
        initView();
    }

    private void initView() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        final EditText searchEdit = (EditText) findViewById(R.id.act_search_et);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str = v.getText().toString().trim();
                // Only the IME search action with non-blank trimmed text is consumed; other
                // actions and blank input return false, so the editor keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!str.equals("")) {
                        AppUtils.hideKeyboard(SearchChatRoomActivity.this, searchEdit);
                        chatRoomFragment.search(str);
                        return true;
                    }
                }
                return false;
            }
        });
        // The raw extra pre-fills the box and becomes the fragment's keyWord argument.
        String text = getIntent().getStringExtra("chatRoomHistory");
        searchEdit.setText(text);
        List<Fragment> mFragments = new ArrayList<>();
        chatRoomFragment = SearchChatRoomFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString("whichViewComeToSearch", fromView);
        bundle.putString("keyWord",text);
        chatRoomFragment.setArguments(bundle);
        // The activity receives the fragment's selection through onRoomSelected.
        chatRoomFragment.setListener(this);
        mFragments.add(chatRoomFragment);
        pagerAdapter = new MainViewPagerAdapter(mFragments, getSupportFragmentManager());
        viewPager = (ControlScrollViewPager) findViewById(R.id.act_sr_viewpager);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * position is not used; only the room map travels in the event, which is posted before finish
     * closes the activity.
     */
    @Override
    public void onRoomSelected(int position, Map<String, Object> map) {
        System.out.println("---------->>selectItem map="+map);
        EventBusSearchChatRoomCallbackBean eventBusSearchChatRoomCallbackBean = new EventBusSearchChatRoomCallbackBean();
        eventBusSearchChatRoomCallbackBean.setMap(map);
        EventBus.getDefault().post(eventBusSearchChatRoomCallbackBean);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
