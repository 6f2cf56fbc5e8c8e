/*
 * Stand-in for the AMap 2D map SDK's Marker (com.amap.api.maps2d.model), written for bxtrip: a marker
 * on the map.
 */
package com.amap.api.maps2d.model;

public final class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
