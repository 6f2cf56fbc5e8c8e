/*
 * Shows the logged-in user's profile page: a header with avatar, background, nickname, intro,
 * follower, following and like counts and a points balance, above a two-page pager holding the
 * user's own videos and liked videos, switched by a three-button radio group. The view is inflated
 * once and reused. initView wires the click handlers, builds the pager and registers with
 * EventBus, and onDestroyView unregisters. onResume asks for profile data through RequestManager
 * under request id 2, and onSuccess fills the header and writes the avatar url back into the
 * stored login user. Clicks open settings, web pages, the message center, fans or follow lists or
 * the user info screen, and onActivityResult applies what those screens return.
 */
package com.jalsatro.bxtrip;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.event.MsgCenterRedDotStateEvent;
import com.jalsatro.bxtrip.home.FansActivity;
import com.jalsatro.bxtrip.mine.LikeVideoFragment;
import com.jalsatro.bxtrip.mine.MineVideoFragment;
import com.jalsatro.bxtrip.mine.SettingActivity;
import com.jalsatro.bxtrip.mine.UserInfoActivity;
import com.jalsatro.bxtrip.mine.message.MessageCenterActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.jalsatro.bxtrip.widget.ControlScrollViewPager;
import com.jalsatro.bxtrip.widget.TipDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements View.OnClickListener, ResultListener {

    private View rootView;
    private RadioButton radioButtonTab1;
    private RadioButton radioButtonTab2;
    private RadioButton radioButtonTab3;
    /**
     * Set only by updateTabLine: 0 for the first button, 1 for either the second or third, because
     * both of those map to pager page 1.
     */
    private int tabIndex;//0代表tab1,1代表tab2、tab3
    private MainViewPagerAdapter pagerAdapter;
    private ControlScrollViewPager viewPager;
    private View msgDot;
    private MineVideoFragment mineVideoFragment;
    private LikeVideoFragment likeVideoFragment;
    /**
     * Both counts come from the profile response. focusCount is also passed to the follow list and
     * replaced by the count it returns. The like-count click does nothing while likeCount is -1.
     */
    private int focusCount, likeCount;
    /**
     * Nickname from the last successful profile response, used in the like-count dialog; null
     * until a response arrives.
     */
    private String nickName;

    /**
     * Creates the fragment with no arguments; all of its data comes from the stored login user and
     * the profile request.
     */
    public static MineFragment newInstance() {
        MineFragment mineFragment = new MineFragment();
        return mineFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflates and wires up only on the first call. Later calls return the same view, so
        // listeners and pager are not built twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_mine, container, false);
            initView();
        } else {
            // A reused view can still be attached to the previous container. It is detached first
            // because a view can have only one parent, and adding it to a second parent throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void initView() {
        // Sizes the status bar placeholder view for the device.
        AppUtils.fitStatusBarView(getContext(), rootView.findViewById(R.id.frg_status_bar));
        rootView.findViewById(R.id.frg_mine_zb).setOnClickListener(this);

        rootView.findViewById(R.id.frg_mine_sc).setOnClickListener(this);

        rootView.findViewById(R.id.frg_mine_gh_num_layout).setOnClickListener(this);

        //跳转到消息中心
        rootView.findViewById(R.id.frg_msg_layout).setOnClickListener(this);

        msgDot = rootView.findViewById(R.id.frg_has_msg_dot);

        radioButtonTab1 = (RadioButton) rootView.findViewById(R.id.frg_f_rb1);
        radioButtonTab2 = (RadioButton) rootView.findViewById(R.id.frg_f_rb2);
        radioButtonTab3 = (RadioButton) rootView.findViewById(R.id.frg_f_rb3);
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.frg_radioGroup);
        // Buttons 2 and 3 both select pager page 1 and the second underline, since the pager holds
        // only two pages.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.frg_f_rb1:
                        updateTabLine(0);
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.frg_f_rb2:
                    case R.id.frg_f_rb3:
                        updateTabLine(1);
                        viewPager.setCurrentItem(1, true);
                        break;
                }
            }
        });


        // The stored login user's name becomes the "userId" argument of both child pages;
        // getUserName is called without a null check, so a stored user is expected here.
        final UserBean userBean = AppUtils.loadLoginUser(getActivity());
        List<Fragment> listFragment = new ArrayList<>();

        mineVideoFragment = MineVideoFragment.resetState();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userBean.getUserName());
        mineVideoFragment.setArguments(bundle);

        likeVideoFragment = LikeVideoFragment.resetState();
        bundle = new Bundle();
        bundle.putString("userId", userBean.getUserName());
        likeVideoFragment.setArguments(bundle);

        listFragment.add(mineVideoFragment);
        listFragment.add(likeVideoFragment);
        //构造适配器
        pagerAdapter = new MainViewPagerAdapter(listFragment, getActivity().getSupportFragmentManager());
        //设置适配器
        viewPager = (ControlScrollViewPager) rootView.findViewById(R.id.frg_viewPager);
        viewPager.setAdapter(pagerAdapter);


        rootView.findViewById(R.id.frg_mine_zan_layout).setOnClickListener(this);

        rootView.findViewById(R.id.frg_mine_head).setOnClickListener(this);

        rootView.findViewById(R.id.frg_mine_fans_layout).setOnClickListener(this);
        rootView.findViewById(R.id.frg_mine_focus_layout).setOnClickListener(this);

        rootView.findViewById(R.id.btn_setting).setOnClickListener(this);

        // While registered, HandleTipState receives MsgCenterRedDotStateEvent on the main thread;
        // onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * 处理红点提示的接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleTipState(MsgCenterRedDotStateEvent event) {
        //判断红点是否应该显示
        if (AppUtils.hasMsgTip()) {
            msgDot.setVisibility(View.VISIBLE);
        } else {
            msgDot.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the profile each time the page comes back to the foreground, and sets the message
     * dot from the same check HandleTipState uses.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestUserInfo();
        //判断红点是否应该显示
        if (AppUtils.hasMsgTip()) {
            msgDot.setVisibility(View.VISIBLE);
        } else {
            msgDot.setVisibility(View.GONE);
        }
    }

    /**
     * Cases that set intent and break share the final startActivity. Cases that need
     * startActivityForResult, show a dialog or exit early return on their own, and so does any
     * unhandled view id.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        UserBean bean;
        switch (view.getId()) {
            case R.id.btn_setting: {
                intent = new Intent(getActivity(), SettingActivity.class);
                break;
            }
            case R.id.frg_mine_zb: {
                //H5页面
                AMapLocation location = ((BxApplication) getActivity().getApplication()).getLocation();
                // Without a cached location from BxApplication the click is ignored.
                if (location == null) {
                    return;
                }
                String cityName = location.getCity();
                String address = location.getAddress();
                double lng = location.getLongitude();
                double lat = location.getLatitude();
                String token = AppUtils.loadLoginUser(getActivity()).getToken();
                // City and address are URI-encoded, while the coordinates, user name and token are
                // appended as they are.
                String url = "https://app.example:8443/h5web/dist2/index.html#/myAccountList?from=native&cityName=" + Uri.encode(cityName) + "&address=" + Uri.encode(address) + "&lat=" + lat + "&lng=" + lng + "&userName=" + AppUtils.loadLoginUser(getActivity()).getUserName() + "&token=" + token;
                intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("link", url);
                startActivity(intent);
                return;
            }
            case R.id.frg_mine_sc: {
                //H5页面
                intent = new Intent(getActivity(), WebViewActivity.class);
                bean = AppUtils.loadLoginUser(getActivity());
                intent.putExtra("link", "https://app.example:8443/h5web/dist2/index.html#/myTask?userName=" + bean.getUserName() + "&token=" + bean.getToken());
                // buyThing is set for the task and exchange pages but not for the account page
                // above.
                intent.putExtra("buyThing", true);
                break;
            }
            case R.id.frg_msg_layout: {
                //消息中心页面
                intent = new Intent(getActivity(), MessageCenterActivity.class);
                break;
            }
            case R.id.frg_mine_fans_layout: {
                //粉丝
                intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra("userName", AppUtils.loadLoginUser(getActivity()).getUserName());
                intent.putExtra("isFans", true);
                intent.putExtra("isSelf", true);
                break;
            }
            case R.id.frg_mine_focus_layout: {
                //关注
                intent = new Intent(getActivity(), FansActivity.class);
                intent.putExtra("userName", AppUtils.loadLoginUser(getActivity()).getUserName());
                intent.putExtra("isFans", false);
                // focusNum passes the current following count; the list returns its own count
                // under request 4002.
                intent.putExtra("focusNum", focusCount);
                intent.putExtra("isSelf", true);
                startActivityForResult(intent, 4002);
                return;
            }
            case R.id.frg_mine_head: {
                //个人信息
                intent = new Intent(getActivity(), UserInfoActivity.class);
                // Request 4011: UserInfoActivity reports either an edit (isUpdate true) or a
                // logout (isUpdate false or missing).
                startActivityForResult(intent, 4011);
                return;
            }
            case R.id.frg_mine_gh_num_layout: {
                intent = new Intent(getActivity(), WebViewActivity.class);
                bean = AppUtils.loadLoginUser(getActivity());
                intent.putExtra("link", "https://app.example:8443/h5web/dist2/index.html#/exchange?userName=" + bean.getUserName() + "&token=" + bean.getToken());
                intent.putExtra("buyThing", true);
                break;
            }
            case R.id.frg_mine_zan_layout: {
                if (likeCount == -1) {
                    return;
                }
                final TipDialog tipDialog = new TipDialog(getActivity());
                String count = "";
                // Positive counts go through AppUtils.formatNumber. Zero or a negative count is
                // shown as plain digits; for example, 0 gives "0".
                if (likeCount > 0) {
                    count = AppUtils.formatNumber(likeCount);
                } else {
                    count = likeCount + "";
                }
                // The text is the quoted nickname, then tips_zan1, then the count, then tips_zan2.
                tipDialog.setMessage("\"" + nickName + "\"" + getString(R.string.tips_zan1) + count + getString(R.string.tips_zan2));
                tipDialog.show();
                return;
            }

            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * A null data intent ends handling for every request code, so a screen closed without a result
     * changes nothing here. Request 4001 fills name and avatar from the extras unless noLogin is
     * true, and 4003 takes no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 4001) {
            boolean isNoLogin = data.getBooleanExtra("noLogin", false);
            if (!isNoLogin) {
                refreshLoginUser(data);
            }
        } else if (requestCode == 4002) {
            //关注
            focusCount = data.getIntExtra("focusNum", 0);
            TextView textViewNumFocus = (TextView) rootView.findViewById(R.id.frg_mine_focus_num);
            textViewNumFocus.setText(AppUtils.formatCount(focusCount));
        } else if (requestCode == 4003) {
        } else if (requestCode == 4011) {
            //编辑个人信息返回，可能是退出，也可能是修改
            boolean isUpdate = data.getBooleanExtra("isUpdate", false);
            if (isUpdate) {
                refreshUserInfo();
            } else {
                //退出登录，恢复到游客状态
                TextView textViewNickName = (TextView) rootView.findViewById(R.id.frg_mine_nickName);
                textViewNickName.setText("");
                TextView intro = (TextView) rootView.findViewById(R.id.frg_mine_intro);
                intro.setText("");
                CircleImageView circleImageView = (CircleImageView) rootView.findViewById(R.id.frg_mine_head);
                circleImageView.setImageResource(R.mipmap.pic_mine_notloggedin);
                if (mineVideoFragment != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", "");
                    mineVideoFragment.setArguments(bundle);
                }
                if (likeVideoFragment != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", "");
                    likeVideoFragment.setArguments(bundle);
                }
                // The cast requires that the host activity is MainActivity.
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.backToHome();
            }
        }

    }

    /**
     * Redraws name, avatar, background and intro from the stored login user only, with no network
     * call. An empty url shows the default avatar and leaves the background as it is. url must not
     * be null, because equals is called on it.
     */
    private void refreshUserInfo() {
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        TextView textViewNickName = (TextView) rootView.findViewById(R.id.frg_mine_nickName);
        textViewNickName.setText(userBean.getNickName());
        String url = userBean.getUrl();
        CircleImageView circleImageView = (CircleImageView) rootView.findViewById(R.id.frg_mine_head);
        ImageView bg = (ImageView) rootView.findViewById(R.id.frg_mine_bg_img);
        if (url.equals("")) {
            circleImageView.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            // The avatar load uses the default picture as its placeholder and on error; the
            // background load has neither.
            Picasso.with(getActivity()).load(url).placeholder(R.mipmap.pic_mine_notloggedin).error(R.mipmap.pic_mine_notloggedin).into(circleImageView);
            Picasso.with(getActivity()).load(url).into(bg);
        }

        //简介
        String intro = userBean.getSignStr();
        TextView textViewIntro = (TextView) rootView.findViewById(R.id.frg_mine_intro);
        textViewIntro.setText(intro);

    }

    /**
     * Hides the login prompt and fills name and avatar from the result intent's nickName and
     * headIcon extras. headIcon must be present, because equals is called on it.
     */
    private void refreshLoginUser(Intent intent) {
        rootView.findViewById(R.id.frg_mine_login).setVisibility(View.GONE);
        //姓名
        String nickName = intent.getStringExtra("nickName");
        TextView textViewNickName = (TextView) rootView.findViewById(R.id.frg_mine_nickName);
        textViewNickName.setText(nickName);
        //头像
        String url = intent.getStringExtra("headIcon");
        CircleImageView circleImageView = (CircleImageView) rootView.findViewById(R.id.frg_mine_head);

        if (url.equals("")) {
            circleImageView.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            // The avatar is resized to 80 by 80 pixels before display.
            Picasso.with(getActivity()).load(url).placeholder(R.mipmap.pic_mine_notloggedin).resize(80, 80).error(R.mipmap.pic_mine_notloggedin).into(circleImageView);
        }
    }

    /**
     * 0 shows the first underline and hides the second; any other value does the reverse. The
     * value is also stored in tabIndex.
     */
    private void updateTabLine(int tabIndex) {
        View line1 = rootView.findViewById(R.id.frg_line1);
        View line2 = rootView.findViewById(R.id.frg_line2);
        if (tabIndex == 0) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
        } else {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
        }
        this.tabIndex = tabIndex;
    }

    /**
     * Redraws the header from stored data, then gives each child page a fresh userId argument from
     * the stored user and reloads it: onReload for the user's videos, refreshData for the liked
     * videos.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        refreshUserInfo();
        UserBean userBean = AppUtils.loadLoginUser(getActivity());
        if (mineVideoFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userBean.getUserName());
            mineVideoFragment.setArguments(bundle);
            mineVideoFragment.onReload();
        }
        if (likeVideoFragment != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userBean.getUserName());
            likeVideoFragment.setArguments(bundle);
            likeVideoFragment.refreshData();
        }

    }

    /**
     * 请求个人信息
     */
    public void requestUserInfo() {
        final UserBean userBean = AppUtils.loadLoginUser(BxApplication.getInstance());
        String userName = userBean.getUserName();

        // An empty stored user name sends no request.
        if (userName.equals("")) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("type", 1);

        RequestManager requestManager = new RequestManager();
        // Sends userName with type 1 to getMyIndex. Request id 2 routes the reply to the matching
        // case in onSuccess, with this fragment as the listener.
        requestManager.enqueue(requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).getMyIndex(params), this, 2);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSuccess(Object result, int requestId) {
        // The result is read as a map whose "code" entry marks success when it is "00000"; a
        // missing code becomes "" and fails that test.
        Map<String, Object> resultMap = (Map<String, Object>) result;
        String code = resultMap.get("code") == null ? "" : resultMap.get("code").toString();

        switch (requestId) {
            case 2:
                // isAdded keeps getString and getActivity from running after the fragment has been
                // detached before the reply arrives. Other codes and request ids are ignored.
                if (code.equals("00000") && isAdded()) {
                    Map<String, Object> map = (Map<String, Object>) resultMap.get("data") == null ? new HashMap<String, Object>() : (Map<String, Object>) resultMap.get("data");
                    String intro = map.get("signature") == null ? "" : map.get("signature").toString();
                    nickName = map.get("nickName") == null ? "" : map.get("nickName").toString();
                    String url = map.get("url") == null ? "" : map.get("url").toString();
                    // Each present count must be a Double, which is cast and truncated to int,
                    // e.g. 12.0 becomes 12; a missing key counts as 0.
                    likeCount = map.get("countLike") == null ? 0 : (int) ((double) map.get("countLike"));//赞（喜欢）
                    focusCount = map.get("follow") == null ? 0 : (int) ((double) map.get("follow"));//关注
                    int fansCount = map.get("fans") == null ? 0 : (int) ((double) map.get("fans"));//粉丝
                    int opusCount = map.get("myOpusCount") == null ? 0 : (int) ((double) map.get("myOpusCount"));//我的作品
                    int likeVideoCount = map.get("likeVdieoCount") == null ? 0 : (int) ((double) map.get("likeVdieoCount"));//喜欢
                    int collectVideoCount = map.get("collectVdieoCount") == null ? 0 : (int) ((double) map.get("collectVdieoCount"));//我的收藏
                    String FansStr = AppUtils.formatCount(fansCount);
                    String zanStr = AppUtils.formatCount(likeCount);
                    String FocusStr = AppUtils.formatCount(focusCount);
                    //粉丝
                    TextView textViewFans = (TextView) rootView.findViewById(R.id.frg_mine_fans_num);
                    //关注
                    TextView textViewFocus = (TextView) rootView.findViewById(R.id.frg_mine_focus_num);
                    TextView textViewZan = (TextView) rootView.findViewById(R.id.frg_mine_zan_num);
                    //简介
                    TextView textViewIntro = (TextView) rootView.findViewById(R.id.frg_mine_intro);

                    TextView textViewName = (TextView) rootView.findViewById(R.id.frg_mine_nickName);
                    TextView textViewGhNum = (TextView) rootView.findViewById(R.id.frg_mine_gh_num);

                    textViewFans.setText(FansStr);
                    textViewFocus.setText(FocusStr);
                    textViewZan.setText(zanStr);
                    // Each tab label is a string resource, a space, then the count.
                    radioButtonTab1.setText(getString(R.string.txt_zp) + " " + opusCount);
                    radioButtonTab2.setText(getString(R.string.txt_like) + " " + likeVideoCount);
                    radioButtonTab3.setText(getString(R.string.txt_collected) + " " + collectVideoCount);

                    textViewIntro.setText(intro);
                    textViewName.setText(nickName);
                    // The points balance is shown as the raw string; a missing value shows "0".
                    String remainIntegral = map.get("remainIntegral") == null ? "0" : map.get("remainIntegral").toString();
                    textViewGhNum.setText(remainIntegral);

                    CircleImageView imageViewHead = (CircleImageView) rootView.findViewById(R.id.frg_mine_head);
                    ImageView bg = (ImageView) rootView.findViewById(R.id.frg_mine_bg_img);
                    // An empty url shows the default avatar and leaves the background image as it
                    // is.
                    if (!url.equals("")) {
                        Picasso.with(getActivity()).load(url).placeholder(R.mipmap.pic_mine_notloggedin).error(R.mipmap.pic_mine_notloggedin).into(imageViewHead);
                        Picasso.with(getActivity()).load(url).into(bg);
                    } else {
                        imageViewHead.setImageResource(R.mipmap.pic_mine_notloggedin);
                    }

                    //保存数据
                    UserBean userBean = AppUtils.loadLoginUser(getActivity());
                    userBean.setUrl(url);
                    AppUtils.saveLoginUser(getActivity(), userBean);
                }
                break;
        }
    }

    /**
     * Cancel and error leave the page showing whatever it already had.
     */
    @Override
    public void onCancel(int requestId) {

    }

    @Override
    public void onError(int requestId) {

    }
}
