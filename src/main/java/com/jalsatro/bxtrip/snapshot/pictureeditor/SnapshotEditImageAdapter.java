/*
 * Pages through a list of image paths in a ViewPager. Each page inflates item_snapshot_edit_image
 * and loads its path into the image with Glide. Pages are built only when targetClass is
 * ImageView.class; for any other class instantiateItem returns null. A null or empty list gives
 * zero pages, and destroyItem removes the page view that instantiateItem added.
 */
package com.jalsatro.bxtrip.snapshot.pictureeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The type parameter is bound to Class, so targetClass holds a Class object, not a view instance.
 */
public class SnapshotEditImageAdapter<T extends Class> extends PagerAdapter {
    List<String> imagePaths;
    Context context;
    T targetClass;


    public SnapshotEditImageAdapter(Context context, List<String> list, T targetClass) {
        this.imagePaths = list;
        this.context = context;
        this.targetClass = targetClass;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Classes are compared by name: passing ImageView.class matches, while TextView.class
        // falls through to the null return.
        if (targetClass.getName().equals(ImageView.class.getName())) {
            View inflate = View.inflate(container.getContext(), R.layout.item_snapshot_edit_image, null);
            ImageView imageView = inflate.findViewById(R.id.iv_snapshot_image);
            // Inside the voice screen Glide loads the image and the layout's side margins are kept.
            // Elsewhere Glide loads it too, and the image's side margins are set to 0 so it spans the
            // page width.
            if (context != null && (context instanceof SnapshotEditVoiceActivity)) {
                DensityUtils.getScreenWidth(context);
                SnapshotEditVoiceActivity activity = (SnapshotEditVoiceActivity) context;
                // The page must be added to the container before it is returned, because the pager
                // matches pages to the object returned here through isViewFromObject.
                if (inflate != null) {
                    container.addView(inflate);//目前拍摄的画面显示
                    String imagePath = imagePaths.get(position);
                    // A null or empty path leaves the image blank, but the page is still added and
                    // returned.
                    if (!TextUtils.isEmpty(imagePath)) {
                        Glide.with(context)
                                .asBitmap()
                                .load(imagePath)
                                .into(imageView);
                    }
                    return inflate;
                }
            } else {
                if (inflate != null) {

                    // The cast requires the image's parent in the layout to be a ConstraintLayout.
                    // The margins are set before addView, so the first layout pass already uses
                    // them.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;

                    container.addView(inflate);//目前拍摄的画面显示
                    String imagePath = imagePaths.get(position);
                    if (!TextUtils.isEmpty(imagePath)) {
                        Glide.with(context)
                                .asBitmap()
                                .load(imagePath)
                                .into(imageView);
                    }
                    return inflate;
                }
            }
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        if (imagePaths == null || imagePaths.isEmpty()) {
            return 0;
        } else {
            return imagePaths.size();
        }
    }


    /**
     * instantiateItem returns the page view itself as its key, so an identity check is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
