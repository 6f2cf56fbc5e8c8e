/*
 * Stand-in for the AMap 2D map SDK's BitmapDescriptor (com.amap.api.maps2d.model), written for bxtrip:
 * the image of a marker.
 */
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
