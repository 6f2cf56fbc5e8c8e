/*
 * Runs the topic search for TalkPresenter. search stores the word and, unless it is empty, asks
 * the server for up to MAX_COUNT matches, tagging the request with a fresh searchId. onSuccess
 * keeps only the reply to the latest request and hands its list, with the offer row when needed,
 * to showSearchResults.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.RecommendTalkBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The topic search: the topics whose names hold the typed word (MAX_COUNT at most) and, unless one
 * is named just so, a first row offering the word as a new topic (ADD_ITEM_ID; the server makes it
 * when the post is published).
 */
public class TalkSearchHelper implements ResultListener<HostBean<List<RecommendTalkBean>>> {
    public static final int ADD_ITEM_ID = -1;
    public static final int MAX_COUNT = 20;

    TalkPresenter presenter;
    String keyword = "";
    int searchId = 0;

    public void attachPresenter(TalkPresenter presenter) {
        this.presenter = presenter;
    }

    void search(String keyword) {
        this.keyword = keyword;
        // Bumped even for an empty word, so a reply still in flight for an earlier word is dropped
        // in onSuccess.
        searchId++;
        if (keyword.isEmpty()) {
            presenter.showSearchResults(keyword, new ArrayList<RecommendTalkBean>());
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageSize", MAX_COUNT);
        RequestManager manager = new RequestManager();
        manager.enqueue(manager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).searchTalks(params), this, searchId);
    }

    @Override
    public void onSuccess(HostBean<List<RecommendTalkBean>> result, int requestCode) {
        // Replies that arrive out of order are ignored: typing "be" then "bea" makes ids 1 and 2,
        // and a late reply tagged 1 changes nothing.
        if (requestCode != searchId || !"00000".equals(result.getCode()) || result.getData() == null || keyword.isEmpty()) {
            return;
        }
        List<RecommendTalkBean> items = new ArrayList<>(result.getData());
        boolean named = false;
        for (RecommendTalkBean item : items) {
            // The match is exact and case-sensitive; with the offer row added, the list can hold
            // MAX_COUNT + 1 rows.
            named |= keyword.equals(item.getName());
        }
        if (!named) {
            items.add(0, new RecommendTalkBean(ADD_ITEM_ID, keyword));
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
