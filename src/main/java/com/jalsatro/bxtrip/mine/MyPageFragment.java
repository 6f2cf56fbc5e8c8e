/*
 * Shows the logged-in user's own profile page. Each time the page resumes it sends two requests,
 * user info as request type 2 and achievements as type 3, and both answers come back to onSuccess
 * through the ResultListener callback. onSuccess fills the counts, nickname, avatar, signature,
 * achievement summary and rows of country icons, and writes the avatar url and signature back to
 * the stored login user. The fields nickName, likeCount and focusNum are set there and read later
 * by click handling, which sends each tap by view id to an activity or a web page. The
 * message-centre red dot follows AppUtils.hasMsgTip and is refreshed on resume and on each
 * MsgCenterRedDotStateEvent; the EventBus subscription opens in onCreateView and closes in
 * onDestroyView.
 */
package com.jalsatro.bxtrip.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalsatro.bxtrip.MainActivity;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.event.MsgCenterRedDotStateEvent;
import com.jalsatro.bxtrip.home.FansActivity;
import com.jalsatro.bxtrip.mine.achievement.MyAchievementActivity;
import com.jalsatro.bxtrip.mine.information.MyInformationActivity;
import com.jalsatro.bxtrip.mine.message.MessageCenterActivity;
import com.jalsatro.bxtrip.mine.works.WorksActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.jalsatro.bxtrip.widget.TipDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves as the click listener for every tappable view and as the callback for its
 * own network requests, so onSuccess tells the two responses apart only by the request type number
 * passed to enqueue.
 */
public class MyPageFragment extends BaseFragment implements View.OnClickListener, ResultListener {

    /**
     * Returns a fragment with no arguments; everything shown is loaded later by the requests
     * started in onResume.
     */
    public static MyPageFragment newInstance() {
        MyPageFragment fragment = new MyPageFragment();
        return fragment;
    }

    /**
     * Kept across onCreateView calls so the layout is inflated and its views and listeners bound
     * only once per fragment instance.
     */
    private View rootView;
    private ImageView settingIcon;
    private ImageView messageCenterIcon;
    private CircleImageView headIcon;
    private TextView nicknameText;
    private TextView introText;
    private ImageView backgroundImage;
    private TextView fansCountText;
    private TextView focusCountText;
    private TextView supportCountText;
    private TextView likeCountText;
    private TextView assetCountText;
    private ConstraintLayout signInLayout;
    private ConstraintLayout kernelAssetLayout;
    private TextView videoText;
    private TextView infoText;
    private TextView achievementStatisticsText;
    private TextView friendsText;
    private TextView collectionText;
    private TextView couponView;//优惠券
    private TextView orderText;
    private LinearLayout countryLayout;
    private View msgDotView;
    /**
     * Filled only by a successful user-info response and used in the support dialog text; until
     * then it is null.
     */
    private String nickName;
    /**
     * Starts at 0, is replaced by the "follow" value of each user-info response, and is passed to
     * the focus list and friends screens.
     */
    private int focusNum = 0;
    private ConstraintLayout achievementLayout;
    // 点赞的总数
    private int likeCount = -1;

