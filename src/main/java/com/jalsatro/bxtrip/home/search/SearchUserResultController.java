/*
 * Picks the user rows out of a search reply, so that SearchResultController pages and lists them
 * for the user tab.
 */
package com.jalsatro.bxtrip.home.search;

import com.jalsatro.bxtrip.bean.SearchVideoResultBean;

import java.util.List;

/** Data side of the user search results. */
public class SearchUserResultController extends SearchResultController<SearchVideoResultBean.user> {
    @Override
    List<SearchVideoResultBean.user> rows(SearchVideoResultBean data) {
        return data.getUser();
    }
}
