/*
 * Hosts the snapshot editing screen. onCreate wires a controller and a bridge to each other and to
 * this activity, hands the controller the decor view, has it build views and data, and then asks
 * for runtime permissions. Results from child screens come back through onActivityResult: request
 * 10001 puts one edited image into the controller's list at the returned index and refreshes it,
 * and request 10002 stores a recorded voice path and its duration when the file exists. The
 * activity also listens on the default EventBus for a SnapshotFinishBean and finishes when one
 * arrives; it registers in onCreate and unregisters in onDestroy.
 */
package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.SnapshotFinishBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SnapshotEditActivity extends Activity {
    SnapshotEditBridge bridge = new SnapshotEditBridge();
    SnapshotEditController controller = new SnapshotEditController();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_edit);
        // All wiring between activity, controller and bridge is in place before initViews and
        // initData run.
        controller.setContext((Context) this);
        controller.setActivity(this);
        controller.setBridge(bridge);
        bridge.setController(controller);

        // The decor view is the window's top view, so the controller can reach any view of the
        // inflated layout from it; setContentView must run before this.
        controller.setRootView(getWindow().getDecorView());
        controller.initViews();
        controller.initData();
        checkAndRequestPermissions();

        EventBus.getDefault().register(this);
    }

    /**
     * Returns true when no request is needed. Below Android 6.0 (API 23) permissions are granted
     * at install time. From 6.0 on, it collects whichever of camera, audio recording and external
     * storage write is not yet granted. If any are missing, it asks for all of them in one call
     * with request code 100 and returns false without waiting for the answer. onCreate does not
     * use the return value.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.CAMERA);//摄像头权限
            }
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);//录音权限
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);//sd卡读写权限
            }
            if (permissionsList.size() != 0) {
                //不具备——请求权限
                ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[]{}), 100);
                return false;//不具备
            } else {
                return true;//具备
            }
        } else {
            //6.0以下无需运行时权限请求
            return true;//具备
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("----------------->>activityResult=");
        // Request 10001 carries an edited image, with imgUrl as the new path and imgUrlIndex as
        // its slot; the index defaults to -1 when the extra is absent. Removing and then adding at
        // the same index replaces the entry in place: [a, b, c] with index 1 becomes [a, new, c].
        // The index must be below the list size.
        if (requestCode == 10001) {
            if (controller.getImageList() != null && data != null) {
                String imgUrl = data.getStringExtra("imgUrl");
                int tag = data.getIntExtra("imgUrlIndex", -1);
                if (!TextUtils.isEmpty(imgUrl) && tag > -1) {
                    BxApplication.showLog(" xxxxxx file=" + imgUrl + ",index=" + tag);
                    controller.getImageList().remove(tag);
                    controller.getImageList().add(tag, imgUrl);
                    // Set before refreshImages, so the refresh sees the replaced slot as the
                    // current one.
                    controller.currentIndex = tag;
                    controller.refreshImages(controller.getImageList());
                }
            }
        } else if (requestCode == 10002) {
            // Request 10002 returns a voice recording. The path is kept only when the file is
            // present on disk, and the duration defaults to 0 when the extra is missing.
            if (data != null) {
                String voiceUrl = data.getStringExtra("voiceUrl");
                long time = data.getLongExtra("voiceDurationTime", 0L);
                if (!TextUtils.isEmpty(voiceUrl)) {
                    File file = new File(voiceUrl);
                    if (file.exists()) {
                        controller.setVoicePath(voiceUrl);
                        controller.setVoiceDuration(time);
                        System.out.println("----------------->>activityResult voice=" + voiceUrl);
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops holding this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so finish() runs on the UI thread
     * even when the event is posted from elsewhere. The bean's contents are ignored: any
     * SnapshotFinishBean closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleLoginTipState(SnapshotFinishBean bean) {
        finish();
    }
}
