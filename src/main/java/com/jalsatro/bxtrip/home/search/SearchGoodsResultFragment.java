/*
 * Hosts the goods search result list. It creates one SearchGoodsResultUI and one GoodsDataModel,
 * links them to each other, and lets the UI object bind views, build the grid and attach listeners
 * on the inflated layout.
 */
package com.jalsatro.bxtrip.home.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;

public class SearchGoodsResultFragment extends Fragment {
    View rootView;

    SearchGoodsResultUI resultUI = new SearchGoodsResultUI();
    GoodsDataModel dataModel = new GoodsDataModel();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_search_goods_result, container, false);

        // The UI and the model are linked in both directions before any setup. setupRecyclerView
        // calls dataModel at once, and the model reports back through the UI.
        resultUI.setFragment(this);
        resultUI.setContext(this.getContext());
        resultUI.setDataModel(dataModel);
        dataModel.setUI(resultUI);

        // The order matters: bindViews must run first, because setupRecyclerView and
        // setupListeners use recyclerView and refreshLayout, which bindViews looks up.
        resultUI.bindViews(rootView);
        resultUI.setupRecyclerView();
        resultUI.setupListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
