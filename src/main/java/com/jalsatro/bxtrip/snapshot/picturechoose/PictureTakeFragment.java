/*
 * Camera page: onCreateView inflates the view, and onViewCreated links a CameraController with a
 * PhotoController and starts the camera controller on that view. The camera is released on every
 * pause and reopened on later resumes.
 */
package com.jalsatro.bxtrip.snapshot.picturechoose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;

public class PictureTakeFragment extends Fragment {
    View rootView;

    CameraController cameraPresenter = new CameraController();
    PhotoController photoPresenter = new PhotoController();

    /**
     * False until the first onResume ends, so the first resume after creation does not open the
     * camera here.
     */
    boolean hasResumed = false;

    @Override public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated( v, savedInstanceState );

        /**
         * 内容初始化
         */
        {
            cameraPresenter.setFragment( this );
            cameraPresenter.setContext( getContext() );
            cameraPresenter.setPhotoController( photoPresenter );

            photoPresenter.setCameraController( cameraPresenter );

            // rootView is set in onCreateView, which runs before onViewCreated, so it is not null
            // here.
            cameraPresenter.setRootView( rootView ); //设置显示根
        }

        cameraPresenter.initView();
        cameraPresenter.initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_picture_take, container, false );

        return rootView;
    }

    @Override public void onResume() {
        super.onResume();

        // Calls openCamera(0) only after an earlier resume and only if no camera is held, pairing
        // with releaseCamera in onPause.
        if (hasResumed && cameraPresenter.getCamera() == null) {
            cameraPresenter.openCamera( 0 );
        }

        hasResumed = true;
    }

    @Override public void onPause() {
        super.onPause();

        cameraPresenter.releaseCamera();
    }
}
