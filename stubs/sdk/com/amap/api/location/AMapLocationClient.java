/*
 * Stand-in for the AMap location SDK's AMapLocationClient (com.amap.api.location), written for bxtrip.
 * The device's position is a device the build has not got: this client reports the location given by
 * system properties (bx.location.city, .province, .country, .district, .address, .lat, .lng; default
 * Guangzhou). Without the location permission it reports error 12, as the SDK does; the property
 * bx.location.error=<code> makes it report that error instead of a fix. Results arrive on the main
 * thread, the first a second after startLocation, as a fix takes, and then one per interval until stopLocation.
 */
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final long FIRST_FIX_MILLIS = 1000;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocation lastLocation;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (location.getErrorCode() == 0) {
                lastLocation = location;
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (started) {
                handler.postDelayed(this, option.interval);
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.postDelayed(report, FIRST_FIX_MILLIS);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public AMapLocation getLastKnownLocation() {
        return lastLocation;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        int error = Integer.getInteger("bx.location.error", 0);
        if (error == 0
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            error = AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION;
        }
        if (error != 0) {
            location.errorCode = error;
            location.errorInfo = error == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION
                    ? "no location permission" : "location failed";
            return location;
        }
        location.setLatitude(Double.parseDouble(System.getProperty("bx.location.lat", "23.1291")));
        location.setLongitude(Double.parseDouble(System.getProperty("bx.location.lng", "113.2644")));
        location.setTime(System.currentTimeMillis());
        if (option.needAddress) {
            location.country = System.getProperty("bx.location.country", "中国");
            location.province = System.getProperty("bx.location.province", "广东省");
            location.city = System.getProperty("bx.location.city", "广州市");
            location.district = System.getProperty("bx.location.district", "天河区");
            location.address = System.getProperty("bx.location.address",
                    location.province + location.city + location.district + "天河路");
        }
        return location;
    }
}
