/*
 * Sets up the mall home. init makes the goods row and the three destination tabs, start asks the
 * MallController to load goods, and showGoods fills the row when they arrive. The setters must run
 * before init, and init must run before showGoods, which uses the adapter init makes.
 */
package com.jalsatro.bxtrip.mall;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsatro.bxtrip.Protocol.InitViewPagerAdapter;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.TravelGoodsRecommendGoods;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The mall home's views: the recommended goods in a row, then the destinations in three tabs (hot,
 * inner, outer), each its own fragment.
 */
public class MallRecyclerHelper {
    MallFragment fragment;
    Context context;
    MallController controller;
    View rootView;
    MallAdapter adapter;

    public void setFragment(MallFragment fragment) {
        this.fragment = fragment;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setController(MallController controller) {
        this.controller = controller;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void init() {
        AppUtils.fitStatusBarView(context, rootView.findViewById(R.id.frg_status_bar));
        RecyclerView goodsList = rootView.findViewById(R.id.rv_main);
        goodsList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter starts with no items until showGoods supplies them.
        adapter = new MallAdapter(null, context);
        goodsList.setAdapter(adapter);

        final Fragment[] pages = {new MallHotFragment(), new MallInnerFragment(), new MallOuterFragment()};
        // Titles pair with pages by position, so the string array must list hot, inner and outer
        // in that order.
        final String[] titles = context.getResources().getStringArray(R.array.mall_tabs);
        ViewPager pager = rootView.findViewById(R.id.vp_mall);
        // The child fragment manager is used because the tab pages live inside the mall fragment.
        InitViewPagerAdapter pagerAdapter = new InitViewPagerAdapter(fragment.getChildFragmentManager(), pages);
        pagerAdapter.setTitles(Arrays.asList(titles));
        pager.setAdapter(pagerAdapter);
        ((TabLayout) rootView.findViewById(R.id.tab_mall)).setupWithViewPager(pager);
    }

    public void start() {
        controller.loadGoods();
    }

    public void showGoods(List<TravelGoodsRecommendGoods.CurrentRecommendGoods> goods) {
        // Each call replaces the whole row rather than adding to it.
        adapter.setmListData(goods);
        adapter.notifyDataSetChanged();
    }
}
