/*
 * Hosts the photo grid: onCreateView inflates fragment_picture_choose and hands it to a
 * PictureChooseController, linked both ways with a ChooseListener, before asking the controller to
 * build its views and load data.
 */
package com.jalsatro.bxtrip.snapshot.picturechoose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;

public class PictureChooseFragment extends Fragment {
    View rootView;

    PictureChooseController chooser = new PictureChooseController();
    ChooseListener chooseListener = new ChooseListener();

    @Override public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated( v, savedInstanceState );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_picture_choose, container, false );

        /**
         * 内容初始化
         */
        {
            // The controller and the listener point at each other, so both links and the root view
            // are set before initView and initData are called.
            chooser.setFragment( this );
            chooser.setContext( getContext() );
            chooser.setChooseListener( chooseListener );

            //点击者初始化
            chooseListener.setController( chooser );

            chooser.setRootView( rootView ); //设置显示根
        }

        chooser.initView();
        chooser.initData();

        return rootView;
    }

    @Override public void onResume() {
        super.onResume();

        // Redraws the grid on every resume when it has items; the null check covers a controller
        // that has no adapter yet.
        if (chooser.getAdapter() != null && !chooser.getAdapter().getmListData().isEmpty()) {
            chooser.getAdapter().notifyDataSetChanged();
        }
    }
}
