/*
 * Shows the hot goods list. Each onCreateView inflates fragment_mall_hot, links a ListManager and
 * DataController to each other, gives the manager the new view, then runs init and start.
 */
package com.jalsatro.bxtrip.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;

/**
 * @Description 商城热门商品
 */
public class MallHotFragment extends Fragment {

    View rootView;

    DataController dataController = new DataController();


    ListManager listManager = new ListManager<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is cached, so each view creation repeats the whole setup on the same ListManager
        // and DataController.
        rootView = inflater.inflate(R.layout.fragment_mall_hot, container, false);
        listManager.setFragment(this);
        listManager.setContext(getContext());
        listManager.setController(dataController);
        dataController.setListManager(listManager);
        listManager.setRootView(rootView);
        listManager.init();
        listManager.start();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until ListManager creates one. When set, each resume redraws the
        // rows from the current data.
        if(listManager.getAdapter() != null){
            listManager.getAdapter().notifyDataSetChanged();
        }
    }
}
