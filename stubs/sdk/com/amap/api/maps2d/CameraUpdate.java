/*
 * Stand-in for the AMap 2D map SDK's CameraUpdate (com.amap.api.maps2d), written for bxtrip: a change
 * of the camera (a new zoom; the target stays when none is given).
 */
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
