/*
 * Keeps the paging shared by the user and scenic search tabs, leaving each subclass only rows,
 * which picks its list out of a reply. loadData sends the keyword and page, and onSuccess merges
 * the chosen rows into listData and moves currentPage and lastPage on. The Ui given by setUi is
 * told to stop refreshing after every outcome. setUi must come before any load, since every path
 * calls ui.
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
 * Data side of a search results tab (scenic spots, users): the keyword and the pages loaded so far.
 * Mode 1 loads the next page until a short page marks the last one; mode 2 starts again from page 1.
 */
public abstract class SearchResultController<T> implements ResultListener<HostBean<SearchVideoResultBean>> {
    static final int PAGE_SIZE = 10;

    /** The tab's screen side, as a reply changes it. */
    public interface Ui {
        boolean setRefreshUi(boolean status);

        void refreshAdapter();

        void updateEmptyView();
    }

    Ui ui;
    String keywords = "";
    List<T> listData = new ArrayList<>();
    int currentPage = 1;
    boolean lastPage = false;

    public void loadData(ResultListener callback, int mode, String keywords) {
        // The word searched is the keywords argument, not the keywords field. Mode 1 with
        // currentPage 2 requests page 2 unless lastPage is set; mode 2 always requests page 1 and
        // ignores lastPage.
        int page = mode == 2 ? 1 : currentPage;
        if (mode != 2 && lastPage) {
            ui.setRefreshUi(false);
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
        ui.setRefreshUi(false);
        if ("00000".equals(result.getCode()) && result.getData() != null) {
            List<T> found = rows(result.getData());
            // A subclass may return null when the reply lacks its rows. That counts as an empty
            // page, so lastPage turns true.
            if (found == null) {
                found = new ArrayList<>();
            }
            // Only a first-page reply clears the list, so a refresh replaces the rows while load
            // more appends to them.
            if (page == 1) {
                listData.clear();
            }
            listData.addAll(found);
            currentPage = page + 1;
            lastPage = found.size() < PAGE_SIZE;
            ui.refreshAdapter();
        }
        ui.updateEmptyView();
    }

    @Override
    public void onError(int page) {
        ui.setRefreshUi(false);
    }

    @Override
    public void onCancel(int page) {
        ui.setRefreshUi(false);
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /** This tab's rows of a search reply. */
    abstract List<T> rows(SearchVideoResultBean data);

    public List<T> getListData() {
        return listData;
    }

    public void setUi(Ui ui) {
        this.ui = ui;
    }
}
