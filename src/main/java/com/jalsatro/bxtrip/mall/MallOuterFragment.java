/*
 * Shows the mall list for goods outside the port with the same setup as MallHotFragment, reusing
 * the fragment_mall_hot layout. Each onCreateView inflates a new view, links a ListManager and
 * DataController to each other, then runs init and start.
 */
package com.jalsatro.bxtrip.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;

/**
 * @Description 商城港外商品
 */
public class MallOuterFragment extends Fragment {

    View rootView;

    DataController dataController = new DataController();


    ListManager listManager = new ListManager<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Nothing is cached here, so every view creation repeats the setup on the same manager and
        // controller instances.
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
        if(listManager.getAdapter() != null){
            // The adapter exists only after ListManager has built it. When present, each resume
            // redraws the rows from the current data.
            listManager.getAdapter().notifyDataSetChanged();
        }
    }
}
