/*
 * Sets up a screen from the picture_editor_activity layout and keeps its two RelativeLayout
 * containers in fields. onCreate inflates the layout first, because initViews looks both views up
 * in it.
 */
package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;

public class PictureEditorActivity extends BaseActivity {
    RelativeLayout cameraView;//主界面
    RelativeLayout bottomBar;//底

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picture_editor_activity);
        initViews();
    }

    public void initViews() {
        cameraView = (RelativeLayout) findViewById(R.id.lsq_cameraView);
        bottomBar = (RelativeLayout) findViewById(R.id.lsq_bottomBar);
    }

}
