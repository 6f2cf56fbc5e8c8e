/*
 * The app's main screen: four pager tabs (home, host search, explore, mine) switched by a bottom
 * radio group, plus a record button that opens a camera dialog. On creation it asks for location
 * and starts a one-shot AMap fix, asks the server for a newer app version, and refreshes or clears
 * the stored login depending on its age. It pads the layout above a navigation bar, starts
 * BackgroundService, and checks for a cached shared room. EventBus events update the message dot
 * and show a share dialog for pushed rooms. The token refresh reply comes back through
 * ResultListener.onSuccess and is saved as the login user.
 */
package com.jalsatro.bxtrip;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;


import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.EventBusShareData_Bean;
import com.jalsatro.bxtrip.bean.RoomInfo;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.event.NavRedDotStateEvent;
import com.jalsatro.bxtrip.chat.chatroom.ShareDataForChatRoomDialogFragment;
import com.jalsatro.bxtrip.download.ApkDownloader;
import com.jalsatro.bxtrip.home.explore.ExploreFragment;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.DialogHelper;
import com.jalsatro.bxtrip.tools.SharedPrefsHelper;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.video.videorecord.TCVideoRecordActivity;
import com.jalsatro.bxtrip.widget.ControlScrollViewPager;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for all five nav buttons and as the ResultListener for the token
 * refresh, which it tells apart by apiIndex 2.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ResultListener {
    private RadioGroup navGroup;
    private View msgDot;

    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private FindHostFragment hostFragment;
    private ControlScrollViewPager viewPager;
    private MainViewPagerAdapter pagerAdapter;
    /**
     * Zero until the first back press, so the first press can never finish the activity.
     */
    private long lastBackPressTime;

    /**
     * Set in onPause and cleared in onResume so other code can ask isPaused whether the screen is
     * in the background.
     */
    private boolean paused;
    /**
     * Limits the "location service off" toast (error code 12) to once per activity instance, since
     * the listener may fire repeatedly.
     */
    private boolean locationErrorShown;
    /**
     * Guards the launch of the recording screen in onCameraClick; it is set just before
     * startActivity and cleared right after.
     */
    private boolean recording;
    /**
     * Filled by the update check's response and read by downloadUpdate; it is empty when the
     * response has no downloadUrl.
     */
    private String downloadUrl;
    /**
     * Last tab chosen by a nav click or selectTab; swiping pages does not change it, and the login
     * fallback in onClick uses it to re-check the right button.
     */
    private int tabIndex;
    RelativeLayout tipLayout;

    CameraDialogFragment cameraDialog;
    ChannelDialogFragment channelDialog;

    /**
     * Created lazily in showShareDialog and reused; a non-null getDialog() is treated as "already
     * showing" so a second share dialog is not stacked.
     */
    ShareDataForChatRoomDialogFragment shareDialog;
    /**
     * 高德地图定位
     */
    public AMapLocationClient locationClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and above the content is drawn under a transparent status bar and behind the
        // navigation bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //设置状态栏透明
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_main);
        // Views and fragments must exist before location starts, because updateLocation hands the
        // city to homeFragment.
        initViews();
        if (checkLocationPermission()) {
            startLocation();
        }
        // Both checks run asynchronously or from stored data and do not block the UI setup above.
        checkUpdate();
        checkLoginExpiry();
        //加载虚拟键占位布局避免虚拟键遮挡视图
        if (AppUtils.hasNavigationBar(this)) {
            // The bottom margin equals the navigation bar height so the nav buttons sit above it;
            // the cast requires act_main_fl's parent to be a LinearLayout.
            int navHeight = AppUtils.getNavigationBarHeight(this);
            FrameLayout mainFL = (FrameLayout) findViewById(R.id.act_main_fl);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mainFL.getLayoutParams();
            params.bottomMargin = navHeight;
            mainFL.setLayoutParams(params);
        }

        // Forwards the launch intent's data URI to BackgroundService.
        startService(new Intent(this, BackgroundService.class).setData(getIntent().getData()));

        updateMsgDot();
        // Passing null makes showShareRoom look at the cached share data instead of a pushed
        // event.
        HandleShareData(null);
    }

    private void setTabIndex(int index) {
        this.tabIndex = index;
    }

    private void initViews() {
        navGroup = (RadioGroup) findViewById(R.id.home_radioGroup);
        tipLayout = (RelativeLayout) findViewById(R.id.rl_tip);
        // The first-run flag defaults to true, so the intro overlay shows until the user taps it
        // once.
        if (SharedPrefsHelper.getInstance().getBoolean("ISFIRSTRUN", true)) {
            //显示启动介绍页
            tipLayout.setVisibility(View.VISIBLE);
        } else {
            //隐藏启动介绍页
            tipLayout.setVisibility(View.GONE);
        }
        tipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving false here keeps the overlay hidden on every later launch.
                SharedPrefsHelper.getInstance().putBoolean("ISFIRSTRUN", false);
                tipLayout.setVisibility(View.GONE);
            }
        });
        //底部导航切换
        findViewById(R.id.main_nav_home).setOnClickListener(this);
        findViewById(R.id.main_nav_price).setOnClickListener(this);
        findViewById(R.id.main_nav_world).setOnClickListener(this);
        findViewById(R.id.main_nav_mine).setOnClickListener(this);
        findViewById(R.id.main_nav_record).setOnClickListener(this);
        msgDot = findViewById(R.id.nav_msg_dot);
        //View填充
        List<Fragment> lis = new ArrayList<>();
        homeFragment = HomeFragment.newInstance();
        // The camera dialog is built once here and reused for every record-button tap.
        cameraDialog = new CameraDialogFragment();
        cameraDialog.setListener(new CameraActionListener());
        channelDialog = new ChannelDialogFragment();
        ExploreFragment exploreFragment = ExploreFragment.newInstance();

        mineFragment = MineFragment.newInstance();
        lis.add(homeFragment);
        hostFragment = FindHostFragment.newInstance();
        lis.add(hostFragment);
        lis.add(exploreFragment);
        lis.add(mineFragment);

        pagerAdapter = new MainViewPagerAdapter(lis, getSupportFragmentManager());
        viewPager = (ControlScrollViewPager) findViewById(R.id.main_view_pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPx) {
            }

            @Override
            public void onPageSelected(int position) {
                //更新背景样式
                if (position == 0) {
                    navGroup.setBackgroundResource(R.drawable.bg_trans_nav);
                    findViewById(R.id.home_line).setVisibility(View.VISIBLE);
                } else {
                    navGroup.setBackgroundResource(R.drawable.border_top);
                    findViewById(R.id.home_line).setVisibility(View.GONE);
                }
                // Keeps the radio group in step when the user swipes pages instead of tapping the
                // nav bar.
                switch (position) {
                    case 0:
                        navGroup.check(R.id.main_nav_home);
                        break;
                    case 1:
                        navGroup.check(R.id.main_nav_price);
                        break;
                    case 2:
                        navGroup.check(R.id.main_nav_world);
                        break;
                    case 3:
                        navGroup.check(R.id.main_nav_mine);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        //保存屏幕分辩率
        AppUtils.saveDeviceSize(this, DensityUtils.getScreenWidth(this), DensityUtils.getScreenHeight(this));
        // Registration is paired with the unregister in onDestroy; until then the @Subscribe
        // methods below receive events.
        EventBus.getDefault().register(this);
    }

    private void showCameraDialog() {
        cameraDialog.show(getSupportFragmentManager(), "com.jalsatro.bxtrip.cameraDialogFrg");
    }

    private void showChannelDialog() {
        channelDialog.show(getSupportFragmentManager(), "com.jalsatro.bxtrip.ChannelDialogFragment");
    }

    private void updateMsgDot() {
        // The dot is only updated when a user name is stored; when logged out its visibility is
        // left unchanged.
        if (!TextUtils.isEmpty(AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName())) {
            msgDot.setVisibility(AppUtils.hasNavMsgTip() ? View.VISIBLE : View.GONE);
        }
    }

    private void checkUpdate() {
        RequestManager requestManager = new RequestManager();
        // Builds a plain Retrofit service, without a token, on the app's API host.
        ApiService service = requestManager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class);
        Map<String, Object> params = new HashMap<>();
        params.put("appType", "0");
        Call<Map<String, Object>> call = service.getLatestAppVersion(params);
        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                Map<String, Object> result = response.body();
                try {
                    if (result != null) {
                        // A missing data object becomes an empty map, so the version falls back to
                        // "0" and the URL to "", and no prompt appears.
                        Map<String, Object> map = result.get("data") == null ? new HashMap<String, Object>() : (Map<String, Object>) result.get("data");
                        String newVer = map.get("version") == null ? "0" : map.get("version").toString();
                        downloadUrl = map.get("downloadUrl") == null ? "" : map.get("downloadUrl").toString();
                        PackageManager manager = getPackageManager();
                        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                        // Gson delivers JSON numbers as doubles, so the version is parsed as a
                        // double and truncated: versionCode 11 against "12.0" gives 11 < 12 and
                        // prompts. The prompt only appears on API 23 and above.
                        if (info.versionCode < (int) Double.parseDouble(newVer) && Build.VERSION.SDK_INT > 22) {
                            // With isAuto false, a missing storage permission triggers a request
                            // and returns false, so the user sees the permission hint instead of
                            // the update dialog on this check.
                            if (hasStoragePermission(MainActivity.this, false)) {
                                DialogHelper.showTwoButtonDialog(MainActivity.this, "新版本更新~", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }, "确定", new UpdateClickListener(3), "温馨提示");
                            } else {
                                DialogHelper.showOneButtonDialog(MainActivity.this, "温馨提示", "请打开存储权限~", "确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {

            }
        });
    }

    /**
     * Wraps the update dialog's confirm action: action 3 starts the download and action 4
     * re-requests storage permission.
     */
    private class UpdateClickListener implements View.OnClickListener {
        private int action;

        public UpdateClickListener(int action) {
            this.action = action;
        }

        @Override
        public void onClick(View view) {
            switch (action) {
                case 3:
                    downloadUpdate();
                    break;
                case 4:
                    hasStoragePermission(MainActivity.this, false);
                    break;
            }
        }
    }

    private void downloadUpdate() {
        // Depends on checkUpdate having stored a non-empty URL; otherwise the user gets a toast
        // instead.
        if (downloadUrl != null && !downloadUrl.equals("")) {
            // Hands the stored URL and the target file name to ApkDownloader.
            new ApkDownloader(this, downloadUrl, "bxtrip.apk");
        } else {
            ToastUtils.showToast(this, "下载地址不可用！");
        }
    }

    private void checkLoginExpiry() {
        UserBean user = AppUtils.loadLoginUser(this);
        long loginTime = user.getLoginTime();
        long curTime = System.currentTimeMillis();
        // Despite its name, day spans 72 hours. A login 80 hours old triggers a token refresh, one
        // 8 days old is cleared, and anything under 72 hours is left alone.
        long day = 1000L * 3600 * 72;
        long week = 1000L * 3600 * 24 * 7;
        long diff = curTime - loginTime;

        if (diff >= day) {
            if (diff < week) {
                //刷新token
                refreshToken();
            } else {
                //删除用户信息
                AppUtils.clearLoginInfo(this);
            }
        }
    }

    private void refreshToken() {
        UserBean user = AppUtils.loadLoginUser(this);
        Map<String, Object> maps = new HashMap<>();
        maps.put("phone", user.getPhone());
        maps.put("userName", user.getUserName());

        RequestManager manager = new RequestManager();
        // Unlike checkUpdate, this service carries the stored token and absTk, which the refresh
        // call needs.
        ApiService refreshService = manager.createRetrofitWithToken("http://203.0.113.10:8080/",
                user.getToken(), user.getAbsTk()).create(ApiService.class);
        Call<Map<String, Object>> refreshCall = refreshService.refreshToken(maps);
        // apiIndex 2 marks this call so onSuccess can recognise the refresh reply.
        new RequestManager().enqueue(refreshCall, this, 2);
    }

    /**
     * Returns true only when storage, camera and microphone are all granted. Otherwise it requests
     * just the missing ones with code 100 and returns false, and onRequestPermissionsResult does
     * not handle code 100, so the user has to tap record again.
     */
    private boolean requestRecordPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//如果 API level 是大于等于 23(Android 6.0) 时
            //判断是否具有权限
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            //请求所缺少的权限
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        100);
                return false;
            } else {
                return true;
            }
        } else {
            // Below API 23, permissions are granted at install, so nothing is checked.
            return true;
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE decides the result, but READ and WRITE are requested together.
     * The return value reflects the state before any request, never its outcome.
     */
    private boolean hasStoragePermission(Activity activity, boolean isAuto) {
        boolean mHasStoragePermission = false;
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        try {
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                mHasStoragePermission = true;
            } else {
                //判断是否需要自动请求权限,如果不是自动请求就直接请求权限
                if (!isAuto) {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, 1001);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mHasStoragePermission;
    }

    private void startLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位回调
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    int err = aMapLocation.getErrorCode();
                    // Error code 0 is a fix: the city is published, updates stop and the method
                    // returns. Every other path falls through to updateLocation(null).
                    if (err == 0) {  //定位成功
                        Log.i("aaa", "定位成功：" + aMapLocation.getCity()
                                + ";lat:" + aMapLocation.getLatitude() + ";lng :" + aMapLocation.getLongitude());
                        // Stopping after the first good fix makes location a one-shot lookup for
                        // each startLocation call.
                        updateLocation(aMapLocation);
                        locationClient.stopLocation();
                        return;
                    } else if (err == 12) {
                        if (!locationErrorShown) {
                            locationErrorShown = true;
                            ToastUtils.showToast(MainActivity.this, "请在设置中打开定位服务开关!");
                        }
                    } else {
                        Log.e("aaa", "location Error, ErrCode:" +
                                aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                } else {
                    Log.i("aaa", "定位失败：");
                }
                // Reached on any error or null result, so the app location is cleared and the home
                // screen shows the fallback city.
                updateLocation(null);
            }
        });
        // setLocationMode is called three times and only the last call takes effect, so the mode
        // ends up as Hight_Accuracy.
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setMockEnable(true);
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
        //给定位客户端对象设置定位参数
        if (null != locationClient) {
            locationClient.setLocationOption(mLocationOption);
            // Stopping before starting restarts the client cleanly when startLocation runs again
            // after a permission grant.
            locationClient.stopLocation();
            locationClient.startLocation();
        }
    }

    /**
     * Returns true only when both coarse and fine location are already granted; otherwise it
     * requests both with code 2200, which onRequestPermissionsResult handles.
     */
    private boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission
                .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        //请求定位权限：
        ActivityCompat.requestPermissions(this, new String[]
                        {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                2200);
        return false;
    }


    /**
     * A null location clears the application-wide location and gives the home screen a fixed
     * fallback city; a real fix is stored and its city passed on.
     */
    private void updateLocation(AMapLocation loc) {
        if (loc == null) {
            ((BxApplication) getApplication()).setLocation(null);
            if (homeFragment != null) {
                homeFragment.setLocation("广州市");
            }
            return;
        }
        ((BxApplication) getApplication()).setLocation(loc);
        if (homeFragment != null) {
            homeFragment.setLocation(loc.getCity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCreateRoom_ClickRoom(Map<String, Object> map) {
        if (map != null) {
            System.out.println("-------->>HandleCreateRoom_ClickRoom map=" + map.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleMessageTipState(NavRedDotStateEvent event) {
        updateMsgDot();
    }

    /**
     * 接收分享的roomInfo数据
     *
     * @param roomInfo
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleShareData(EventBusShareData_Bean roomInfo) {
        System.out.println("---------->>Share 分享房间 HandleShareData =");
        showShareRoom(roomInfo);
    }

    /**
     * Reads two cached JSON strings: SHARE_DATA, the newest shared room, and
     * SHARE_DATA_LAST_CHAT_ROOM, the last one used. A pushed bean takes priority over the cache. A
     * dialog is shown only when there is no last room or the room id differs from it, and never
     * while one is already showing. Any exception is logged and nothing is shown.
     */
    public synchronized void showShareRoom(EventBusShareData_Bean roomBean) {
        try {
            Object newChatRoom = SharedPrefsHelper.getInstance().get(BxApplication.getInstance(), "SHARE_DATA", "");
            System.out.println("----------->>share newChatRoom=" + (newChatRoom != null ? newChatRoom.toString() : ""));
            RoomInfo roomInfo_new = parseRoomInfo(newChatRoom);
            Object lastChatRoom = SharedPrefsHelper.getInstance().get(BxApplication.getInstance(), "SHARE_DATA_LAST_CHAT_ROOM", "");
            System.out.println("----------->>share lastChatRoom=" + (lastChatRoom != null ? lastChatRoom.toString() : ""));
            RoomInfo roomInfo_last = parseRoomInfo(lastChatRoom);
            if (roomBean != null) {   //拿推送的
                if (roomInfo_last != null) {
                    RoomInfo roomInfo = roomBean.getRoomInfo();
                    // The same id as the last used room means this room has already been handled,
                    // so no dialog appears.
                    if (roomInfo.getRoomId() != roomInfo_last.getRoomId()) {
                        if (shareDialog != null && shareDialog.getDialog() != null) return;

                        showShareDialog(roomInfo);
                    } else {
                        System.out.println("----------->>此房间已经使用过");
                    }
                } else {
                    RoomInfo roomInfo = roomBean.getRoomInfo();
                    if (shareDialog != null && shareDialog.getDialog() != null) return;

                    showShareDialog(roomInfo);
                }
            } else {     //拿缓存的
                // Without a pushed bean, only a parseable SHARE_DATA entry can produce a dialog.
                if (roomInfo_new != null) {
                    if (roomInfo_last != null) {
                        System.out.println("----------->>share roomInfo_new=" + roomInfo_new.toString()
                                + ",roomInfo_last=" + roomInfo_last.toString());
                        if (roomInfo_new.getRoomId() != roomInfo_last.getRoomId()) {
                            if (shareDialog != null && shareDialog.getDialog() != null) return;

                            showShareDialog(roomInfo_new);
                        } else {
                            System.out.println("----------->>此房间已经使用过");
                        }
                    } else {
                        if (shareDialog != null && shareDialog.getDialog() != null) return;

                        showShareDialog(roomInfo_new);
                    }
                } else {
                    System.out.println("----------->>没有有效的数据实体");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns null for null, empty or malformed JSON, and the callers treat null as "no room".
     */
    private RoomInfo parseRoomInfo(Object json) {
        RoomInfo roomInfo = null;
        try {
            if (json != null && json.toString().length() > 0) {
                roomInfo = new Gson().fromJson(json.toString(), RoomInfo.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return roomInfo;
    }

    private void showShareDialog(RoomInfo roomInfo) {
        if (roomInfo == null) return;

        // The same fragment instance is reused, and its arguments are replaced with the new room
        // before each show.
        if (shareDialog == null)
            shareDialog = new ShareDataForChatRoomDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ShareDataChatRoom", roomInfo);
        shareDialog.setArguments(bundle);
        shareDialog.show(getSupportFragmentManager(), "ShareDataForChatRoomDialogFragment");
    }

    @Override
    public void onSuccess(Object response, int apiIndex) {
        // Only the token refresh (apiIndex 2) with code "00000" is acted on; any other reply is
        // ignored.
        Map<String, Object> res = (Map<String, Object>) response;
        String code = res.get("code") == null ? "" : res.get("code").toString();
        if (apiIndex == 2 && code.equals("00000")) {  //刷新token
            Map<String, Object> map = (Map<String, Object>) res.get("data");
            String nickname = map.get("nickName") == null ? "" : map.get("nickName").toString();
            String name = map.get("userName") == null ? "" : map.get("userName").toString();
            String phone = map.get("phone") == null ? "" : map.get("phone").toString();
            Object sexObj = map.get("sex");
            // The sex value may arrive as a string or as a Gson double: "2" parses to 2, and 1.0
            // is cast to 1. A missing value gives 0.
            int sex = sexObj == null ? 0 : (sexObj instanceof String ? Integer.parseInt(sexObj.toString()) : (int) ((double) sexObj));
            String birth = map.get("birthday") == null ? "" : map.get("birthday").toString();
            String prov = map.get("province") == null ? "" : map.get("province").toString();
            String city = map.get("city") == null ? "" : map.get("city").toString();
            String mail = map.get("mail") == null ? "" : map.get("mail").toString();
            String token = map.get("token") == null ? "" : map.get("token").toString();
            String absTk = map.get("abstracts") == null ? "" : map.get("abstracts").toString();
            String avatar = map.get("url") == null ? "" : map.get("url").toString();
            // Stamping the current time restarts the 72-hour and 7-day windows that
            // checkLoginExpiry measures.
            long loginTime = System.currentTimeMillis();
            String signature = map.get("signature") == null ? "" : map.get("signature").toString();
            String address = map.get("address") == null ? "" : map.get("address").toString();

            UserBean userBean = new UserBean(nickname, name, phone, sex, birth,
                    prov, city, avatar, mail, token, absTk, loginTime, signature, address);

            // Replaces the stored login user, so later loadLoginUser calls see the new token.
            AppUtils.saveLoginUser(this, userBean);
        }
    }

    @Override
    public void onError(int apiIndex) {

    }

    @Override
    public void onCancel(int apiIndex) {

    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Moves the pager and checks the button for indexes 0 to 2. For index 3 the button is checked
     * by onPageSelected when the page changes.
     */
    public void selectTab(int index) {
        Log.i("--->", "设置的下标：" + index);
        tabIndex = index;
        viewPager.setCurrentItem(index);
        switch (index) {
            case 0:
                navGroup.check(R.id.main_nav_home);
                break;
            case 1:
                navGroup.check(R.id.main_nav_price);
                break;
            case 2:
                navGroup.check(R.id.main_nav_world);
                break;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Returns to the first tab and asks the home fragment to reload.
     */
    public void backToHome() {
        selectTab(0);
        if (homeFragment != null) {
            homeFragment.onRetry();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // 1010 is the code used when onClick opens LoginActivity; a null result intent is
            // ignored.
            if (requestCode == 1010) {
                boolean noLogin = data.getBooleanExtra("noLogin", false);
                // noLogin true means the user left without logging in, so only the home tab is
                // restored. A real login also refreshes the home and mine fragments.
                if (noLogin) {  //无登录跳转

                    selectTab(0);
                } else {
                    selectTab(0);
                    if (homeFragment != null) {
                        homeFragment.onRefresh();
                    }
                    if (mineFragment != null) {
                        try {
                            mineFragment.onRefresh();
                        } catch (Exception e) {
                            Log.i("--->", "更新 Minefragment数据 异常：" + e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //处理定位权限
        if (requestCode == 2200) {
            // Only the first requested permission (coarse location) is checked before location
            // starts.
            if (permissions.length > 0 && ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
                //用户同意权限,执行我们的操作
                startLocation();
            }
        }
    }

    //双击返回退出
    @Override
    public void onBackPressed() {
        long curTime = System.currentTimeMillis();
        // Two presses less than 2000 ms apart finish the activity. A press at t and another at
        // t+1500 exits; a press at t+2500 shows the toast again and restarts the window.
        if (lastBackPressTime > 0 && curTime - lastBackPressTime < 2000) {
            finish();
        } else {
            Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_nav_home:
                setTabIndex(0);
                navGroup.check(view.getId());
                viewPager.setCurrentItem(0);
                break;
            case R.id.main_nav_price:
                setTabIndex(1);
                navGroup.check(view.getId());
                viewPager.setCurrentItem(1);
                break;
            case R.id.main_nav_world:
                setTabIndex(2);
                navGroup.check(view.getId());
                viewPager.setCurrentItem(2);
                break;
            case R.id.main_nav_mine:
                // The mine tab needs a stored user name. Opening it clears the stored message-tip
                // flag and reloads the user's info.
                if (!AppUtils.loadLoginUser(this).getUserName().equals("")) {
                    AppUtils.setHasNavMsgTip(false);
                    setTabIndex(3);
                    navGroup.check(view.getId());
                    viewPager.setCurrentItem(3);
                    if (mineFragment != null) {
                        mineFragment.requestUserInfo();
                    }
                } else {//未登录，跳转到登录页
                    // The tapped radio button is already checked by now, so the button for the
                    // previous tabIndex is checked again; any tabIndex other than 0 or 1 checks
                    // the world button.
                    startActivityForResult(new Intent(this, LoginActivity.class), 1010);
                    if (tabIndex == 0) {
                        navGroup.check(R.id.main_nav_home);
                    } else if (tabIndex == 1) {
                        navGroup.check(R.id.main_nav_price);
                    } else {
                        navGroup.check(R.id.main_nav_world);
                    }
                }
                break;
            case R.id.main_nav_record:
                // Recording is started from the camera dialog's callbacks in CameraActionListener,
                // not here.
                showCameraDialog();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Failures while tearing down the location client or unregistering from EventBus are
            // only logged.
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Stops location updates whenever the screen is no longer visible; they restart only
            // through startLocation.
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The flag is set before refreshCurrent so isPaused already reports true while the
            // home fragment refreshes.
            paused = true;
            if (homeFragment != null) {
                homeFragment.refreshCurrent();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives the camera dialog's two options: record a video or create a room.
     */
    public class CameraActionListener implements CameraDialogFragment.OptionListener {
        @Override
        public void onCameraClick() {
            // Recording needs a stored token; without one the user is sent to LoginActivity,
            // without a result code.
            if (!AppUtils.loadLoginUser(MainActivity.this).getToken().equals("")) {
                if (requestRecordPermissions()) {
                    // The home fragment's refreshCurrent runs before the recording screen opens.
                    homeFragment.refreshCurrent();
                    if (!recording) {
                        recording = true;
                        startActivity(new Intent(MainActivity.this, TCVideoRecordActivity.class));
                        recording = false;
                    }
                } else {
                    // Shown whenever any of the three permissions was missing, while the request
                    // for them is still pending.
                    ToastUtils.showToast(MainActivity.this, "请在设置中开通存储权限~");
                }
            } else {
                //未登录，跳转到登录页
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }

        @Override
        public void onCreateRoomClick() {
            // Creating a room opens the channel dialog built in initViews.
            showChannelDialog();
        }
    }
}
