/*
 * Legacy single-method callback reporting the position of a clicked banner.
 */
package com.jalsatro.bannerview.listener;

@Deprecated
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
