/*
 * Routes RecyclerView's create and bind callbacks straight to two abstract methods. A subclass
 * supplies the view holders and their binding, while getItemCount and the data stay wholly its
 * own.
 */
package com.jalsatro.bxtrip.video.videoeditor.common.widget;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 列表适配器基类：子类创建和绑定各项
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract VH createFilterViewHolder(ViewGroup parent, int viewType);

    public abstract void bindFilterViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFilterViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        bindFilterViewHolder(holder, position);
    }
}
