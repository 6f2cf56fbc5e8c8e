/*
 * Stand-in for the AMap 2D map SDK's CameraUpdateFactory (com.amap.api.maps2d), written for bxtrip.
 */
package com.amap.api.maps2d;

public final class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
