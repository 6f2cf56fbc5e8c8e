/*
 * Stand-in for the AMap 2D map SDK's UiSettings (com.amap.api.maps2d), written for bxtrip: which map
 * controls show (kept; the stand-in map draws no controls).
 */
package com.amap.api.maps2d;

public final class UiSettings {
    boolean zoomControlsEnabled = true;
    boolean scaleControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }
}