    /**
     * A failed request changes nothing, so the page keeps whatever values it last showed.
     */
    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and binds the views. Later calls reuse the cached view but first
        // detach it from its old parent, because a view that still has a parent cannot be added to
        // a new container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mypage_fragment, container, false);
            initViews();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Registration happens on every onCreateView and is undone in onDestroyView, so each view
        // lifetime has exactly one registration; registering the same subscriber twice would make
        // EventBus throw.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Runs on the main thread because it changes view visibility. It ignores the event's contents
     * and reads the current state from AppUtils.hasMsgTip, the same check onResume uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleTipState(MsgCenterRedDotStateEvent event) {
        if (AppUtils.hasMsgTip()) {
            msgDotView.setVisibility(View.VISIBLE);
        } else {
            msgDotView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up every view by id and sets this fragment as the click listener; it runs once per
     * inflation. The four count layouts stay local because only their clicks are needed, while
     * their TextViews are kept for onSuccess.
     */
    private void initViews() {
        AppUtils.fitStatusBarView(getContext(), rootView.findViewById(R.id.frg_status_bar));

        settingIcon = rootView.findViewById(R.id.iv_setting);
        messageCenterIcon = rootView.findViewById(R.id.iv_message_center);
        msgDotView = rootView.findViewById(R.id.frg_has_msg_dot);
        headIcon = rootView.findViewById(R.id.iv_head_icon);
        nicknameText = rootView.findViewById(R.id.tv_nickname);
        introText = rootView.findViewById(R.id.tv_my_intro);
        backgroundImage = rootView.findViewById(R.id.iv_bg);

        fansCountText = rootView.findViewById(R.id.tv_my_fans_count);
        focusCountText = rootView.findViewById(R.id.tv_my_focus_count);
        supportCountText = rootView.findViewById(R.id.tv_my_support_count);
        likeCountText = rootView.findViewById(R.id.tv_my_like_count);
        assetCountText = rootView.findViewById(R.id.tv_kernel_asset_count);

        LinearLayout fansLayout = rootView.findViewById(R.id.ll_my_fans);
        LinearLayout focusLayout = rootView.findViewById(R.id.ll_my_focus);
        LinearLayout supportLayout = rootView.findViewById(R.id.ll_my_support);
        LinearLayout likeLayout = rootView.findViewById(R.id.ll_my_like);

        signInLayout = rootView.findViewById(R.id.cl_sign_in);
        kernelAssetLayout = rootView.findViewById(R.id.cl_kernel_asset);
        videoText = rootView.findViewById(R.id.tv_my_video);
        infoText = rootView.findViewById(R.id.tv_my_info);
        friendsText = rootView.findViewById(R.id.tv_my_friends);
        collectionText = rootView.findViewById(R.id.tv_my_collection);
        couponView = rootView.findViewById(R.id.tv_my_coupon);//优惠券
        orderText = rootView.findViewById(R.id.tv_my_order);
        countryLayout = rootView.findViewById(R.id.ll_countrys);

        achievementLayout = rootView.findViewById(R.id.cl_achievement);
        achievementStatisticsText = rootView.findViewById(R.id.tv_achievement_statistics);

        // Each view registered here is handled by a matching id case in onClick; an id with no
        // case falls through to default and does nothing.
        settingIcon.setOnClickListener(this);
        messageCenterIcon.setOnClickListener(this);
        headIcon.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        focusLayout.setOnClickListener(this);
        supportLayout.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        signInLayout.setOnClickListener(this);
        kernelAssetLayout.setOnClickListener(this);
        videoText.setOnClickListener(this);
        infoText.setOnClickListener(this);
        friendsText.setOnClickListener(this);
        collectionText.setOnClickListener(this);
        couponView.setOnClickListener(this);
        orderText.setOnClickListener(this);
        achievementLayout.setOnClickListener(this);
    }

    /**
     * Only delegates to BaseFragment; the data on this page is refreshed in onResume instead.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    /**
     * Does nothing when the stored user name is empty, so a logged-out user sends no request.
     * Otherwise it posts the user name with type 1, and the answer reaches onSuccess under request
     * type 2.
     */
    public void requestUserInfo() {
        String userName = AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName();
        if (!userName.equals("")) {
            Map<String, Object> jsonParams = new HashMap<>();
            jsonParams.put("userName", userName);
            jsonParams.put("type", 1);
            RequestManager httpRequest = new RequestManager();
            // A new RequestManager is built on each call. The last argument, 2, is the request
            // type that onSuccess uses to pick the user-info branch.
            httpRequest.enqueue(httpRequest.createRetrofit("http://back.travelapp.example:8080/").create(ApiService.class).getUserInfo(jsonParams), MyPageFragment.this, 2);
        }
    }

    /**
     * Builds rows of at most 8 circle-cropped icons, one per url in list order, inside
     * countryLayout. The icons overlap sideways by 4dp, and an empty or failing url shows the
     * not-logged-in image.
     */
    private void showCountryIcons(List<String> countryUrls) {
        // Clears earlier rows first, because the achievement request runs on every resume and
        // would otherwise stack a fresh set of rows each time.
        countryLayout.removeAllViews();
        RequestOptions options = RequestOptions
                .bitmapTransform(new CircleCrop())
                .placeholder(R.mipmap.pic_mine_notloggedin)
                .error(R.mipmap.pic_mine_notloggedin);
        // Converts the dp sizes to pixels once, before the loops. Icons are 32dp square, rows are
        // 10dp apart, and the 4dp value is later used as a negative left margin.
        int leftMargin_px = DensityUtils.dp2px(BxApplication.getInstance(), 4.0F);
        int imageSize_px = DensityUtils.dp2px(BxApplication.getInstance(), 32.0F);
        int topMargin_px = DensityUtils.dp2px(BxApplication.getInstance(), 10.0F);
        int totalNum = countryUrls.size();

        // 每行最多显示8个国家图标
        int layoutCount = (totalNum + 7) / 8;
        // The row count is a ceiling division: 17 urls give (17+7)/8 = 3 rows and 8 urls give 1,
        // while an empty list gives 0 rows and leaves the container empty.
        for (int i = 0; i < layoutCount; i++) {
            LinearLayout layout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams layoutParams21 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams21.setMargins(0, topMargin_px, 0, 0);
            layout.setLayoutParams(layoutParams21);
            int size = 8;
            // Only the last row takes the remainder. With 17 urls the last row has i = 2, so its
            // size is 17 - 16 = 1; with 16 urls it is 16 - 8 = 8, a full row.
            if (i == layoutCount - 1) {
                size = totalNum - i * 8;
            }
            for (int j = 0; j < size; j++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(imageSize_px, imageSize_px);
                // The first icon in a row has no margin, and each later icon is pulled 4dp left so
                // that it overlaps the one before it.
                if (j == 0) {
                    layoutParams2.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams2.setMargins(-leftMargin_px, 0, 0, 0);
                }
                imageView.setLayoutParams(layoutParams2);
                // i * 8 + j maps a row and column back to a list position; for example, row 1,
                // column 3 loads url 11.
                Glide.with(getActivity())
                        .load(countryUrls.get(i * 8 + j))
                        .apply(options)
                        .into(imageView);
                layout.addView(imageView);
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
            countryLayout.addView(layout);
        }
    }

    /**
     * Runs both requests again every time the page becomes visible, so changes made on other
     * screens appear on return. It also resyncs the red dot, which may have changed while no event
     * subscriber was registered.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestUserInfo();
        requestAchievement();
        if (AppUtils.hasMsgTip()) {
            msgDotView.setVisibility(View.VISIBLE);
        } else {
            msgDotView.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches by the clicked view's id. Web pages are opened through WebViewActivity with the
     * url in the "link" extra, and the request codes used here are the ones matched in
     * onActivityResult.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iv_setting:
                intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_message_center:
                intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_head_icon:
                // Started for a result, so onActivityResult can either reload the stored user or
                // clear the page and return home, depending on the "isUpdate" extra.
                startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), 4011);
                break;
            case R.id.ll_my_fans:
                //粉丝列表
                intent = new Intent(getActivity(), FansActivity.class);
                // The fans and focus lists open the same activity; isFans picks which list it
                // shows, and isSelf marks it as the current user's own list.
                intent.putExtra("userName", AppUtils.loadLoginUser(getActivity()).getUserName());
                intent.putExtra("isFans", true);
                intent.putExtra("isSelf", true);
                startActivity(intent);
                break;
            case R.id.ll_my_focus:
                //关注列表
                intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra("userName", AppUtils.loadLoginUser(getActivity()).getUserName());
                intent.putExtra("isFans", false);
                intent.putExtra("focusNum", focusNum);
                intent.putExtra("isSelf", true);
                startActivityForResult(intent, 4002);
                break;

            // likeCount is -1 until the first user-info response, so taps before then are ignored.
            // A positive count goes through AppUtils.formatNumber, while 0 is shown as is.
            case R.id.ll_my_support:
                if (likeCount == -1)
                    break;
                TipDialog praiseDialog = new TipDialog(getActivity());
                String tempNumStr;
                if (likeCount > 0)
                    tempNumStr = AppUtils.formatNumber(likeCount);
                else
                    tempNumStr = likeCount + "";
                // The message puts the quoted nickname first and places the count between two
                // string resources.
                praiseDialog.setMessage("\"" + nickName + "\"" + getString(R.string.tips_zan1) + tempNumStr + getString(R.string.tips_zan2));
                praiseDialog.show();
                break;
            case R.id.ll_my_like:
                //我的喜欢
                intent = new Intent(getActivity(), WorksActivity.class);
                // The startType extra picks the WorksActivity mode: 3 here for likes, 1 for the
                // user's works and 2 for the collection.
                intent.putExtra("startType", 3);
                startActivity(intent);
                break;
            case R.id.cl_sign_in:
                //签到
                intent = new Intent(getActivity(), WebViewActivity.class);
                UserBean userBean = AppUtils.loadLoginUser(getActivity());
                // The task page gets the user name and login token as query parameters, and the
                // "buyThing" extra is set to true.
                String url = "https://back.travelapp.example:8443/h5web/dist2/index.html#/myTask?userName=" + userBean.getUserName() + "&token=" + userBean.getToken();
                intent.putExtra("link", url);
                intent.putExtra("buyThing", true);
                startActivity(intent);
                break;
            case R.id.cl_achievement:
                //成就
                intent = new Intent(getActivity(), MyAchievementActivity.class);
                startActivity(intent);
                break;

            // Braces give this case its own scope, so the local names intentTwo and url1 can be
            // declared again in later cases.
            case R.id.cl_kernel_asset:
            {
                //核心资产
                Intent intentTwo = new Intent(getActivity(), WebViewActivity.class);
                UserBean userBean1 = AppUtils.loadLoginUser(getActivity());
                String url1 = "https://back.travelapp.example:8443/h5web/dist2/index.html#/exchange?userName=" + userBean1.getUserName() + "&token=" + userBean1.getToken();
                intentTwo.putExtra("link", url1);
                intentTwo.putExtra("buyThing", true);
                startActivity(intentTwo);
                break;

              }
            // Unlike the sign-in and exchange pages, the coupon page url carries no user name or
            // token and sets no "buyThing" extra.
            case R.id.tv_my_coupon:
            {
                //我的优惠券
                Intent intentTwo = new Intent(getActivity(), WebViewActivity.class);
                String url1 = "https://back.travelapp.example:8443/h5web/mall/index.html#/mycoupon";
                intentTwo.putExtra("link", url1);
                startActivity(intentTwo);
                break;
            }
            case R.id.tv_my_video:{
                //我的作品
                intent = new Intent(getActivity(), WorksActivity.class);
                intent.putExtra("startType", 1);
                startActivity(intent);
                break;
            }
            case R.id.tv_my_collection:
                //我的收藏
                intent = new Intent(getActivity(), WorksActivity.class);
                intent.putExtra("startType", 2);
                startActivity(intent);
                break;

            case R.id.tv_my_info:
                //个人信息
                startActivity(new Intent(getContext(), MyInformationActivity.class));
                break;
            case R.id.tv_my_friends:
                //我的好友
                intent = new Intent(getActivity(), MyFriendActivity.class);
                // Friends are opened with the same extras as the focus list, including the
                // focusNum from the last user-info response.
                intent.putExtra("userName", AppUtils.loadLoginUser(getActivity()).getUserName());
                intent.putExtra("isFans", false);
                intent.putExtra("focusNum", focusNum);
                intent.putExtra("isSelf", true);
                startActivity(intent);
                break;

            case R.id.tv_my_order: {
                //我的订单
                Intent intentTwo = new Intent(getActivity(), WebViewActivity.class);
                String url1 = "https://back.travelapp.example:8443/h5web/mall/index.html#/orderList";
                intentTwo.putExtra("link", url1);
                startActivity(intentTwo);
                break;
            }

            // Needs the location held by the application object; if none is cached yet, the tap
            // does nothing.
            case R.id.tv_my_account_book: {
                //记账本
                AMapLocation aMapLocation = ((BxApplication) getActivity().getApplication()).getLocation();
                if (aMapLocation == null) {
                    break;
                }
                String city = aMapLocation.getCity();
                String address = aMapLocation.getAddress();
                double lng = aMapLocation.getLongitude();
                double lat = aMapLocation.getLatitude();
                UserBean userBean2 = AppUtils.loadLoginUser(getActivity());
                String mToken = userBean2.getToken();
                // City and address go through Uri.encode because they may contain spaces or
                // non-ASCII text. Latitude and longitude are appended as plain decimal doubles,
                // and the user name and token are added after them.
                String link = "https://back.travelapp.example:8443/h5web/dist2/index.html#/myAccountList?from=native&cityName=" + Uri.encode(city) + "&address=" + Uri.encode(address) + "&lat=" + lat + "&lng=" + lng + "&userName=" + AppUtils.loadLoginUser(getActivity()).getUserName() + "&token=" + mToken;
                Intent intentTwo = new Intent(getActivity(), WebViewActivity.class);
                intentTwo.putExtra("link", link);
                startActivity(intentTwo);
                break;
            }
            default:
                break;
        }
    }

    /**
     * A result with no data Intent is ignored completely, so the page keeps its current state when
     * the started screen returns without extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Nickname and avatar are updated from the returned extras only when "noLogin" is false or
        // missing.
        if (requestCode == 4001) {
            boolean noLogin = data.getBooleanExtra("noLogin", false);
            if (!noLogin) {
                updateNicknameAndAvatar(data);
            }
        } else if (requestCode == 4002) {
        } else if (requestCode == 4003) {
        } else if (requestCode == 4011) {
            // With "isUpdate" true the page reloads from the stored login user. Otherwise the
            // name, intro and avatar are cleared and the host, which must be a MainActivity for
            // this cast to succeed, is told to go back home.
            boolean isUpdate = data.getBooleanExtra("isUpdate", false);
            if (isUpdate) {
                restoreUserInfo();
            } else {
                nicknameText.setText("");
                introText.setText("");
                headIcon.setImageResource(R.mipmap.pic_mine_notloggedin);
                ((MainActivity) getActivity()).backToHome();
            }
        }
    }

    /**
     * Treats info as a string-keyed map. A missing "code" becomes "", which never equals "00000",
     * so only responses with that success code change the page, and any other response leaves it
     * as it is.
     */
    @Override
    public void onSuccess(Object info, int requestType) {
        Map<String, Object> map = (Map<String, Object>) info;
        String code;
        if (map.get("code") == null) {
            code = "";
        } else {
            code = map.get("code").toString();
        }
        if (requestType == 2) {
            if (code.equals("00000")) {
                Map<String, Object> dataMap;
                // A missing "data" becomes an empty map, so every field below takes its default:
                // "" for text, 0 for counts and "0" for the asset value.
                if (map.get("data") == null) {
                    dataMap = new HashMap<>();
                } else {
                    dataMap = (Map<String, Object>) map.get("data");
                }
                String signature;
                if (dataMap.get("signature") == null) {
                    signature = "";
                } else {
                    signature = dataMap.get("signature").toString();
                }
                // 保存nick
                if (dataMap.get("nickName") == null) {
                    nickName = "";
                } else {
                    nickName = dataMap.get("nickName").toString();
                }

                String url;
                if (dataMap.get("url") == null) {
                    url = "";
                } else {
                    url = dataMap.get("url").toString();
                }
                // Numbers in this response are expected to arrive as Double objects. The
                // (int)(double) cast unboxes the value and then truncates it, so 1234.0 becomes
                // 1234.
                if (dataMap.get("countLike") == null) { // 点赞的总数
                    likeCount = 0;
                } else {
                    likeCount = (int) (double) dataMap.get("countLike");
                }
                if (dataMap.get("follow") == null) {
                    focusNum = 0;
                } else {
                    focusNum = (int) (double) dataMap.get("follow");
                }
                int fansNum;
                if (dataMap.get("fans") == null) {
                    fansNum = 0;
                } else {
                    fansNum = (int) (double) dataMap.get("fans");
                }
                int worksNum = 0;
                if (dataMap.get("myOpusCount") == null) {
                    worksNum = 0;
                } else {
                    worksNum = (int)(double) dataMap.get("myOpusCount");
                }
                int videoLikeCount;
                if (dataMap.get("likeVdieoCount") == null) {
                    videoLikeCount = 0;
                } else {
                    videoLikeCount = (int) (double) dataMap.get("likeVdieoCount");
                }
                int videoCollectCount;
                if (dataMap.get("collectVdieoCount") == null) {
                    videoCollectCount = 0;
                } else {
                    videoCollectCount = (int) (double) dataMap.get("collectVdieoCount");
                }
                // The asset value is shown exactly as the server's string, with "0" when it is
                // missing.
                String asset;
                if (dataMap.get("remainIntegral") == null) {
                    asset = "0";
                } else {
                    asset = dataMap.get("remainIntegral").toString();
                }

                // Counts go through AppUtils.formatCount before display. The support count uses
                // likeCount, which from this point is never -1, so the support dialog is enabled.
                String fansNumStr = AppUtils.formatCount(fansNum);
                String likeNumStr = AppUtils.formatCount(likeCount);
                String focusNumStr = AppUtils.formatCount(focusNum);
                String likeVideoStr = AppUtils.formatCount(videoLikeCount);
                fansCountText.setText(fansNumStr);
                focusCountText.setText(focusNumStr);
                supportCountText.setText(likeNumStr);
                likeCountText.setText(likeVideoStr);
                introText.setText(signature);
                nicknameText.setText(nickName);
                assetCountText.setText(asset);
                // An empty avatar url shows the placeholder right away instead of handing Picasso
                // an empty path.
                if (!url.equals("")) {
                    Picasso.with(BxApplication.getInstance())
                            .load(url)
                            .placeholder(R.mipmap.pic_mine_notloggedin)
                            .error(R.mipmap.pic_mine_notloggedin)
                            .into(headIcon);
                } else {
                    headIcon.setImageResource(R.mipmap.pic_mine_notloggedin);
                }
                // Saves the avatar url and signature into the stored login user so that
                // restoreUserInfo can show them later without a request; the nickname is not
                // written back here.
                UserBean userBean = AppUtils.getLoginUser();
                userBean.setUrl(url);
                userBean.setSignStr(signature);

                AppUtils.saveLoginUser(BxApplication.getInstance(), userBean);
            }
        } else if (requestType == 3) {
            if (code.equals("00000")) {
                Map<String, Object> dataMap;
                if (map.get("data") == null) {
                    dataMap = new HashMap<>();
                } else {
                    dataMap = (Map<String, Object>) map.get("data");
                }
                Map<String, Object> achievementIndexMap;
                if (dataMap.get("achievementIndex") == null) {
                    achievementIndexMap = new HashMap<>();
                } else {
                    achievementIndexMap = (Map<String, Object>) dataMap.get("achievementIndex");
                }
                String dayNumStr;
                if (achievementIndexMap.get("days") == null) {
                    dayNumStr = "";
                } else {
                    dayNumStr = achievementIndexMap.get("days").toString();
                }
                String country;
                if (achievementIndexMap.get("country") == null) {
                    country = "";
                } else {
                    country = achievementIndexMap.get("country").toString();
                }
                String city;
                if (achievementIndexMap.get("ctiy") == null) {
                    city = "";
                } else {
                    city = achievementIndexMap.get("ctiy").toString();
                }
                String scenic;
                if (achievementIndexMap.get("scenic") == null) {
                    scenic = "";
                } else {
                    scenic = achievementIndexMap.get("scenic").toString();
                }
                // The top-level "country" list holds one map per country and is separate from the
                // country count inside achievementIndex.
                List<Map<String, Object>> countrys;
                if (dataMap.get("country") == null) {
                    countrys = new ArrayList<>();
                } else {
                    countrys = (List<Map<String, Object>>) dataMap.get("country");
                }
                // The statistics resource is filled in order with the country, city and scenic
                // values taken from achievementIndex.
                String achievementStatistics = String.format(BxApplication.getInstance().getString(R.string.txt_achievement_statistics),
                        country, city, scenic);
                achievementStatisticsText.setText(achievementStatistics);
                // Each country adds exactly one url, and a missing countryUrl becomes "".
                // Positions therefore stay aligned, and Glide shows the error image for that slot.
                List<String> countryUrls = new ArrayList<>();
                for (int i = 0; i < countrys.size(); i++) {
                    Map<String, Object> countryMap = countrys.get(i);
                    String url;
                    if (countryMap.get("countryUrl") == null) {
                        url = "";
                    } else {
                        url = countryMap.get("countryUrl").toString();
                    }
                    countryUrls.add(url);
                }

                // The response can arrive after the fragment is detached. showCountryIcons needs
                // the activity both to create views and to start Glide, so the icons are skipped
                // in that case.
                if (getActivity() != null) {
                    showCountryIcons(countryUrls);
                }
            }
        }
    }

    /**
     * Reads the nickname and avatar url from a result Intent. An empty url shows the placeholder;
     * otherwise Picasso loads the image resized to 80 by 80 pixels.
     */
    private void updateNicknameAndAvatar(Intent infoData) {
        String nickname = infoData.getStringExtra("nickName");
        nicknameText.setText(nickname);
        String url = infoData.getStringExtra("headIcon");
        if (url.equals("")) {
            headIcon.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            Picasso.with(getActivity())
                    .load(url)
                    .placeholder(R.mipmap.pic_mine_notloggedin)
                    .resize(80, 80) // 设置图片大小
                    .error(R.mipmap.pic_mine_notloggedin)
                    .into(headIcon);
        }
    }

    /**
     * Repaints the name, avatar and intro from the persisted login user. The avatar url and
     * signature stored there are the ones onSuccess last saved.
     */
    private void restoreUserInfo() {
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        String nickname = userBean.getNickName();
        nicknameText.setText(nickname);
        String url = userBean.getUrl();
        if (url.equals("")) {
            headIcon.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            Picasso.with(getActivity())
                    .load(url)
                    .placeholder(R.mipmap.pic_mine_notloggedin)
                    .error(R.mipmap.pic_mine_notloggedin)
                    .into(headIcon);
        }
        String signStr = userBean.getSignStr();
        introText.setText(signStr);
    }

    /**
     * Like requestUserInfo, it sends nothing for an empty user name. It posts the name as
     * "queryName" with type as the string "2", and the answer reaches onSuccess under request type
     * 3.
     */
    private void requestAchievement() {
        String userName = AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName();
        if (!userName.equals("")) {
            Map<String, Object> jsonParams = new HashMap<>();
            jsonParams.put("queryName", userName);
            jsonParams.put("type", "2");
            RequestManager httpRequest = new RequestManager();
            httpRequest.enqueue(httpRequest.createRetrofit("http://back.travelapp.example:8080/").create(ApiService.class).getAchievementInfo(jsonParams), MyPageFragment.this, 3);
        }
    }
}
