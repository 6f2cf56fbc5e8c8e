/*
 * Lets the user pick a local JPEG or PNG image. It queries the media store for those two MIME
 * types, lists their file paths newest-modified first in a grid, and when a cell is tapped it
 * returns that path as the "pic" extra with RESULT_OK and closes.
 */
package com.jalsatro.bxtrip.mine;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.mine.adapter.LocalPicAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 */
public class NativePicActivity extends Activity implements View.OnClickListener {

    private double scale = 1.0;
    private LocalPicAdapter imageAdapter;

    // 从SDCard加载图片
    private List<String> loadImagePaths() {
        List<String> filePaths = new ArrayList<>();
        // When external storage is not mounted, it shows a toast and returns an empty list, so the
        // grid starts empty.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return filePaths;
        }
        // 只查询jpg和png的图片
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        // The two placeholders are joined with "or", so both MIME types match. Rows are sorted
        // ascending by DATE_MODIFIED.
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
        // Walking from the last row backwards reverses the ascending sort, so the most recently
        // modified image comes first. moveToLast is false when there are no rows, which leaves the
        // list empty.
        if (mCursor.moveToLast()) {
            do {
                // 获取图片的路径
                String path = mCursor.getString(mCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA));
                filePaths.add(path);
            } while (mCursor.moveToPrevious());
            mCursor.close();
        }
        return filePaths;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout: {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_clip_native_pic);
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        GridView mGridView = (GridView) findViewById(R.id.child_grid);
        imageAdapter = new LocalPicAdapter(this, loadImagePaths(), mGridView);
        mGridView.setAdapter(imageAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter maps the grid position back to the path list built by
                // loadImagePaths.
                String imagePath = imageAdapter.getPath(position);
                Intent data = new Intent();
                data.putExtra("pic", imagePath);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
