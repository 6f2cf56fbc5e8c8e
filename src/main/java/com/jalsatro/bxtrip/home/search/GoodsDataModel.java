/*
 * Model behind the goods search results. requestData writes page and rows into the map it is given
 * and enqueues the search with the page number as the request code, so onSuccess can tell a first
 * page from a later one; the UI set with setUI must exist before any request, since every reply
 * and the stop path use it.
 */
package com.jalsatro.bxtrip.home.search;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.SearchGoodsResultBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data side of the goods search results: the query (keyword, page, rows) and the goods loaded so
 * far. Mode 1 loads the next page until all totalRows are in; mode 2 starts again from page 1.
 */
public class GoodsDataModel implements ResultListener<HostBean<SearchGoodsResultBean>> {
    static final int PAGE_SIZE = 10;

    SearchGoodsResultUI ui;
    Map<String, Object> params = new HashMap<>();
    List<SearchGoodsResultBean.goods> dataList = new ArrayList<>();
    /**
     * -1 until the first reply, so the first mode-1 call always requests.
     */
    int totalRows = -1;

    public void requestData(ResultListener callback, int mode, Map<String, Object> params) {
        if (mode == 2) {
            params.put("page", 1);
        } else if (totalRows >= 0 && dataList.size() >= totalRows) {
            ui.startRefresh(false);
            return;
        } else {
            // The next page follows the goods loaded: with 20 in the list, page 3 is requested.
            params.put("page", dataList.size() / PAGE_SIZE + 1);
        }
        params.put("rows", PAGE_SIZE);
        RequestManager request = new RequestManager();
        // A non-null callback gets the reply instead of this model, which then keeps its list
        // unchanged.
        request.enqueue(request.createRetrofit("https://shop.example:8443/").create(ApiService.class)
                .searchGoods(params), callback == null ? this : callback, (int) params.get("page"));
    }

    @Override
    public void onSuccess(HostBean<SearchGoodsResultBean> result, int page) {
        ui.startRefresh(false);
        if ("00000".equals(result.getCode()) && result.getData() != null) {
            if (page == 1) {
                // A page-1 reply replaces the list, so mode 2 keeps the old goods shown until new
                // ones arrive.
                dataList.clear();
            }
            if (result.getData().getGoodsDataList() != null) {
                dataList.addAll(result.getData().getGoodsDataList());
            }
            totalRows = result.getData().getTotalRows();
            ui.refreshData();
        }
        ui.updateEmptyState();
    }

    @Override
    public void onError(int page) {
        ui.startRefresh(false);
    }

    @Override
    public void onCancel(int page) {
        ui.startRefresh(false);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public List<SearchGoodsResultBean.goods> getDataList() {
        return dataList;
    }

    public void setUI(SearchGoodsResultUI ui) {
        this.ui = ui;
    }
}
