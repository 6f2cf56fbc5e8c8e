/*
 * Hosts three pages in a pager: a focus list at index 0, a video feed at index 1 (shown first),
 * and a channel page at index 2. The tab labels switch pages and restyle the header. currentTab
 * records the chosen page and decides which child fragment is paused, resumed or refreshed. The
 * focus tab needs a logged-in user; without one a login screen is opened with request code 1303,
 * and a result that does not carry noLogin true refreshes the feeds. Tapping search or location
 * sets launching until this fragment's next onResume. The root view is inflated once and reused
 * when the view is recreated.
 */
package com.jalsatro.bxtrip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.home.SearchVideoActivity;
import com.jalsatro.bxtrip.home.channel.ChannelFragment;
import com.jalsatro.bxtrip.home.focus.FocusVideoListFragment;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.trends.AirportActivity;
import com.jalsatro.bxtrip.widget.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Kept across onCreateView calls so initViews, and with it the page fragments, is built only
     * once per fragment instance.
     */
    private View rootView;

    private ControlScrollViewPager viewPager;
    private MainViewPagerAdapter pagerAdapter;

    private VideoFragment videoFragment;
    private FocusVideoListFragment focusFragment;

    private ImageView searchImage, arrowImage;
    private TextView locationText;
    /**
     * Holds the same indices as the pager: 0 focus, 1 video, 2 channel.
     */
    private int currentTab;

    private void initViews() {
        AppUtils.fitStatusBarView((Context) getActivity(), (View) rootView.findViewById(R.id.frg_status_bar));

        rootView.findViewById(R.id.frg_home_suggest).setOnClickListener(this);
        rootView.findViewById(R.id.frg_home_focus).setOnClickListener(this);
        rootView.findViewById(R.id.frg_home_channel).setOnClickListener(this);

        searchImage = (ImageView) rootView.findViewById(R.id.frg_video_search);
        locationText = (TextView) rootView.findViewById(R.id.frg_video_location_tv);
        arrowImage = (ImageView) rootView.findViewById(R.id.iv_arrow_down);
        searchImage.setOnClickListener(this);
        locationText.setOnClickListener(this);


        // The order of adding sets the pager indices that onClick, onRetry, updateTabStyle and
        // setUserVisibleHint rely on: focus 0, video 1, channel 2.
        List<Fragment> fragmentList = new ArrayList<>();
        videoFragment = VideoFragment.newInstance();
        focusFragment = FocusVideoListFragment.newInstance();
        ChannelFragment txtInfoFragment = ChannelFragment.resetState();
        fragmentList.add(focusFragment);
        fragmentList.add(videoFragment);
        fragmentList.add(txtInfoFragment);

        // The child fragment manager makes the pages children of this fragment rather than of the
        // activity.
        pagerAdapter = new MainViewPagerAdapter(fragmentList, getChildFragmentManager());
        viewPager = (ControlScrollViewPager) rootView.findViewById(R.id.frg_home_viewpager);
        viewPager.setAdapter(pagerAdapter);
        // The page change listener is attached only after this call, so the first selection does
        // not go through updateTabStyle.
        viewPager.setCurrentItem(1);
        currentTab = 1;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Each page index maps to the style of the same index; any other index changes
                // nothing.
                switch (i) {
                    case 0:
                        updateTabStyle(0);
                        break;
                    case 1:
                        updateTabStyle(1);
                        break;
                    case 2:
                        updateTabStyle(2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 显示城市名称，去掉末尾的"市"
     * @param location 城市名称
     */
    public void setLocation(String location) {
        TextView locationTextView = (TextView) rootView.findViewById(R.id.frg_video_location_tv);
        // Only one trailing character is removed. The view is looked up again here instead of
        // using the locationText field.
        if (location.endsWith("市")) {
            location= location.substring(0, location.length() - 1);
        }
        locationTextView.setText(location);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // The page fragments exist only after initViews has run in onCreateView, so each call is
        // guarded.
        if (focusFragment != null) {
            focusFragment.onRefresh();
        }
        if (videoFragment != null) {
            videoFragment.onRefresh();
        }
    }

    @Deprecated
    @Override
    protected void onReload() {
        // Only the video page is reloaded; the focus page is not.
        super.onReload();
        if (videoFragment != null) {
            videoFragment.onReload();
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // Goes back to the video page before the feeds retry, and sets currentTab to match.
        currentTab = 1;
        viewPager.setCurrentItem(1);

        if (focusFragment != null) {
            focusFragment.onRetry();
        }
        if (videoFragment != null) {
            videoFragment.onRetry();
        }
    }

    // 当前选中的页面
    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Set to true just before the search or city screen is started, and cleared in onResume when
     * this fragment is shown again.
     */
    private boolean launching;

    // 页面跳转过程中
    public boolean isLaunching() {
        return launching;
    }

    /**
     * 当前为推荐页时暂停播放
     */
    public void refreshCurrent() {
        // Does nothing on the focus or channel tabs, and on the video tab it only pauses the
        // player.
        if (currentTab == 1) {
            if (videoFragment != null) {
                videoFragment.pausePlayer();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1303 is the request code used by the focus tab's login screen. A null result intent, or
        // one whose noLogin extra is true, leaves the feeds as they are.
        if (data != null && requestCode == 1303 && !data.getBooleanExtra("noLogin", false)) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frg_home_suggest:
                // Playback resumes before switching back to the video page; the focus and channel
                // branches pause it before leaving.
                if (videoFragment != null){
                    videoFragment.restorePlayback();
                }
                currentTab = 1;
                viewPager.setCurrentItem(1);
                break;
            case R.id.frg_home_focus:
                // An empty user name counts as not logged in. The page does not change here; the
                // feeds refresh only from onActivityResult.
                if (AppUtils.loadLoginUser(getActivity()).getUserName().equals("")) {
                    Intent intent = new Intent(getActivity(),LoginActivity.class);
                    startActivityForResult(intent, 1303);
                } else {
                    if (videoFragment != null) {
                        videoFragment.pausePlayer();
                    }
                    currentTab = 0;
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.frg_home_channel:
                if (videoFragment != null) {
                    videoFragment.pausePlayer();
                }
                currentTab = 2;
                viewPager.setCurrentItem(2);
                break;

            case R.id.frg_video_search:
                launching = true;
                startActivity(new Intent(getActivity(), SearchVideoActivity.class));
                break;
            case R.id.frg_video_location_tv:
                launching = true;
                // Opened for a result with request code 1011 and the flags isSence and cityScenic
                // both set to true.
                Intent cityIntent = new Intent(getActivity(), AirportActivity.class);
                cityIntent.putExtra("isSence", true);
                cityIntent.putExtra("cityScenic", true);
                startActivityForResult(cityIntent, 1011);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
            initViews();

        } else {
            // A view can have only one parent, so the reused root is detached from its old
            // container before it is returned; adding it again while still attached would throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        launching = false;
    }

    /**
     * The selected tab is drawn at 18sp and the others at 16sp. The video page uses white text and
     * icons for the whole header, while the focus and channel pages use black for the selected tab
     * and location, gray for the others, and the dark arrow and search icons.
     */
    private void updateTabStyle(int position) {
        TextView tabFocus = (TextView) rootView.findViewById(R.id.frg_home_focus);
        TextView tabSuggest = (TextView) rootView.findViewById(R.id.frg_home_suggest);
        TextView tabChannel = (TextView) rootView.findViewById(R.id.frg_home_channel);
        if (position == 0) {
            tabFocus.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            tabSuggest.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tabChannel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tabFocus.setTextColor(getResources().getColor(R.color.black));
            tabSuggest.setTextColor(getResources().getColor(R.color.type_tab_unchecked));
            tabChannel.setTextColor(getResources().getColor(R.color.type_tab_unchecked));
            locationText.setTextColor(getResources().getColor(R.color.black));
            arrowImage.setImageResource(R.drawable.btn_choosing_more_black);
            searchImage.setImageResource(R.drawable.icon_nav_home_search_gray);
        } else if (position == 1) {
            tabFocus.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tabSuggest.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            tabChannel.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tabFocus.setTextColor(getResources().getColor(R.color.colorTextWhite));
            tabSuggest.setTextColor(getResources().getColor(R.color.colorTextWhite));
            tabChannel.setTextColor(getResources().getColor(R.color.colorTextWhite));
            locationText.setTextColor(getResources().getColor(R.color.white));
            arrowImage.setImageResource(R.mipmap.icon_white_arrow_down);
            searchImage.setImageResource(R.mipmap.icon_nav_home_search);
        } else {
            tabFocus.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tabSuggest.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            tabChannel.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            tabFocus.setTextColor(getResources().getColor(R.color.type_tab_unchecked));
            tabSuggest.setTextColor(getResources().getColor(R.color.type_tab_unchecked));
            tabChannel.setTextColor(getResources().getColor(R.color.black));
            locationText.setTextColor(getResources().getColor(R.color.black));
            arrowImage.setImageResource(R.drawable.btn_choosing_more_black);
            searchImage.setImageResource(R.drawable.icon_nav_home_search_gray);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When currentTab is 1 the video page is resumed or paused; for any other tab, the channel
        // tab included, the focus page is. Both branches check videoFragment, which is null before
        // initViews has run.
        if (isVisibleToUser) {
            if (currentTab == 1) {
                if (videoFragment != null) {
                    videoFragment.onResume();
                }
            } else if (videoFragment != null) {
                focusFragment.onResume();
            }
        } else {
            if (currentTab == 1) {
                if (videoFragment != null) {
                    videoFragment.onPause();
                }
            } else if (videoFragment != null) {
                focusFragment.onPause();
            }
        }
    }
}
