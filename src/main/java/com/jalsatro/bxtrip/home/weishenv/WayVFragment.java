/*
 * Builds and runs an invite and popularity screen: a header that switches between logged-in and
 * logged-out layouts, invite counters, a popularity list whose entries can be supported and
 * shared, and two paged ranking tabs. Every network call is queued through RequestManager with
 * this fragment as the ResultListener and an integer request id, and onSuccess, onCancel and
 * onError branch on that id: 1 my invite, 2 login check, 3 popular list, 4 support, 5 or 6 first
 * tab, 7 second tab, 8 play link. Responses write shared fields (loginStatus, myInviteBean,
 * popularList, playUrlBean, the page counters), and refreshUserState and refreshFansList copy
 * those fields into the views. The four header requests are fired when the views are built,
 * whenever the fragment becomes visible, and on a WayvReLoginRefreshBean event. Timestamps
 * throttle repeated refreshes and dialogs.
 */
package com.jalsatro.bxtrip.home.weishenv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.PopularRankingBean;
import com.jalsatro.bxtrip.bean.RankingBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.WayvMyInviteBean;
import com.jalsatro.bxtrip.bean.WayvPlayUrlBean;
import com.jalsatro.bxtrip.bean.WayvReLoginRefreshBean;
import com.jalsatro.bxtrip.home.wayv.WayvShareActivity;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.ControlScrollViewPager;
import com.jalsatro.bxtrip.widget.ProgressWheel;
import com.jalsatro.bxtrip.widget.SimpleDividerDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Call;

/**
 * Acts as its own callback for HostBean responses, so each request method passes this fragment
 * when no other callback is given, and the rid chosen by the caller decides which branch of
 * onSuccess handles the body.
 */
public class WayVFragment extends Fragment implements ResultListener<HostBean> {

    /**
     * Kept across onCreateView calls so the views, adapters and listeners are built only once per
     * fragment instance.
     */
    private View rootView;
    protected Toolbar toolbar;
    TextView tvPlayOnline, tvHeadTitle, tvGameRule, tvPopleJoin;
    ConstraintLayout clHasLogin, clNoLogin;
    TextView tvFriendNumber, tvTripNumber;
    Button btnInviteFriend;
    ImageView ivHead;
    TabLayout tabLayout;
    ControlScrollViewPager viewPager;
    RecyclerView fansList;
    WayvFansAdapter fansAdapter;

    /**
     * Assigned only when the pager instantiates tab 0, so it stays null until then; every response
     * handler checks it before appending rows.
     */
    WayVAdapter firstTabAdapter;
    WayVAdapter secondTabAdapter;
    WayvMyInviteBean myInviteBean;
    /**
     * Created lazily by the first successful rid 3 response, then cleared and refilled on each
     * later one; it is null before that, and refreshFansList then hands the adapter null.
     */
    private List<PopularRankingBean> popularList;
    ProgressWheel loadingWheel;
    String userName = "";
    /**
     * Set only by a successful rid 8 response; until then the play-online tap does nothing.
     */
    WayvPlayUrlBean playUrlBean = null;

    /**
     * Time of the last visible-hint refresh; refreshes closer than 200 ms apart are dropped, so
     * repeated hints do not fire duplicate request batches.
     */
    long lastVisibleTime = -1;
    int sortIndex = -1;
    /**
     * refreshUserState re-sends the login check at most once per 1000 ms, and only while
     * loginStatus is still 0.
     */
    long lastRefreshTime = -1;
    long lastCheckDialogTime = -1;
    /**
     * Shared by both share dialogs, so opening either one blocks the other for one second as well.
     */
    long lastShareDialogTime = -1;
    /**
     * Filled when the support button in the QR dialog is tapped, then read by the rid 4 success
     * branch to build the share intent and the header avatar.
     */
    String shareImageUrl = "";
    String shareName = "";
    String shareEName = "";

    /**
     * Written only by rid 2 responses; any code other than "00000" gives 2. It stays 0 while no
     * user is logged in, because requestInviteStatus then sends nothing.
     */
    private int loginStatus = 0;//0-未请求；1-校验通过；2-校验未通过
    private int pageSize = 10;
    /**
     * Last page requested for each tab. requestRankingPage increments before sending, so the first
     * request asks for page 1, and onCancel or onError roll the counter back.
     */
    int friendPage = 0;
    int tripPage = 0;


