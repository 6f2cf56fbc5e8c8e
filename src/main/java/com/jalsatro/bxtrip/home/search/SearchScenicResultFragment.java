/*
 * Hosts the scenic search results screen: it inflates the layout and hands the views to a
 * SearchScenicResultUI, which it links to a SearchScenicResultController in both directions.
 */
package com.jalsatro.bxtrip.home.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;

public class SearchScenicResultFragment extends Fragment {
    SearchScenicResultUI resultUi = new SearchScenicResultUI();
    SearchScenicResultController resultController = new SearchScenicResultController();
    View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_search_scenic_result, container,false);

        // Both links must be in place before setupRecyclerView, which calls the controller.
        // bindViews must run before setup and listener binding because both use the views it
        // finds.
        resultUi.setFragment(this);
        resultUi.setContext(getContext());
        resultUi.setController(resultController);
        resultController.setUi(resultUi);

        resultUi.bindViews(rootView);
        resultUi.setupRecyclerView();
        resultUi.bindListeners();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
