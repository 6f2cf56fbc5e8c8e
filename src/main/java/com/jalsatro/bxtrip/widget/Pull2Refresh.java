/*
 * A LinearLayout that can be registered as a list's scroll listener. Both scroll callbacks have
 * empty bodies, so scroll events reaching it change nothing.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;

public class Pull2Refresh extends LinearLayout implements AbsListView.OnScrollListener{
    public Pull2Refresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