    public WayVFragment() {
    }

    public static WayVFragment newInstance() {
        WayVFragment fragment = new WayVFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so HandleLoginTipState receives events during the
        // whole fragment lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wayv, container, false);
            initViews();
        } else {
            // A view can have only one parent, so the cached view is detached from the old
            // container before it is returned and added again.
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
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleLoginTipState(WayvReLoginRefreshBean bean) {
        //请求登录状态、我的邀请、人气榜和播放地址
        requestInviteStatus(null, 2);
        requestMyInvite(null, 1);
        requestPopularList(null, 3);
        requestPlayUrl(null, 8);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
            if (userBean != null && !TextUtils.isEmpty(userBean.getUserName())) {
                if (userName != null && !TextUtils.isEmpty(userName)) {
                    if (System.currentTimeMillis() - lastVisibleTime > 200) {
                        lastVisibleTime = System.currentTimeMillis();
                        userName = userBean.getUserName();
                        requestInviteStatus(null, 2);
                        requestMyInvite(null, 1);
                        requestPopularList(null, 3);
                        requestPlayUrl(null, 8);
                    }
                } else {
                    if (System.currentTimeMillis() - lastVisibleTime > 200) {
                        lastVisibleTime = System.currentTimeMillis();
                        userName = userBean.getUserName();
                        requestInviteStatus(null, 2);
                        requestMyInvite(null, 1);
                        requestPopularList(null, 3);
                        requestPlayUrl(null, 8);
                    }
                }
            } else {
                if (System.currentTimeMillis() - lastVisibleTime > 200) {
                    lastVisibleTime = System.currentTimeMillis();
                    userName = userBean == null ? "" : userBean.getUserName();
                    requestInviteStatus(null, 2);
                    requestMyInvite(null, 1);
                    requestPopularList(null, 3);
                    requestPlayUrl(null, 8);
                }
            }
        }
        // Runs for both visible and hidden hints; its null checks cover calls made before the
        // views are bound.
        refreshUserState();
    }

    /**
     * Binds views, attaches the two-tab pager and then sets up the list. initFansList must run
     * before initListeners, because initListeners installs a listener on the fansAdapter that
     * initFansList creates.
     */
    private void initViews() {
        tvHeadTitle = (TextView) rootView.findViewById(R.id.tv_wayv_head_title);//大标题
        tvGameRule = (TextView) rootView.findViewById(R.id.tv_wayv_game_rule);//小标题-游戏规则
        tvPopleJoin = (TextView) rootView.findViewById(R.id.tv_wayv_how_many_popele_join);//小标题-多少人入坑

        clHasLogin = (ConstraintLayout) rootView.findViewById(R.id.cl_havdLogin);//已登录的结构
        clNoLogin = (ConstraintLayout) rootView.findViewById(R.id.cl_nonLogin);//未登录的结构

        tvFriendNumber = (TextView) rootView.findViewById(R.id.tv_wayv_friend_number);
        tvTripNumber = (TextView) rootView.findViewById(R.id.tv_wayv_trip_number);
        btnInviteFriend = (Button) rootView.findViewById(R.id.bt_invite_friend_nonlogin);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_list);
        viewPager = (ControlScrollViewPager) rootView.findViewById(R.id.vp_list);

        fansList = (RecyclerView) rootView.findViewById(R.id.rv_fans_list);

        ivHead = (ImageView) rootView.findViewById(R.id.iv_wayv_head);
        loadingWheel = (ProgressWheel) rootView.findViewById(R.id.pb_web_loading);
        tvPlayOnline = (TextView) rootView.findViewById(R.id.tv_play_online);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        viewPager.setAdapter(new TabPagerAdapter(getActivity()));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabIndicatorFullWidth(false);
        // With two pages and a limit of 2, neither tab page is destroyed by swiping. Recreating a
        // page would replace its adapter and send another page request.
        viewPager.setOffscreenPageLimit(2);
        initFansList();

