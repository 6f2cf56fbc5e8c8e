/*
 * Hosts the user search results screen: it inflates the layout and links a SearchUserResultUI and
 * a SearchUserResultController to each other before the UI touches any view.
 */
package com.jalsatro.bxtrip.home.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;

public class SearchUserResultFragment extends Fragment {
    SearchUserResultUI resultUi = new SearchUserResultUI();
    SearchUserResultController resultController = new SearchUserResultController();
    View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_search_user_result, container,false);

        resultUi.setFragment(this);
        resultUi.setContext(getContext());
        resultUi.setController(resultController);
        resultController.setUi(resultUi);

        // bindViews must come first because setupRecyclerView and bindListeners use the views it
        // finds. setupRecyclerView also starts the first controller load.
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
