/*
 * Owns one mall tab's two-column list. init builds the adapter with no items, start asks the
 * DataController to load, and showItems later swaps in the tab's items. init must run before
 * showItems, which uses the adapter init makes.
 */
package com.jalsatro.bxtrip.mall;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsatro.bxtrip.R;

import java.util.List;

/**
 * The views of one mall tab: its destinations (items of type T) in two columns.
 */
public class ListManager<T> {
    Fragment fragment;
    Context context;
    DataController controller;
    View rootView;
    MallHotAdapter adapter;

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setController(DataController controller) {
        this.controller = controller;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void init() {
        RecyclerView list = rootView.findViewById(R.id.rv_main);
        list.setLayoutManager(new GridLayoutManager(context, 2));
        adapter = new MallHotAdapter(null, context);
        list.setAdapter(adapter);
    }

    public void start() {
        // controller must be set before start runs, and the reply comes back through showItems.
        controller.loadData();
    }

    public MallHotAdapter getAdapter() {
        return adapter;
    }

    /**
     * The whole list is replaced and redrawn, not merged with earlier items.
     */
    public void showItems(List<T> items) {
        adapter.setmListData(items);
        adapter.notifyDataSetChanged();
    }
}