        initListeners();
    }

    /**
     * Sets up the header and the popular list, then sends the first round of header requests. The
     * adapter starts with null data and receives popularList later through refreshFansList.
     */
    public void initFansList() {

        //点击文字下划线
        tvGameRule.getPaint().setFlags(8);

        // Pushes the big title below the status bar; nothing changes when the reported height is 0
        // or less.
        int statusBarHeight = AppUtils.getStatusBarHeight(getContext());
        if (statusBarHeight > 0) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) tvHeadTitle.getLayoutParams();
            params.topMargin = statusBarHeight;
            tvHeadTitle.setLayoutParams(params);
        }

        fansAdapter = new WayvFansAdapter(null, getContext());//初始化
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(false);
        fansList.setLayoutManager(mLayoutManager);
        fansList.setFocusable(false);
        fansList.setNestedScrollingEnabled(false);
        fansList.setAdapter(fansAdapter);
        // Shows the logged-in or logged-out layout at once from the stored user, before any
        // response arrives.
        refreshUserState();

        //请求我的邀请
        requestMyInvite(null, 1);
        //请求登陆状态
        requestInviteStatus(null, 2);
        requestPopularList(null, 3);
        requestPlayUrl(null, 8);
    }

    public void initListeners() {

        // A tap passes several gates in order: types "0" and "2" are ignored; with no login result
        // yet it only asks for one, so the user must tap again; a failed check shows the phone
        // dialog; null list data stops here. After that the action depends on check and on whether
        // every item is checked.
        fansAdapter.setListener(new WayvFansAdapter.OnSupportClickListener() {
            @Override
            public void onSupportClick(int position, boolean check, String type) {
                boolean isSelectedAll = true;
                if (type != null) {
                    if (type.equals("0")) {
                        return;
                    }
                    if (type.equals("2")) {
                        return;
                    }
                }

                //未请求登录状态先请求
                if (getLoginStatus() == 0) {
                    requestInviteStatus(null, 2);
                    return;
                }

                //校验未通过弹出提示
                if (getLoginStatus() != 1 && getLoginStatus() == 2) {
                    showCheckPhoneDialog();
                    return;
                }
                //没有列表数据时不处理
                if (fansAdapter.getmListData() != null) {

                } else {
                    return;
                }

                //计算是否全部已选中
                for (int i = 0; i < fansAdapter.getItemCount(); i++) {
                    PopularRankingBean rankingBean = fansAdapter.getmListData().get(i);
                    if (rankingBean != null && !rankingBean.isChek()) {
                        isSelectedAll = false;
                    } else {
                        continue;
                    }
                }
                // Not checked and not all selected shows the not-allowed dialog. Not checked and
                // all selected does nothing. Checked and all selected opens the QR dialog for the
                // tapped item. Checked otherwise opens the share screen directly.
                if (!check) {
                    if (!isSelectedAll) {
                        if (fansAdapter != null && fansAdapter.getmListData() != null && !fansAdapter.getmListData().isEmpty()) {
                            String url = "";
                            String name = "";
                            // The loop overwrites url and name on every checked item, so the last
                            // checked one wins. With items 0 and 2 checked, the dialog shows item
                            // 2; with none checked, both stay empty strings.
                            for (int i = 0; i < fansAdapter.getItemCount(); i++) {
                                PopularRankingBean rankingBean = fansAdapter.getmListData().get(i);
                                if (rankingBean != null && rankingBean.isChek()) {
                                    url = rankingBean.getUrl() == null ? "" : rankingBean.getUrl();
                                    name = rankingBean.getName() == null ? "" : rankingBean.getName();
                                }
                            }
                            showShareNotAllowDialog(name, url);
                        }
                    }
                } else {
                    if (isSelectedAll) {
                        // The size check keeps get(position) inside the list, so a stale position
                        // shows no dialog.
                        if (fansAdapter != null && fansAdapter.getmListData() != null && !fansAdapter.getmListData().isEmpty() && fansAdapter.getmListData().size() > position) {
                            PopularRankingBean rankingBean = fansAdapter.getmListData().get(position);
                            showQrcodeShareDialog(rankingBean.getSerial(), rankingBean.getUrl() == null ? "" : rankingBean.getUrl(), rankingBean.getName() == null ? "" : rankingBean.getName(), rankingBean.geteName() == null ? "" : rankingBean.geteName());
                        }
                    } else {
                        Intent intent = new Intent(getContext(), WayvShareActivity.class);
                        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
                        if (userBean != null && !TextUtils.isEmpty(userBean.getUserName())) {
                            // The share link carries the user's name and is attached only when a
                            // user is logged in; otherwise the share screen gets no QRCode extra.
                            intent.putExtra("QRCode", "http://server.example:8080/h5web/V_share/v_share.html?username=" + userBean.getUserName() + "&tag=1");
                        }
                        if (fansAdapter != null && fansAdapter.getmListData() != null && !fansAdapter.getmListData().isEmpty() && fansAdapter.getmListData().size() > position) {
                            PopularRankingBean rankingBean = fansAdapter.getmListData().get(position);
                            intent.putExtra("name", rankingBean.getName() == null ? "" : rankingBean.getName());
                            intent.putExtra("ename", rankingBean.geteName() == null ? "" : rankingBean.geteName());
                        }
                        getContext().startActivity(intent);
                    }
                }
            }
        });

        btnInviteFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), LoginActivity.class);
                // Started through the host activity, so result code 10002 is delivered to the
                // activity's onActivityResult, not to this fragment's.
                getActivity().startActivityForResult(intent, 10002);

            }
        });

        tvGameRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("link", "http://server.example:8080/h5web/vGodProfess/index.html");
                getContext().startActivity(intent);

            }
        });

        tvPlayOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until a play link has been received with a non-empty url.
                if (playUrlBean != null && !TextUtils.isEmpty(playUrlBean.getUrl())) {

                    String link = playUrlBean.getUrl();

                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("link", link);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    /**
     * Syncs the views with the stored user and the last invite response. Each view is null-checked
     * because this can run from setUserVisibleHint before initViews has bound them.
     */
    public void refreshUserState() {
        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserName())) {
            if (clHasLogin != null) {
                clHasLogin.setVisibility(View.VISIBLE);
                clNoLogin.setVisibility(View.GONE);
            }
        } else {
            if (clNoLogin != null) {
                clNoLogin.setVisibility(View.VISIBLE);
                clHasLogin.setVisibility(View.GONE);
            }
        }

        if (getMyInvite() != null) {
            if (tvPopleJoin != null) {
                tvPopleJoin.setText(String.format(BxApplication.getInstance().getResources().getString(R.string.wayv_3), getMyInvite().getTotal()));
            }
            if (tvFriendNumber != null) {
                // Counts of zero or less are shown as "0": a total of -1 shows "0", and 12 shows
                // "12".
                if (getMyInvite().getMyTotal() <= 0) {
                    tvFriendNumber.setVisibility(View.VISIBLE);
                    tvFriendNumber.setText("0");
                } else {
                    tvFriendNumber.setVisibility(View.VISIBLE);
                    tvFriendNumber.setText("" + getMyInvite().getMyTotal());
                }

            }
            if (tvTripNumber != null) {
                if (getMyInvite().getIntegral() <= 0) {
                    tvTripNumber.setVisibility(View.VISIBLE);
                    tvTripNumber.setText("0");
                } else {
                    tvTripNumber.setVisibility(View.VISIBLE);
                    tvTripNumber.setText("" + getMyInvite().getIntegral());
                }

            }
        }

        // Keeps asking for the login check while none has succeeded yet, at most once per second.
        if (System.currentTimeMillis() - lastRefreshTime > 1000 && getLoginStatus() == 0) {
            requestInviteStatus(null, 2);
            lastRefreshTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows at most one phone-check dialog per second; a second call within 1000 ms returns
     * without showing anything.
     */
    public void showCheckPhoneDialog() {

        if (System.currentTimeMillis() - lastCheckDialogTime < 1000) {
            return;
        }

        lastCheckDialogTime = System.currentTimeMillis();

        AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.PlayAndLookDialogStyle22).create();
        dialog.show();
        Window window = dialog.getWindow();

        // The custom layout is set after show(), replacing the content the dialog built when it
        // was shown.
        window.setContentView(R.layout.dialog_check_phone);
        final ImageView closeButton = (ImageView) window.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Throttled with the not-allowed dialog through lastShareDialogTime. Support sends request 4
     * with serial as the item id and stores the avatar and names that the rid 4 success branch
     * reads to open the share screen.
     */
    public void showQrcodeShareDialog(final int serial, final String imageUrl, final String name, final String eName) {

        if (System.currentTimeMillis() - lastShareDialogTime < 1000) {
            return;
        }

        lastShareDialogTime = System.currentTimeMillis();

        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.PlayAndLookDialogStyle22).create();
        dialog.show();
        Window window = dialog.getWindow();

        window.setContentView(R.layout.dialog_go_qrcode_share);
        final ImageView closeButton = (ImageView) window.findViewById(R.id.iv_close);
        final ImageView headImage = (ImageView) window.findViewById(R.id.iv_head);

        RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.mipmap.pic_mine_notloggedin);

        // An empty url loads the placeholder drawable itself, so the avatar is never left blank;
        // Glide crops both cases into a circle.
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(getContext()).load(R.mipmap.pic_mine_notloggedin).apply(requestOptions).into(headImage);
        } else {
            Glide.with(getContext()).load(imageUrl).apply(requestOptions).into(headImage);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView btnSupport = (TextView) window.findViewById(R.id.tv_support);
        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestIodlInfo(null, 4, serial);

                shareImageUrl = imageUrl;
                shareName = name;
                shareEName = eName;

                dialog.dismiss();
            }
        });
    }

    /**
     * Tells the user that sharing is not allowed for the named item; both format strings take the
     * name. The close and support buttons only dismiss the dialog.
     */
    public void showShareNotAllowDialog(String name, String url) {
        if (System.currentTimeMillis() - lastShareDialogTime < 1000) {
            return;
        }

        lastShareDialogTime = System.currentTimeMillis();

        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.PlayAndLookDialogStyle22).create();
        dialog.show();
        Window window = dialog.getWindow();

        window.setContentView(R.layout.dialog_go_qrcode_share_not_allow);
        final ImageView closeButton = (ImageView) window.findViewById(R.id.iv_close);
        ImageView headImage = (ImageView) window.findViewById(R.id.iv_head);
        TextView textView = (TextView) window.findViewById(R.id.tv_show);
        TextView textView2 = (TextView) window.findViewById(R.id.tv_show_2);
        TextView tvTransfer = (TextView) window.findViewById(R.id.tv_show_3);

        textView.setText(String.format(BxApplication.getInstance().getResources().getString(R.string.wayv_30), name));
        textView2.setText(String.format(BxApplication.getInstance().getResources().getString(R.string.wayv_28), name));

        RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.mipmap.pic_mine_notloggedin);

        if (TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(R.mipmap.pic_mine_notloggedin).apply(requestOptions).into(headImage);
        } else {
            Glide.with(getContext()).load(url).apply(requestOptions).into(headImage);
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        TextView btnSupport = (TextView) window.findViewById(R.id.tv_support);
        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Hands the adapter the current popularList and redraws the whole list.
     */
    public void refreshFansList() {
        BxApplication.log("Refresh_scenics   001....");
        if (fansAdapter != null) {
            fansAdapter.setmListData(getPopularList());
            fansAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSuccess(HostBean body, int rid) {

        if (rid == 5 || rid == 6 || rid == 7) {
            showLoading(false);
        }

        if (body == null) {
            return;
        }

        String code = "";
        if (body.getCode() == null) {
            code = "";
        } else {
            code = body.getCode();
        }
        String codeMsg = "";
        if (body.getCodeMsg() != null) {
            codeMsg = body.getCodeMsg();
        }

        // The invite response is used without a code check, but only when its data is a
        // WayvMyInviteBean.
        if (rid == 1) {
            if (body.getData() instanceof WayvMyInviteBean) {

                myInviteBean = (WayvMyInviteBean) body.getData();
                if (myInviteBean != null) {
                    refreshUserState();
                }
            }
        } else if (rid == 2) {

            if (code.equals("00000")) {
                loginStatus = 1;
            } else {
                loginStatus = 2;
            }
        } else if (rid == 3) {
            if (code.equals("00000")) {
                if (body.getData() != null) {
                    List<PopularRankingBean> list = (List<PopularRankingBean>) body.getData();
                    if (list != null) {
                        if (popularList == null) {
                            popularList = new ArrayList<PopularRankingBean>();
                        }
                        popularList.clear();
                        new BundleUtils().addAll(popularList, list, pageSize);

                        if (findCheckedItem(list) != null) {
                            if (ivHead != null && getContext() != null) {

                                RequestOptions requestOptions = new RequestOptions();
                                requestOptions.placeholder(R.mipmap.pic_mine_notloggedin);
                                requestOptions.error(R.mipmap.pic_mine_notloggedin);

                                RequestOptions requestOptions2 = new RequestOptions().circleCrop().apply(requestOptions);

                                if (TextUtils.isEmpty(findCheckedItem(list).getUrl())) {
                                    Glide.with(getContext()).load(R.mipmap.pic_mine_notloggedin).apply(requestOptions2).into(ivHead);
                                } else {
                                    Glide.with(getContext()).load(findCheckedItem(list).getUrl()).apply(requestOptions2).into(ivHead);
                                }

                            }
                        } else {
                            if (ivHead != null) {
                                ivHead.setImageResource(R.drawable.avatar_none);
                            }
                        }
                    }
                }

                // Header counters and the list are refreshed only on a "00000" code, so a failed
                // response leaves the previous list on screen.
                refreshUserState();
                refreshFansList();
            }
        } else if (rid == 4) {

            // A successful support reloads the popular list, opens the share screen with the
            // stored names, and shows the stored avatar in the header. It stops early when the
            // fragment has no context.
            if (code.equals("00000")) {
                if (getContext() == null) {
                    return;
                }
                requestPopularList(null, 3);

                Intent intent = new Intent(getContext(), WayvShareActivity.class);
                UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
                if (userBean != null && !TextUtils.isEmpty(userBean.getUserName())) {
                    intent.putExtra("QRCode", "http://server.example:8080/h5web/V_share/v_share.html?username=" + userBean.getUserName() + "&tag=1");
                }
                intent.putExtra("name", shareName == null ? "" : shareName);
                intent.putExtra("ename", shareEName == null ? "" : shareEName);
                getContext().startActivity(intent);

                if (ivHead != null) {

                    RequestOptions requestOptions = new RequestOptions().circleCrop().placeholder(R.mipmap.pic_mine_notloggedin);
                    requestOptions.error(R.mipmap.pic_mine_notloggedin);

                    if (TextUtils.isEmpty(shareImageUrl)) {
                        Glide.with(getContext()).load(R.mipmap.pic_mine_notloggedin).apply(requestOptions).into(ivHead);
                    } else {
                        Glide.with(getContext()).load(shareImageUrl).apply(requestOptions).into(ivHead);
                    }

                }
            }

        } else if (rid == 5 || rid == 6) {

            if (code.equals("00000")) {
                if (body.getData() != null) {
                    List<RankingBean> list = (List<RankingBean>) body.getData();
                    if (list != null) {
                        if (firstTabAdapter != null) {
                            // The old count is read before appending, so the inserted range starts
                            // just after the existing rows: with 10 rows and 10 new ones, rows 10
                            // to 19 are announced.
                            int positionStart = firstTabAdapter.getItemCount();
                            firstTabAdapter.addRankings(list);
                            int itemCount = list.size();
                            firstTabAdapter.notifyItemRangeInserted(positionStart, itemCount);
                        }
                    }
                }
            }

        } else if (rid == 7) {

            if (code.equals("00000")) {
                if (body.getData() != null) {
                    List<RankingBean> list = (List<RankingBean>) body.getData();
                    if (list != null) {
                        if (secondTabAdapter != null) {
                            int positionStart = secondTabAdapter.getItemCount();
                            secondTabAdapter.addRankings(list);
                            int itemCount = list.size();
                            secondTabAdapter.notifyItemRangeInserted(positionStart, itemCount);
                        }
                    }
                }
            }

        } else if (rid == 8) {

            // Keeps the previous play link when the new data is null or the code is not "00000".
            if (code.equals("00000")) {
                if (body.getData() != null) {
                    WayvPlayUrlBean bean = (WayvPlayUrlBean) body.getData();
                    if (bean != null) {
                        playUrlBean = bean;
                    }
                }
            }

        }
    }

    /**
     * Scans from the start while items have type "1" and returns the first checked one. It returns
     * null at the first item of any other type, at the first type-"1" item when every item is
     * checked, and for a null or empty list. With types [1,1,0] and checks [no,yes,no], it returns
     * item 1; with types [1,0,1] and checks [no,no,yes], it returns null at item 1.
     */
    public PopularRankingBean findCheckedItem(List<PopularRankingBean> list) {

        if (list == null || list.isEmpty()) {
            return null;
        }

        boolean isSelectedAll = true;

        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isChek()) {
                isSelectedAll = false;
            }
        }

        for (int i = 0; i < list.size(); i++) {
            PopularRankingBean bean = list.get(i);
            if (bean.getType() != null && bean.getType().equals("1")) {
                if (bean != null && bean.getType() != null) {
                    if (bean.getType().equals("0")) {
                        return null;
                    }
                    if (bean.getType().equals("2")) {
                        return null;
                    }
                }

                if (isSelectedAll) {
                    return null;
                } else {
                    if (bean.isChek()) {
                        return bean;
                    }
                }
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Sends a support request: currentRid is sent as the item id "iodlId", and code is the rid the
     * response is dispatched under. The user name is left out when nobody is logged in.
     */
    public void requestIodlInfo(ResultListener callback, int code, int currentRid) {
        Map<String, Object> map = new HashMap<>();
        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserName())) {
            map.put("userName", userBean.getUserName());
        }
        map.put("iodlId", currentRid);

        RequestManager httpRequest = new RequestManager();
        Call<HostBean> call = httpRequest.createRetrofit("http://server.example:8080/").create(ApiService.class).supportIodl(map);
        if (callback == null) {
            httpRequest.enqueue(call, this, code);
        } else {
            httpRequest.enqueue(call, callback, code);
        }
    }

    public List<PopularRankingBean> getPopularList() {
        return popularList;
    }


    @Override
    public void onCancel(int rid) {
        if (rid == 5 || rid == 6 || rid == 7) {
            showLoading(false);
        }
        if (firstTabAdapter != null && (firstTabAdapter.getRankings() == null || firstTabAdapter.getRankings().size() < 1)) {
            friendPage = 0;
        } else if ((rid == 5 || rid == 6) && friendPage > 0) {
            friendPage--;
        }

        if (secondTabAdapter != null && (secondTabAdapter.getRankings() == null || secondTabAdapter.getRankings().size() < 1)) {
            tripPage = 0;
        } else if (rid == 7 && tripPage > 0) {
            tripPage--;
        }
    }

    @Override
    public void onError(int rid) {
        if (rid == 5 || rid == 6 || rid == 7) {
            showLoading(false);
        }
        if (firstTabAdapter != null && (firstTabAdapter.getRankings() == null || firstTabAdapter.getRankings().size() < 1)) {
            friendPage = 0;
        } else if ((rid == 5 || rid == 6) && friendPage > 0) {
            friendPage--;
        }

        if (secondTabAdapter != null && (secondTabAdapter.getRankings() == null || secondTabAdapter.getRankings().size() < 1)) {
            tripPage = 0;
        } else if (rid == 7 && tripPage > 0) {
            tripPage--;
        }
    }

    public WayvMyInviteBean getMyInvite() {
        return myInviteBean;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * A logged-in user gets a personal invite request with the user name; otherwise only the
     * overall total is requested. Both answer under the same rid, and the rid 1 branch accepts
     * either as long as its data is a WayvMyInviteBean.
     */
    public void requestMyInvite(ResultListener callback, int code) {
        Call<HostBean<WayvMyInviteBean>> call;
        RequestManager httpRequest = new RequestManager();
        ApiService service = httpRequest.createRetrofit("http://server.example:8080/").create(ApiService.class);

        Map<String, Object> map = new HashMap<>();
        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserName())) {
            map.put("userName", userBean.getUserName());
            call = service.getMyInvite(map);
        } else {
            call = service.getInviteTotal();
        }

        if (callback == null) {
            httpRequest.enqueue(call, this, code);
        } else {
            httpRequest.enqueue(call, callback, code);
        }
    }

    /**
     * Checks the stored phone of the logged-in user. With no logged-in user nothing is queued, so
     * no rid 2 response arrives and loginStatus keeps its value.
     */
    public void requestInviteStatus(ResultListener callback, int code) {
        RequestManager httpRequest = new RequestManager();
        ApiService service = httpRequest.createRetrofit("http://server.example:8080/").create(ApiService.class);
        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());

        if (userBean != null && !TextUtils.isEmpty(userBean.getUserName())) {
            String phone = userBean.getPhone();
            Call<HostBean> call = service.checkPhone(phone);
            if (callback == null) {
                httpRequest.enqueue(call, this, code);
            } else {
                httpRequest.enqueue(call, callback, code);
            }
        }

    }

    /**
     * The local userName hides the field of the same name and is sent empty when no user is logged
     * in.
     */
    public void requestPopularList(ResultListener callback, int code) {
        RequestManager httpRequest = new RequestManager();
        ApiService service = httpRequest.createRetrofit("http://server.example:8080/").create(ApiService.class);

        String userName = "";
        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserName())) {
            userName = userBean.getUserName();
        }

        Call<HostBean<List<PopularRankingBean>>> call;
        call = service.getPopularRanking(userName);

        if (callback == null) {
            httpRequest.enqueue(call, this, code);
        } else {
            httpRequest.enqueue(call, callback, code);
        }
    }

    public void requestPlayUrl(ResultListener callback, int code) {
        RequestManager httpRequest = new RequestManager();
        ApiService service = httpRequest.createRetrofit("http://server.example:8080/").create(ApiService.class);

        Call<HostBean<WayvPlayUrlBean>> call;
        call = service.getPlayUrl();

        if (callback == null) {
            httpRequest.enqueue(call, this, code);
        } else {
            httpRequest.enqueue(call, callback, code);
        }
    }

    /**
     * type 0 advances friendPage and type 1 advances tripPage before sending, so each counter
     * always holds the page last asked for; any other type sends no page. The spinner shown here
     * is hidden in onSuccess, onCancel or onError for rids 5, 6 and 7.
     */
    public void requestRankingPage(ResultListener callback, int code, int type) {

        Map<String, Object> map = new HashMap<>();
        UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
        if (userBean != null && !TextUtils.isEmpty(userBean.getUserName())) {
            map.put("userName", userBean.getUserName());
        }
        map.put("type", type);
        if (type == 0) {
            map.put("page", ++friendPage);
        } else if (type == 1) {
            map.put("page", ++tripPage);
        }

        showLoading(true);

        RequestManager httpRequest = new RequestManager();
        Call<HostBean<List<RankingBean>>> call = httpRequest.createRetrofit("http://server.example:8080/").create(ApiService.class).getRankingList(map);
        if (callback == null) {
            httpRequest.enqueue(call, this, code);
        } else {
            httpRequest.enqueue(call, callback, code);
        }
    }

    /**
     * show loading
     */
    public void showLoading(boolean visible) {
        // Checks for null because this can run before the views are bound.
        if (null != loadingWheel) {
            if (visible) {
                loadingWheel.setVisibility(View.VISIBLE);
            } else {
                loadingWheel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one page per entry in the tab title array. Page 0 and page 1 each create their list
     * adapter, store it in the fragment field, attach a footer that loads the next page, and ask
     * for the first page at once; any other position gets an empty list.
     */
    class TabPagerAdapter extends PagerAdapter {
        private final String[] titles;
        private Context context;


        public TabPagerAdapter(Context context) {
            // Reads resources through the enclosing fragment, so the adapter must be built while
            // the fragment is attached, as it is in initViews.
            titles = getResources().getStringArray(R.array.wayv_tab_title);
            this.context = context;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added to the container by hand, matching removeView in
            // destroyItem.
            View tabView = LayoutInflater.from(context).inflate(R.layout.item_pager_content_wayv, null);
            RecyclerView recyclerView = (RecyclerView) tabView.findViewById(R.id.rv);

            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SimpleDividerDecoration(context, R.color.sort_4, 1));
            if (position == 0) {
                firstTabAdapter = new WayVAdapter(context, null);
                firstTabAdapter.setFooterListener(new WayVAdapter.FooterListener() {
                    @Override
                    public void onFooterClick() {
                        requestRankingPage(null, 5, 0);
                    }
                });
                recyclerView.setAdapter(firstTabAdapter);
                // Tab 0 uses rid 5 and tab 1 uses rid 7, which route responses to firstTabAdapter
                // and secondTabAdapter in onSuccess.
                requestRankingPage(null, 5, 0);
            } else if (position == 1) {
                secondTabAdapter = new WayVAdapter(context, null);
                secondTabAdapter.setFooterListener(new WayVAdapter.FooterListener() {
                    @Override
                    public void onFooterClick() {
                        requestRankingPage(null, 7, 1);
                    }
                });
                recyclerView.setAdapter(secondTabAdapter);
                requestRankingPage(null, 7, 1);
            }


            container.addView(tabView);
            return tabView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key returned by instantiateItem, so identity comparison
            // is enough.
            return view == object;
        }
    }
}
