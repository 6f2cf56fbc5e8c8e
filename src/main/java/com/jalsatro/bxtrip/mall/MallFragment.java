/*
 * Hosts the mall home page. The first onCreateView inflates mall_fragment, links a
 * MallRecyclerHelper and MallController to each other, gives the helper its root view, then runs
 * init and start. Later calls return the same cached view.
 */
package com.jalsatro.bxtrip.mall;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseFragment;

/**
 * Description 商城首页
 */
public class MallFragment extends BaseFragment {

    MallController mallController = new MallController();

    MallRecyclerHelper recyclerHelper = new MallRecyclerHelper();

    private View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The wiring, init and start run once per fragment instance, because rootView stays set
        // after the first pass.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.mall_fragment, container, false);
            recyclerHelper.setFragment(this);
            recyclerHelper.setContext(getContext());
            recyclerHelper.setController(mallController);
            mallController.setRecyclerHelper(recyclerHelper);
            recyclerHelper.setRootView(rootView);
            recyclerHelper.init();
            recyclerHelper.start();
        }else {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again. Adding it while still attached would throw.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public View getRootView() {
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
