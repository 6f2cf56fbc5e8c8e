/*
 * Generic RecyclerView adapter base that holds the item list (T1) and an optional Context, while
 * subclasses supply holder creation and binding for T2. The item count is taken straight from the
 * current list, which can be swapped with setmListData.
 */
package com.jalsatro.bxtrip.Protocol;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter适配器基类
 */
public abstract class InitAdapterProtocol<T1,T2 extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T2>{

    List<T1> mListData = new ArrayList<T1>();



    Context mContext;

    int resLayoutAdater = -1;


    /**
     * Keeps the caller's list reference; mContext stays null with this constructor.
     */
    public InitAdapterProtocol(List<T1> mListData) {
        this.mListData = mListData;
    }

    public List<T1> getmListData() {
        return mListData;
    }

    public Context getmContext() {
        return mContext;
    }

    public InitAdapterProtocol(List<T1> mListData, Context context) {
        this.mListData = mListData;
        this.mContext = context;
    }

    public InitAdapterProtocol() {
    }

    public void setmListData(List<T1> mListData) {
        this.mListData = mListData;
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero items, so a subclass never binds against a missing
        // list.
        if (mListData == null || mListData.size() < 1) {
            return 0;
        }else {
            return mListData.size();
        }
    }

}
