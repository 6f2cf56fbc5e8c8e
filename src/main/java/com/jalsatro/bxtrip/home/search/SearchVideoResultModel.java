/*
 * Runs the video tab's paged search. loadData sends the keyword and page, and onSuccess merges the
 * reply's videos into videoList and moves currentPage and lastPage on. Unlike the other tabs, the
 * caller passes the page itself, and getCurrentPage supplies it for load more. The ui given by
 * setUi is told to stop refreshing after every outcome, and to redraw only after a reply with code
 * "00000" and data.
 */
package com.jalsatro.bxtrip.home.search;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.SearchVideoResultBean;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data side of the video search results: the keyword, the pages loaded so far and whether the last
 * page has come. Mode 1 loads the next page (the first load and load more), mode 2 starts again from
 * page 1 (pull-to-refresh, a new search).
 */
public class SearchVideoResultModel implements ResultListener<HostBean<SearchVideoResultBean>> {
    static final int PAGE_SIZE = 10;

    SearchVideoResultUI ui;
    String keywords = "";
    List<SearchVideoResultBean.video> videoList = new ArrayList<>();
    int currentPage = 1;
    boolean lastPage = false;

    /**
     * Mode 2 replaces page with 1 and skips the lastPage check. Any other mode requests the page
     * given, unless lastPage is set, in which case it only stops the refresh indicator.
     */
    public void loadData(ResultListener callback, int mode, int page) {
        if (mode == 2) {
            page = 1;
        } else if (lastPage) {
            ui.setRefreshLayoutState(false);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("content", keywords);
        map.put("currentPage", page);
        map.put("pageSize", PAGE_SIZE);
        map.put("userName", AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName());
        RequestManager request = new RequestManager();
        request.enqueue(request.createRetrofit("http://back.tripapp.example:8080/").create(ApiService.class)
                .searchResults(map), callback == null ? this : callback, page);
    }

    @Override
    public void onSuccess(HostBean<SearchVideoResultBean> result, int page) {
        ui.setRefreshLayoutState(false);
        if ("00000".equals(result.getCode()) && result.getData() != null) {
            // A reply without videos counts as an empty page.
            List<SearchVideoResultBean.video> found = result.getData().getVideo() == null
                    ? new ArrayList<SearchVideoResultBean.video>() : result.getData().getVideo();
            if (page == 1) {
                videoList.clear();
            }
            videoList.addAll(found);
            // Example: page 2 bringing 10 videos sets currentPage to 3 and keeps lastPage false;
            // page 3 bringing 4 videos then sets lastPage to true.
            currentPage = page + 1;
            lastPage = found.size() < PAGE_SIZE;
            ui.refreshAdapter();
        }
        ui.updateEmptyView();
    }

    @Override
    public void onError(int page) {
        ui.setRefreshLayoutState(false);
    }

    @Override
    public void onCancel(int page) {
        ui.setRefreshLayoutState(false);
    }

    public List<SearchVideoResultBean.video> getVideoList() {
        return videoList;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setUi(SearchVideoResultUI ui) {
        this.ui = ui;
    }
}
