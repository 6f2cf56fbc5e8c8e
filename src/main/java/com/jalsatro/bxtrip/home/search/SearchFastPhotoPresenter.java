/*
 * Runs the photo tab's paged search. loadData sends the page fields along with the keyword map,
 * and onSuccess folds each reply into dataList and moves currentPage and lastPage on. The view
 * given by setView is told to stop refreshing after every reply, error or cancel, and is told to
 * redraw only after a reply with code "00000".
 */
package com.jalsatro.bxtrip.home.search;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.SearchFastPhotoBean;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the photo posts found for the keyword into the photo tab. Mode 1 loads the next page until a
 * short page marks the last one; mode 2 starts again from page 1.
 */
public class SearchFastPhotoPresenter implements ResultListener<HostBean<List<SearchFastPhotoBean>>> {
    /**
     * A reply shorter than this marks the last page. A full page of 10 leads to one more request,
     * which ends paging if it comes back empty.
     */
    static final int PAGE_SIZE = 10;

    SearchFastPhotoUI view;
    Map<String, Object> queryParam = new HashMap<>();
    List<SearchFastPhotoBean> dataList = new ArrayList<>();
    int currentPage = 1;
    boolean lastPage = false;

    /**
     * The page fields are written into the map passed in, not into the queryParam field.
     * SearchResultModel passes queryParam itself, so the keyword it put there earlier rides along.
     * This object is the listener only when callback is null. Example: mode 1 with currentPage 3
     * asks for page 3, while mode 2 asks for page 1 even when lastPage is set.
     */
    public void loadData(ResultListener callback, int mode, Map<String, Object> queryParam) {
        int page = mode == 2 ? 1 : currentPage;
        if (mode != 2 && lastPage) {
            view.startRefresh(false);
            return;
        }
        queryParam.put("currentPage", page);
        queryParam.put("pageSize", PAGE_SIZE);
        queryParam.put("userName", AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName());
        RequestManager request = new RequestManager();
        request.enqueue(request.createRetrofit("http://back.tripapp.example:8080/").create(ApiService.class)
                .searchSnapshots(queryParam), callback == null ? this : callback, page);
    }

    @Override
    public void onSuccess(HostBean<List<SearchFastPhotoBean>> result, int page) {
        view.startRefresh(false);
        if ("00000".equals(result.getCode())) {
            List<SearchFastPhotoBean> found = result.getData() == null ? new ArrayList<SearchFastPhotoBean>() : result.getData();
            if (page == 1) {
                dataList.clear();
            }
            dataList.addAll(found);
            // Example: page 3 returning 7 rows sets currentPage to 4 and lastPage to true, so the
            // next mode 1 call stops at once.
            currentPage = page + 1;
            lastPage = found.size() < PAGE_SIZE;
            view.refreshAdapter();
        }
        view.updateEmptyView();
    }

    @Override
    public void onError(int page) {
        view.startRefresh(false);
    }

    @Override
    public void onCancel(int page) {
        view.startRefresh(false);
    }

    public Map<String, Object> getQueryParam() {
        return queryParam;
    }

    public List<SearchFastPhotoBean> getDataList() {
        return dataList;
    }

    public void setView(SearchFastPhotoUI view) {
        this.view = view;
    }
}
