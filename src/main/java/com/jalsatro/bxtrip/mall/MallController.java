/*
 * Fetches the recommended goods and hands them to the MallRecyclerHelper given by
 * setRecyclerHelper, which must be set before a reply arrives.
 */
package com.jalsatro.bxtrip.mall;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.TravelGoodsRecommendGoods;

/**
 * Loads the mall's recommended goods for the mall home.
 */
public class MallController implements ResultListener<HostBean<TravelGoodsRecommendGoods>> {
    MallRecyclerHelper recyclerHelper;

    public void setRecyclerHelper(MallRecyclerHelper recyclerHelper) {
        this.recyclerHelper = recyclerHelper;
    }

    public void loadGoods() {
        RequestManager request = new RequestManager();
        request.enqueue(request.createRetrofit("https://shop.example:8443/").create(ApiService.class)
                .getRecommendGoods(), this, 1);
    }

    @Override
    public void onSuccess(HostBean<TravelGoodsRecommendGoods> result, int requestCode) {
        // Only a reply with code "00000" and data reaches the goods row. Any other reply, error or
        // cancel leaves the row as it was.
        if ("00000".equals(result.getCode()) && result.getData() != null) {
            recyclerHelper.showGoods(result.getData().getCurrentRecommendGoods());
        }
    }

    @Override
    public void onError(int requestCode) {
    }

    @Override
    public void onCancel(int requestCode) {
    }
}
