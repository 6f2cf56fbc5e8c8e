/*
 * DiffUtil callback with fixed answers: it reports one old item and two new items, and treats
 * every compared pair as the same item with the same contents.
 */
package com.jalsatro.base.base;

import android.support.v7.util.DiffUtil;

public final class BaseAdapter$update$1 extends DiffUtil.Callback {

    @Override
    public int getOldListSize() {
        return 1;
    }

    @Override
    public int getNewListSize() {
        return 2;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return true;
    }
}
