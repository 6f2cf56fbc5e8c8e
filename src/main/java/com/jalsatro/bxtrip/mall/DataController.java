/*
 * Fetches the mall's destination lists on each load and shows, in its ListManager, only the list
 * matching that manager's fragment. listManager must be set, together with its fragment, before a
 * reply arrives.
 */
package com.jalsatro.bxtrip.mall;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.TravelGoodsDestinationRecommendGoods;

/**
 * Loads the mall's destinations and gives a tab its own list: the inner tab the domestic ones, the
 * outer tab those abroad, the hot tab the hot ones.
 */
public class DataController implements ResultListener<HostBean<TravelGoodsDestinationRecommendGoods>> {
    ListManager<TravelGoodsDestinationRecommendGoods.Outer> listManager;

    public void setListManager(ListManager<TravelGoodsDestinationRecommendGoods.Outer> listManager) {
        this.listManager = listManager;
    }

    public void loadData() {
        RequestManager request = new RequestManager();
        request.enqueue(request.createRetrofit("https://shop.example:8443/").create(ApiService.class)
                .getRecommendDestinations(), this, 1);
    }

    @Override
    public void onSuccess(HostBean<TravelGoodsDestinationRecommendGoods> result, int requestCode) {
        // A reply with another code or with no data changes nothing.
        if ("00000".equals(result.getCode()) && result.getData() != null) {
            TravelGoodsDestinationRecommendGoods data = result.getData();
            // Any fragment that is neither MallInnerFragment nor MallOuterFragment gets the hot
            // list, the hot tab included.
            if (listManager.fragment instanceof MallInnerFragment) {
                listManager.showItems(data.getInner());
            } else if (listManager.fragment instanceof MallOuterFragment) {
                listManager.showItems(data.getOuter());
            } else {
                listManager.showItems(data.getHot());
            }
        }
    }

    /**
     * A failed or cancelled load leaves the list as it was and is not retried.
     */
    @Override
    public void onError(int requestCode) {
    }

    @Override
    public void onCancel(int requestCode) {
    }
}
