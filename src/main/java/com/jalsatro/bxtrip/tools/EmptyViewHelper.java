package com.jalsatro.bxtrip.tools;

import android.view.View;

/**
 * Makes a list's empty view start a retry when tapped.
 */
public class EmptyViewHelper {

    public interface OnRetryListener {
        void onRetry();
    }

    public void bindRetry(View emptyView, final OnRetryListener listener) {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry();
            }
        });
    }
}
