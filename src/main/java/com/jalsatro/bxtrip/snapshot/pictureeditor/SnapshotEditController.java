/*
 * Holds the edit screen's state, which the bridge reads field by field: the photo paths, the index
 * of the shown photo, and the voice note's path and length. Setters come first, then initViews,
 * then initData, which reads the list from the launching intent. The pager listener keeps
 * currentIndex and the counter in step as the user swipes. The click handler hands filter, voice
 * and next to the bridge. refreshImages, setVoicePath and setVoiceDuration are the entry points
 * for a replaced photo and a recorded note.
 */
package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit screen's views and what it holds: the chosen photos ("imageList") in a pager with the
 * current one's number ("2/5"), the voice note recorded over them, and the filter, voice and next
 * buttons, whose screens the bridge starts.
 */
public class SnapshotEditController {
    Context context;
    Activity activity;
    SnapshotEditBridge bridge;
    View rootView;

    ViewPager imagePager;
    TextView indexText;
    TextView voiceText;
    /**
     * Paths of the chosen photos from the intent; the bridge sends this list on to the voice and
     * publish screens.
     */
    ArrayList<String> imageList;
    /**
     * Zero-based position of the shown photo; the filter screen gets the path at this index, and
     * refreshImages returns the pager to it.
     */
    public int currentIndex;
    String voicePath;
    long voiceDuration;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBridge(SnapshotEditBridge bridge) {
        this.bridge = bridge;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public void setVoiceDuration(long voiceDuration) {
        this.voiceDuration = voiceDuration;
        // The length arrives in milliseconds and is shown in whole seconds by integer division, so
        // 4500 shows 4; initViews must already have run so that voiceText exists.
        voiceText.setText(context.getString(R.string.txt_voice_seconds, voiceDuration / 1000));
    }

    public void initViews() {
        imagePager = rootView.findViewById(R.id.vp_snapshot_images);
        indexText = rootView.findViewById(R.id.tv_index);
        voiceText = rootView.findViewById(R.id.tv_voice);
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The counter is one-based: position 1 of 5 photos reads "2/5".
                indexText.setText((currentIndex + 1) + "/" + imageList.size());
            }
        });
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_back:
                        activity.finish();
                        break;
                    case R.id.tv_filter:
                        bridge.openFilter();
                        break;
                    case R.id.tv_voice:
                        bridge.openVoice();
                        break;
                    case R.id.tv_next:
                        bridge.openPublish();
                        break;
                }
            }
        };
        // All four ids share one listener, which tells them apart by view id.
        for (int id : new int[]{R.id.iv_back, R.id.tv_filter, R.id.tv_voice, R.id.tv_next}) {
            rootView.findViewById(id).setOnClickListener(clicks);
        }
    }

    public void initData() {
        imageList = activity.getIntent().getStringArrayListExtra("imageList");
        refreshImages(imageList);
    }

    /** Shows the photos again (one was replaced), on the current one. */
    public void refreshImages(List<String> images) {
        // A fresh adapter is set each time, so the pager starts over and must be moved back to
        // currentIndex on the next line.
        imagePager.setAdapter(new SnapshotEditImageAdapter<>(context, images, ImageView.class));
        imagePager.setCurrentItem(currentIndex);
        // The counter is written here directly because, on the first load, currentIndex is 0,
        // where the pager already is, so no page change may be reported.
        indexText.setText((currentIndex + 1) + "/" + images.size());
    }
}
