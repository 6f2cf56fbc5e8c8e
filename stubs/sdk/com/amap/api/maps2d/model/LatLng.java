/*
 * Stand-in for the AMap 2D map SDK's LatLng (com.amap.api.maps2d.model), written for bxtrip: a point
 * on the map.
 */
package com.amap.api.maps2d.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
