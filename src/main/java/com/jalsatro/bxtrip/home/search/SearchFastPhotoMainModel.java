/*
 * Requests one post's details with its shootId and the current login user's name, and passes the
 * data of a reply with the expected code to the presenter. setPresenter must be called before a
 * reply arrives when this model is its own callback; errors, cancels and other replies are dropped
 * without notice.
 */
package com.jalsatro.bxtrip.home.search;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.ShootDetail;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads one photo post (its pictures, text, author and recommended goods) for the detail screen.
 */
public class SearchFastPhotoMainModel implements ResultListener<HostBean<ShootDetail>> {
    SearchFastPhotoMainPresenter presenter;

    public void setPresenter(SearchFastPhotoMainPresenter presenter) {
        this.presenter = presenter;
    }

    public void loadData(ResultListener callback, int requestCode, String shootId) {
        Map<String, Object> map = new HashMap<>();
        map.put("shootId", shootId);
        map.put("userName", AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName());
        RequestManager request = new RequestManager();
        // With a null callback this model handles the reply; the request code is handed back
        // unchanged.
        request.enqueue(request.createRetrofit("http://back.tripapp.example:8080/").create(ApiService.class)
                .getShootDetail(map), callback == null ? this : callback, requestCode);
    }

    @Override
    public void onSuccess(HostBean<ShootDetail> result, int requestCode) {
        if ("00000".equals(result.getCode()) && result.getData() != null) {
            presenter.showDetail(result.getData());
        }
    }

    @Override
    public void onError(int requestCode) {
    }

    @Override
    public void onCancel(int requestCode) {
    }
}
