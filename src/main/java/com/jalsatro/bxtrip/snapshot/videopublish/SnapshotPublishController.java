/*
 * Holds everything a post is made of; the bridge reads these fields directly when publishing.
 * initData takes the photos, voice path and voice length from the edit screen's intent and builds
 * the tile list. removeImage rebuilds the tiles through showImages, so the tiles and the photo
 * list stay in step; the voice tile shifts tile positions by one. The getters expose the topic and
 * tag state and views for the topic and tag screens' results, and showTags redraws the tag chips.
 * Setters, then initViews, then initData.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.widget.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The publish screen's views and what it holds: the photo strip (the voice tile "first" when there
 * is a voice note, the add tile "last" while fewer than nine photos), title and text, the place, the
 * topic and the tags; the bridge starts the place pickers and sends the post.
 */
public class SnapshotPublishController {
    /**
     * These differ from the 3301 that both place pickers share, so each result can be told apart.
     */
    public static final int REQUEST_CODE_TALK = 3302;
    public static final int REQUEST_CODE_TAG = 3303;

    Context context;
    Activity activity;
    SnapshotPublishBridge bridge;
    View rootView;

    ViewPager imagePager;
    EditText titleEdit;
    EditText contentEdit;
    TextView locationText;
    ImageView locationIcon;
    TextView topicText;
    ImageView tagIcon;
    FlowLayout tagLayout;
    /**
     * Photo paths only, without the voice and add tiles; this is the list the bridge uploads.
     */
    ArrayList<String> images;
    String voicePath;
    /**
     * Voice length in milliseconds, 0 when the intent carries none.
     */
    long voiceDuration;
    /**
     * Topic id to name; publish sends one pair from it.
     */
    Map<Integer, String> topicMap = new HashMap<>();
    /**
     * Chosen tags; publish sends the whole list as JSON.
     */
    List<Map<String, Object>> tagList = new ArrayList<>();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBridge(SnapshotPublishBridge bridge) {
        this.bridge = bridge;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public TextView getLocationText() {
        return locationText;
    }

    public ImageView getLocationIcon() {
        return locationIcon;
    }

    public TextView getTopicText() {
        return topicText;
    }

    public Map<Integer, String> getTopicMap() {
        return topicMap;
    }

    public ImageView getTagIcon() {
        return tagIcon;
    }

    public List<Map<String, Object>> getTagList() {
        return tagList;
    }

    public FlowLayout getTagLayout() {
        return tagLayout;
    }

    public void initViews() {
        imagePager = rootView.findViewById(R.id.vp_publish_images);
        titleEdit = rootView.findViewById(R.id.et_title);
        contentEdit = rootView.findViewById(R.id.et_content);
        locationText = rootView.findViewById(R.id.tv_location);
        locationIcon = rootView.findViewById(R.id.iv_location);
        topicText = rootView.findViewById(R.id.tv_topic);
        tagIcon = rootView.findViewById(R.id.iv_tag);
        tagLayout = rootView.findViewById(R.id.fl_tags);
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.iv_back:
                        activity.finish();
                        break;
                    case R.id.ll_location:
                        bridge.openPlace();
                        break;
                    case R.id.ll_scenic:
                        bridge.openScenic();
                        break;
                    case R.id.ll_topic:
                        activity.startActivityForResult(new Intent(context, SnapshotPublishTalkActivity.class), REQUEST_CODE_TALK);
                        break;
                    case R.id.ll_tag:
                        activity.startActivityForResult(new Intent(context, SnapshotPublishTabActivity.class), REQUEST_CODE_TAG);
                        break;
                    case R.id.tv_publish:
                        bridge.publish();
                        break;
                }
            }
        };
        // One listener serves all six ids and tells them apart by view id.
        for (int id : new int[]{R.id.iv_back, R.id.ll_location, R.id.ll_scenic, R.id.ll_topic, R.id.ll_tag, R.id.tv_publish}) {
            rootView.findViewById(id).setOnClickListener(clicks);
        }
    }

    public void initData() {
        images = activity.getIntent().getStringArrayListExtra("imageList");
        voicePath = activity.getIntent().getStringExtra("voicePath");
        voiceDuration = activity.getIntent().getLongExtra("voiceDuration", 0L);
        showImages();
    }

    void showImages() {
        List<String> tiles = new ArrayList<>();
        // TextUtils.isEmpty covers both null and empty, so either one leaves out the voice tile.
        if (!TextUtils.isEmpty(voicePath)) {
            tiles.add("first");
        }
        tiles.addAll(images);
        // Example: 3 photos and a voice note give first, three photos, last, which is five tiles;
        // with 9 photos the add tile is left out.
        if (images.size() < 9) {
            tiles.add("last");
        }
        imagePager.setAdapter(new SnapshotPublishImageAdapter(context, tiles));
    }

    /** Drops the photo of that tile. */
    public void removeImage(int position) {
        // Tile positions are shifted by the voice tile: with a voice note, tile 2 is photo index
        // 1. The index form of remove is used, and position must point at a photo tile, not the
        // voice or add tile.
        images.remove(TextUtils.isEmpty(voicePath) ? position : position - 1);
        // Rebuilding recomputes both extra tiles, so dropping below nine photos brings the add
        // tile back.
        showImages();
    }

    /** The chosen tags as chips, 8dp apart (FlowLayout places children by their margins). */
    public void showTags(List<String> names, FlowLayout layout) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Top and right margins only: each chip sits 8dp below the row above and 8dp left of the
        // next chip.
        params.setMargins(0, DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 8), 0);
        // Old chips are cleared first, so each call shows exactly the given names; an empty list
        // leaves no chips.
        layout.removeAllViews();
        for (String name : names) {
            TextView tag = (TextView) LayoutInflater.from(context).inflate(R.layout.item_snapshot_publish_tag, layout, false);
            // Each name is shown with a leading #, so travel reads #travel.
            tag.setText("#" + name);
            layout.addView(tag, params);
        }
    }
}
