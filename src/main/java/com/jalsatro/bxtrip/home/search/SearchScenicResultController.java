package com.jalsatro.bxtrip.home.search;

import com.jalsatro.bxtrip.bean.SearchVideoResultBean;

import java.util.List;

/** Data side of the scenic spot search results. */
public class SearchScenicResultController extends SearchResultController<SearchVideoResultBean.scenic> {
    @Override
    List<SearchVideoResultBean.scenic> rows(SearchVideoResultBean data) {
        return data.getScenic();
    }
}
