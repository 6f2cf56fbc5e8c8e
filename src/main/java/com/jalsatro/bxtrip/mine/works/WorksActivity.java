/*
 * Hosts a two-page pager, a video page and a snapshot page, for the list kind named by the
 * "startType" extra. That kind picks the title and reaches both pages through WorksPagerAdapter. A
 * keyword from the search box, sent with the keyboard's search action or the search button, goes
 * to both pages through searchKeyword. The same search runs again whenever a SnapshotRefreshBean
 * is posted on EventBus, for which the activity registers in onCreate and unregisters in
 * onDestroy. The title-bar search icon instead opens SearchCollectionHostActivity.
 */
package com.jalsatro.bxtrip.mine.works;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.SnapshotRefreshBean;
import com.jalsatro.bxtrip.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorksActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WorksPagerAdapter pagerAdapter;
    /**
     * Read from the "startType" extra: 1, 2 and 3 each set a title, and the value is also passed
     * on to both pages.
     */
    private int startType;
    private final String TAG = "WorksActivity";
    /**
     * When true and startType is 1, the pager opens on its second page.
     */
    private boolean selectShootTab = false;

    /**
     * titleblue start
     **/
    ImageView backIcon;
    ImageView searchIcon;
    ImageView hideCollectionIcon;
    /**
     * titleblue end
     **/
    /**
     * 顶部搜索框
     **/
    ImageView topSearchIcon;
    EditText searchEditText;
    ImageView searchButtonIcon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.works_activity);
        initViews();
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        // getExtras() is used without a check, so callers must start this activity with an extras
        // Bundle; missing keys read as 0 and false.
        startType = this.getIntent().getExtras().getInt("startType");
        selectShootTab = this.getIntent().getExtras().getBoolean("selectShootTab");
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        // The light status bar flag exists only from API 23 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//设置状态栏
        }
        backIcon = findViewById(R.id.iv_back);
        searchIcon = findViewById(R.id.iv_search);
        hideCollectionIcon = findViewById(R.id.iv_if_hide_my_collection);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.vp_my_works);
        TextView titleTextView = findViewById(R.id.tv_title);

        backIcon.setOnClickListener(this);
        searchIcon.setOnClickListener(this);
        hideCollectionIcon.setOnClickListener(this);

        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_indicator));
        tabLayout.setTabIndicatorFullWidth(false);//这里将其设置为 false(默认为 true)即可解决宽度动态调整
        pagerAdapter = new WorksPagerAdapter(getSupportFragmentManager(), startType);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Same view id as searchIcon, so both fields refer to one ImageView.
        topSearchIcon = findViewById(R.id.iv_search);
        searchEditText = findViewById(R.id.act_search_et);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str = v.getText().toString().trim();
                BxApplication.log("act_search_et str=" + str);
                // Unlike the history screen, an empty box is still passed on as an empty keyword,
                // which WorksSnapshotFragment turns into an unfiltered reload.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(WorksActivity.this, searchEditText);
                    searchKeyword(str);
                    return true;
                }
                return false;
            }
        });

        searchButtonIcon = findViewById(R.id.act_search_iv);
        searchButtonIcon.setOnClickListener(this);


        if (startType == 1) {
            titleTextView.setText(getString(R.string.txt_my_works));
            if (selectShootTab) {
                viewPager.setCurrentItem(1);
            }
        } else if (startType == 2) {
            titleTextView.setText(getString(R.string.txt_my_collection));
        } else if (startType == 3) {
            titleTextView.setText(getString(R.string.txt_my_like_video_list));
        }
    }

    private void searchKeyword(String keyword) {
        // instantiateItem returns the fragment already held for that position, or creates one
        // through getItem. The casts rely on WorksPagerAdapter putting the video page at 0 and the
        // snapshot page at 1.
        WorksVideoFragment videoFragment = (WorksVideoFragment) pagerAdapter.instantiateItem(viewPager, 0);
        if (videoFragment != null) {
            videoFragment.search(keyword);
        }
        WorksSnapshotFragment imageFragment = (WorksSnapshotFragment) pagerAdapter.instantiateItem(viewPager, 1);
        if (imageFragment != null) {
            imageFragment.searchByKeyword(keyword);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                //搜索历史页面
                startActivity(new Intent(this, SearchCollectionHostActivity.class));
                break;
            case R.id.iv_if_hide_my_collection:
                break;
            case R.id.act_search_iv:
                searchKeyword(searchEditText.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleSnapshotRefresh(SnapshotRefreshBean snapshotRefreshBean) {
        if (searchEditText != null) {
            // Repeats the search with whatever keyword is currently in the box, so both pages
            // reload with it.
            String keyword = searchEditText.getText() == null ? "" : searchEditText.getText().toString().trim();
            searchKeyword(keyword);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
