package com.jalsatro.bxtrip.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The application the manifest names: keeps the one instance, the screen width, the current location
 * and the registered WeChat client.
 */
public class BxApplication extends Application {

    private static final String TAG = "BxApplication";
    /** The WeChat app id; LoginFragment registers the same one. */
    private static final String WX_APP_ID = "";

    private static BxApplication instance;

    public static int screenWidth;

    private IWXAPI wxApi;
    /** The last location MainActivity found; null until then or after a failure. */
    private AMapLocation location;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp(WX_APP_ID);

        JMessageClient.init(this);
        JPushInterface.init(this);
    }

    public static BxApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public AMapLocation getLocation() {
        return location;
    }

    public void setLocation(AMapLocation location) {
        this.location = location;
    }

    public IWXAPI getWxApi() {
        return wxApi;
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void showLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void printLog(String msg) {
        Log.d(TAG, msg);
    }
}
