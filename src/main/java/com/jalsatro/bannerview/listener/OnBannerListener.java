/*
 * Single-method callback that reports the position of a clicked banner.
 */
package com.jalsatro.bannerview.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
