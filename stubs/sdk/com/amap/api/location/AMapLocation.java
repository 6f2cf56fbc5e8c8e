/*
 * Stand-in for the AMap location SDK's AMapLocation (com.amap.api.location), written for bxtrip:
 * a position fix with the place names the app reads, or an error code and text when there is no fix.
 * Filled by the stand-in AMapLocationClient from a setting.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    int errorCode;
    String errorInfo = "success";
    String country = "";
    String province = "";
    String city = "";
    String district = "";
    String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
