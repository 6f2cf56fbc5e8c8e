/*
 * Runs the filter screen. initData reads the photo path and its index from the intent, builds the
 * fixed list of seven effects and loads the photo into the GPU view. applyFilter and resetFilter
 * always set currentEffect and the preview filter together. The bridge later renders the full
 * photo from currentEffect, so the saved result matches the preview. Setters, initViews and
 * initData must run in that order, since initData uses the list and image views that initViews
 * finds.
 */
package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.FilterEffect;
import com.jalsatro.bxtrip.tools.GPUImageFilterTools;
import com.jalsatro.bxtrip.tools.GPUImageFilterTools.FilterType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * The filter screen: one photo ("imgUrl", at "imgUrlIndex" among the chosen ones) drawn under the
 * chosen filter by a GPUImageView (the device's GPU draws it), and the strip of filters below; done
 * goes to the bridge.
 */
public class SnapshotEditFilterController {
    Context context;
    Activity activity;
    SnapshotEditFilterBridge bridge;
    View rootView;

    GPUImageView imageView;
    RecyclerView filterList;
    /**
     * Positions passed to applyFilter index this list, so its order must match the strip the
     * adapter shows.
     */
    List<FilterEffect> effects = new ArrayList<>();
    /**
     * Null until a filter is picked, and null again after resetFilter; while null, done just
     * closes the screen without saving.
     */
    FilterEffect currentEffect;
    String imgUrl;
    /**
     * Position of the photo among the edit screen's photos, handed back unchanged with the result;
     * -1 if the intent lacks it.
     */
    int imgUrlIndex;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBridge(SnapshotEditFilterBridge bridge) {
        this.bridge = bridge;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void initViews() {
        imageView = rootView.findViewById(R.id.gpu_filter_image);
        filterList = rootView.findViewById(R.id.rv_filter);
        filterList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        rootView.findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bridge.saveFiltered();
            }
        });
    }

    public void initData() {
        imgUrl = activity.getIntent().getStringExtra("imgUrl");
        imgUrlIndex = activity.getIntent().getIntExtra("imgUrlIndex", -1);
        // The third argument is the effect's strength, which goes with the type to
        // createFilterForType for both the preview and the saved photo.
        effects.add(new FilterEffect(context.getString(R.string.txt_filter_normal), FilterType.NORMAL, 0, R.drawable.pic_filter_normal));
        effects.add(new FilterEffect(context.getString(R.string.txt_filter_sepia), FilterType.SEPIA, 50, R.drawable.pic_filter_sepia));
        effects.add(new FilterEffect(context.getString(R.string.txt_filter_gray), FilterType.GRAYSCALE, 0, R.drawable.pic_filter_gray));
        effects.add(new FilterEffect(context.getString(R.string.txt_filter_contrast), FilterType.CONTRAST, 40, R.drawable.pic_filter_contrast));
        effects.add(new FilterEffect(context.getString(R.string.txt_filter_vivid), FilterType.SATURATION, 75, R.drawable.pic_filter_vivid));
        effects.add(new FilterEffect(context.getString(R.string.txt_filter_bright), FilterType.BRIGHTNESS, 60, R.drawable.pic_filter_bright));
        effects.add(new FilterEffect(context.getString(R.string.txt_filter_sketch), FilterType.SKETCH, 0, R.drawable.pic_filter_sketch));
        // The adapter gets this same list, so its positions line up with applyFilter.
        filterList.setAdapter(new SnapshotEditFilterAdapter(context, effects, null));
        // imgUrl must be present in the intent, because File rejects a null path.
        imageView.setImage(new File(imgUrl));
    }

    /** Back to the photo as it is. */
    public void resetFilter() {
        currentEffect = null;
        // A plain GPUImageFilter draws the photo unchanged, which clears the preview.
        imageView.setFilter(new GPUImageFilter());
    }

    public void applyFilter(int position) {
        // position must lie within effects, 0 to 6 for the seven built in initData.
        currentEffect = effects.get(position);
        imageView.setFilter(GPUImageFilterTools.createFilterForType(currentEffect.getType(), currentEffect.getDegree()));
    }
}
