/*
 * Pages through publish thumbnails, three to a screen, each 100 dp square. Ordinary entries are
 * image file paths, while two marker strings become special tiles. A path to an existing file
 * loads its image with Glide and shows a delete button that asks the publish activity's controller
 * to remove that position. The entry "last" becomes an add tile that opens the picture chooser
 * with the list minus its markers, and "first" becomes a voice tile with an icon and a label.
 * Pages are added to the container in instantiateItem and removed in destroyItem.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.snapshot.picturechoose.PictureChooseMainActivity;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SnapshotPublishImageAdapter extends PagerAdapter {
    List<String> imagePaths;
    Context context;

    public SnapshotPublishImageAdapter(Context context,List<String> list) {
        this.imagePaths = list;
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Sets the pager's own height to 100 dp each time a page is created, to match the 100 dp
        // tile; dp2px converts dp to pixels for the current screen.
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height =  DensityUtils.dp2px(BxApplication.getAppContext(),100);

        View inflate = View.inflate(container.getContext(), R.layout.item_snapshot_publish_image2, null);
        ConstraintLayout cl_mian = inflate.findViewById(R.id.cl_mian);
        // The tile root is fixed at 100 by 100 dp, whatever size the item layout declares.
        final ConstraintLayout.LayoutParams layoutParams29 = (ConstraintLayout.LayoutParams) cl_mian.getLayoutParams();
        if (layoutParams29!=null){
            layoutParams29.width = DensityUtils.dp2px(BxApplication.getAppContext(),100);
            layoutParams29.height = DensityUtils.dp2px(BxApplication.getAppContext(),100);
        }
        ImageView imageView = inflate.findViewById(R.id.iv_snapshot_image);
        CardView cardView = inflate.findViewById(R.id.cv_snapshot_cardview);
        CardView cardView2 = inflate.findViewById(R.id.cv_snapshot_cardview_inner);
        ImageView iv_snapshot_del = inflate.findViewById(R.id.iv_snapshot_del);
        if (inflate != null) {
            container.addView(inflate);
            String imagePath = imagePaths.get(position);
            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                // Only paths to files present on disk become image tiles; any other string,
                // including the two markers, takes the else branch.
                if (file.exists()) {

                    RequestOptions requestOptions = new RequestOptions();
                    Glide.with(context)
                            .asBitmap()
                            .load(imagePath)
                            .apply(requestOptions)
                            .into(imageView);

                    iv_snapshot_del.setVisibility(View.VISIBLE);

                    // Tapping delete passes this page's position to the controller's removeImage,
                    // and only a SnapshotPublishActivity context acts on the tap.
                    iv_snapshot_del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context != null && (context instanceof SnapshotPublishActivity)) {
                                SnapshotPublishActivity activity = (SnapshotPublishActivity) context;
                                if (activity!=null){
                                        activity.publishController.removeImage(position);
                                }
                            } else {
                                return;
                            }
                        }
                    });
                    cardView.setCardBackgroundColor(BxApplication.getAppContext().getResources().getColor(R.color.color_light_gray_e8e8e8));

                } else {
                    // A missing file whose path is neither marker gets no image and no listener,
                    // only a hidden delete button.
                    if (imagePath.equals("last")) {

                        // The cast requires the image's parent to be a FrameLayout. The add icon
                        // is shrunk to 24 dp and centred in the tile.
                        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        if (layoutParams2!=null){
                            layoutParams2.width = DensityUtils.dp2px(BxApplication.getAppContext(),24);
                            layoutParams2.height = DensityUtils.dp2px(BxApplication.getAppContext(),24);
                            layoutParams2.gravity = Gravity.CENTER;
                        }
                        imageView.setImageResource(R.drawable.icon_publish_image_add);
                        cardView.setCardBackgroundColor(BxApplication.getAppContext().getResources().getColor(R.color.color_light_gray_e8e8e8));
                        cardView2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The copy drops a leading "first" and a trailing "last" so that
                                // only real image paths reach the chooser: [first, a.jpg, b.jpg,
                                // last] becomes [a.jpg, b.jpg]. It removes by index, so "first"
                                // must sit at index 0 and "last" at the end. [first, last] leaves
                                // an empty list, which is still sent.
                                if (imagePaths == null) {
                                    return;
                                }
                                if (imagePaths.isEmpty()) {
                                    return;
                                }

                                List<String> temp = new ArrayList<>();
                                temp.addAll(imagePaths);
                                if (temp.contains("first")) {
                                    temp.remove(0);
                                }
                                if (temp.isEmpty()) {
                                    return;
                                }
                                if (temp.contains("last")) {
                                    temp.remove(temp.size() - 1);
                                }
                                Intent it = new Intent(context, PictureChooseMainActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP brings back an existing
                                // PictureChooseMainActivity in the task and finishes the
                                // activities above it, instead of stacking a new one.
                                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                ArrayList<String> temp2 = new ArrayList<>();
                                temp2.addAll(temp);
                                // Copied into an ArrayList because putStringArrayListExtra accepts
                                // only that type.
                                it.putStringArrayListExtra("publishArrayList", temp2);
                                context.startActivity(it);
                            }
                        });
                    } else if ((imagePath.equals("first"))) {

                        // The voice tile places a 40 dp icon 12 dp from the top, and the label
                        // added below sits 62 dp from the top. That puts the label 10 dp under the
                        // icon (12 + 40 = 52, and 62 - 52 = 10).
                        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        if (layoutParams2!=null){
                            layoutParams2.width = DensityUtils.dp2px(BxApplication.getAppContext(),40);
                            layoutParams2.height = DensityUtils.dp2px(BxApplication.getAppContext(),40);
                            layoutParams2.topMargin = DensityUtils.dp2px(BxApplication.getAppContext(),12);
                            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
                        }

                        TextView textView = new TextView(context);
                        textView.setText(BxApplication.getAppContext().getResources().getString(R.string.txt_search_fast_photo_21));
                        textView.setTextColor(BxApplication.getAppContext().getResources().getColor(R.color.man_cvxv2_color));

                        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams3.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
                        layoutParams3.topMargin = DensityUtils.dp2px(BxApplication.getAppContext(),62);

                        // The label goes into the inner card of a freshly inflated page view, so
                        // each page ends up with exactly one label.
                        cardView2.addView(textView,layoutParams3);

                        imageView.setImageResource(R.drawable.icon_publish_voice);

                        cardView.setCardBackgroundColor(BxApplication.getAppContext().getResources().getColor(R.color.man_cvxv_color));
                    }

                    // Every tile that is not an existing file, whether a marker or not, hides the
                    // delete button.
                    iv_snapshot_del.setVisibility(View.GONE);
                }
            }
            return inflate;
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero pages.
        if (imagePaths == null || imagePaths.isEmpty()) {
            return 0;
        } else {
            return imagePaths.size();
        }
    }

    @Override
    public float getPageWidth(int position) {
        return (0.333f);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
