package com.jalsatro.bxtrip.snapshot.videopublish;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.RecommendTabBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tag search: the tags whose names hold the typed word (MAX_COUNT at most) and, unless one
 * is named just so, a first row offering the word as a new tag (ADD_ITEM_ID; the server makes it
 * when the post is published).
 */
public class TabSearchHelper implements ResultListener<HostBean<List<RecommendTabBean>>> {
    public static final int ADD_ITEM_ID = -1;
    public static final int MAX_COUNT = 20;

    TabPresenter presenter;
    String keyword = "";
    int searchId;

    public void attachPresenter(TabPresenter presenter) {
        this.presenter = presenter;
    }

    /** Searches the typed word again (tags may have been made meanwhile). */
    public void refresh() {
        search(keyword);
    }

    void search(String keyword) {
        this.keyword = keyword;
        searchId++;
        if (keyword.isEmpty()) {
            presenter.showSearchResults(keyword, new ArrayList<RecommendTabBean>());
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageSize", MAX_COUNT);
        RequestManager manager = new RequestManager();
        manager.enqueue(manager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).searchTabs(params), this, searchId);
    }

    @Override
    public void onSuccess(HostBean<List<RecommendTabBean>> result, int requestCode) {
        if (requestCode != searchId || !"00000".equals(result.getCode()) || result.getData() == null || keyword.isEmpty()) {
            return;
        }
        List<RecommendTabBean> items = new ArrayList<>(result.getData());
        boolean named = false;
        for (RecommendTabBean item : items) {
            named |= keyword.equals(item.getName());
        }
        if (!named) {
            items.add(0, new RecommendTabBean(ADD_ITEM_ID, keyword));
        }
        presenter.showSearchResults(keyword, items);
    }

    @Override
    public void onError(int requestCode) {
    }

    @Override
    public void onCancel(int requestCode) {
    }
}
