/*
 * Stand-in for the AMap location SDK's AMapLocationListener (com.amap.api.location), written for
 * bxtrip: receives each location result (a fix or an error) of an AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
