package com.jalsatro.bxtrip.widget.swipelistview;

import android.widget.BaseAdapter;

/** An adapter for a list whose rows can be swiped open; each row can say whether it may be. */
public abstract class BaseSwipeListAdapter extends BaseAdapter {

    public boolean isSwipeEnabled(int position) {
        return true;
    }
}
