/*
 * Supplies ViewPager pages that each show one image from imageUrls. A page is built only when
 * itemClass is ImageView.class. When the context is a SnapshotEditVoiceActivity, each string is
 * decoded as a local file path. Otherwise the string is loaded with Glide and the image's side
 * margins are removed. Each page adds its inflated root to the container and returns that root as
 * its key, so isViewFromObject matches by identity and destroyItem removes the same view.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.snapshot.pictureeditor.SnapshotEditVoiceActivity;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchFastPhotoMainBannerAdapter<T extends Class> extends PagerAdapter {

    Context context;
    List<String> imageUrls;
    T itemClass;

    public SearchFastPhotoMainBannerAdapter(Context context, List<String> imageUrls, T itemClass) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.itemClass = itemClass;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Classes are compared by name. For any class other than ImageView, the method falls
        // through and returns null.
        if (itemClass.getName().equals(ImageView.class.getName())) { // 兼容两种图片样式
            View root = View.inflate(container.getContext(), R.layout.item_snapshot_edit_image, null);
            ImageView imageView = root.findViewById(R.id.iv_snapshot_image);

            if (context != null && context instanceof SnapshotEditVoiceActivity) {
                DensityUtils.getScreenWidth(context);
                SnapshotEditVoiceActivity activity = (SnapshotEditVoiceActivity) context;

                if (root != null) {
                    container.addView(root);
                    String url = imageUrls.get(position);
                    if (!TextUtils.isEmpty(url)) {
                        // decodeFile returns null for a file it cannot read or decode, which
                        // leaves the image blank.
                        imageView.setImageBitmap(BitmapFactory.decodeFile(url));
                    }
                    return root;
                }
            } else {
                if (root != null) {
                    // The cast requires the image's parent in item_snapshot_edit_image to be a
                    // ConstraintLayout. Zeroing the margins applies only in this branch, and the
                    // edit-activity branch keeps the layout's margins.
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;

                    container.addView(root);
                    String url = imageUrls.get(position);
                    if (!TextUtils.isEmpty(url)) {
                        Glide.with(context).asBitmap().load(url).into(imageView);
                    }
                    return root;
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
        // A null or empty list reports 0 pages, so instantiateItem never runs and imageUrls.get is
        // never reached.
        if (imageUrls == null || imageUrls.isEmpty()) return 0;
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
