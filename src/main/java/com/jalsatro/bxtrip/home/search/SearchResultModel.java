/*
 * Holds the one keyword that all five result tabs share and pushes it into each tab's own data
 * holder, reaching them through the fragments of the SearchResultUI set by setUI; that UI must be
 * set before any other call. search reloads every tab from page 1, requestGuessWords fetches
 * suggestions for typed text, and guessWanted decides whether a suggestion reply is still shown.
 */
package com.jalsatro.bxtrip.home.search;

import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.Likeage;
import com.jalsatro.bxtrip.bean.SearchVideoResultBean;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The tabbed search's data: the keyword every tab searches, the suggested words, and the like and
 * collect state that other screens report back for a listed video.
 */
public class SearchResultModel implements ResultListener<HostBean<List<Likeage>>> {
    SearchResultUI ui;
    String keyword = "";
    /**
     * Set while the user types, and cleared by a search or by an emptied or unfocused box. A
     * suggestion reply that arrives while this is false is dropped.
     */
    boolean guessWanted;

    public void setUI(SearchResultUI ui) {
        this.ui = ui;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        // A null keyword becomes "", so no tab is handed a null keyword.
        this.keyword = keyword == null ? "" : keyword;
        ui.videoFragment.model.setKeywords(this.keyword);
        ui.userFragment.resultController.setKeywords(this.keyword);
        ui.scenicFragment.resultController.setKeywords(this.keyword);
        ui.goodsFragment.dataModel.getParams().put("keyword", this.keyword);
        ui.photoFragment.presenter.getQueryParam().put("keyword", this.keyword);
    }

    /** Every tab searches the word again from its first page. */
    public void search(String word) {
        // Cleared first so that suggestions requested before the search do not pop up over its
        // results.
        guessWanted = false;
        setKeyword(word);
        // The 1 passed as the page is replaced anyway, since mode 2 always asks for page 1.
        ui.videoFragment.model.loadData(null, 2, 1);
        ui.userFragment.resultController.loadData(null, 2, keyword);
        ui.scenicFragment.resultController.loadData(null, 2, keyword);
        ui.goodsFragment.dataModel.requestData(null, 2, ui.goodsFragment.dataModel.getParams());
        ui.photoFragment.presenter.loadData(null, 2, ui.photoFragment.presenter.getQueryParam());
    }

    public void requestGuessWords(String like) {
        guessWanted = true;
        RequestManager request = new RequestManager();
        request.enqueue(request.createRetrofit("http://back.tripapp.example:8080/").create(ApiService.class)
                .getLikeages(like), this, 1);
    }

    /** A like or collect made on the video's own page shows in the video tab too. */
    public void syncVideoInfo(TCVideoInfo info) {
        List<SearchVideoResultBean.video> videos = ui.videoFragment.model.getVideoList();
        for (SearchVideoResultBean.video video : videos) {
            // Rows with no serial never match. Every row with the same serial is updated, and the
            // tab redraws even when no row matched.
            if (video.getSerial() != null && video.getSerial().equals(info.getSerial())) {
                video.setLike(info.isLike());
                video.setLikeCount((int) info.getLikeCount());
                video.setCollect(info.isCollect());
            }
        }
        ui.videoFragment.ui.refreshAdapter();
    }

    @Override
    public void onSuccess(HostBean<List<Likeage>> result, int requestCode) {
        if (guessWanted && "00000".equals(result.getCode())) {
            ui.showGuessWords(result.getData() == null ? new ArrayList<Likeage>() : result.getData());
        }
    }

    @Override
    public void onError(int requestCode) {
    }

    @Override
    public void onCancel(int requestCode) {
    }
}
