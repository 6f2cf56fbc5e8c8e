/*
 * Fills a photo post's detail page. setupViews reads the post id from the launching intent and
 * asks the model for the post when the id is non-empty; showDetail then writes the post into the
 * views that bindViews found. Call the three setters first, then bindViews, then setupViews and
 * setupListeners, because each of those reads the activity, context, model or view fields that the
 * earlier calls set. Each call to showDetail swaps in new adapters rather than updating the old
 * ones.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.ShootDetail;

import java.util.ArrayList;

/**
 * View side of a photo post's page: the pictures in a pager, title, text, author, likes and place,
 * and the recommended goods in two columns.
 */
public class SearchFastPhotoMainPresenter {
    SearchFastPhotoMainActivity activity;
    Context context;
    SearchFastPhotoMainModel model;
    String shootId;

    ViewPager pictures;
    TextView titleText;
    TextView describeText;
    TextView nicknameText;
    TextView likeCountText;
    TextView placeText;
    ImageView faceImage;
    RecyclerView recommendList;

    public void setActivity(SearchFastPhotoMainActivity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setModel(SearchFastPhotoMainModel model) {
        this.model = model;
    }

    public <E extends View> void bindViews(E root) {
        pictures = root.findViewById(R.id.vp_pictures);
        titleText = root.findViewById(R.id.tv_title);
        describeText = root.findViewById(R.id.tv_describe);
        nicknameText = root.findViewById(R.id.tv_nickname);
        likeCountText = root.findViewById(R.id.tv_like_count);
        placeText = root.findViewById(R.id.tv_addr);
        faceImage = root.findViewById(R.id.iv_face);
        recommendList = root.findViewById(R.id.rv_main);
    }

    public void setupViews() {
        // The id comes from the "shootId" extra. When that extra is missing or empty, nothing is
        // loaded and the page keeps its empty views.
        shootId = activity.getIntent().getStringExtra("shootId");
        recommendList.setLayoutManager(new GridLayoutManager(context, 2));
        if (!TextUtils.isEmpty(shootId)) {
            model.loadData(null, 1, shootId);
        }
    }

    public void setupListeners() {
        activity.findViewById(R.id.btn_back_layout).setOnClickListener(v -> activity.finish());
    }

    public void showDetail(ShootDetail detail) {
        // A null picture list gives the pager an empty list, so the pager shows no pages instead
        // of failing on null.
        pictures.setAdapter(new SearchFastPhotoMainBannerAdapter<Class>(context,
                detail.getImgUrl() == null ? new ArrayList<String>() : detail.getImgUrl(), ImageView.class));
        titleText.setText(detail.getShootTitle() == null ? "" : detail.getShootTitle());
        describeText.setText(detail.getDescription() == null ? "" : detail.getDescription());
        nicknameText.setText(detail.getNickeName() == null ? "" : detail.getNickeName());
        // Concatenating with "" hands setText a String, so the value is shown as text and never
        // taken as an int resource id.
        likeCountText.setText("" + detail.getLiekSum());
        placeText.setText(detail.getScenicName() == null ? "" : detail.getScenicName());
        // With no head picture URL, the face view keeps whatever it showed before; otherwise Glide
        // loads the picture cropped to a circle.
        if (!TextUtils.isEmpty(detail.getHeadUrl())) {
            Glide.with(context).load(detail.getHeadUrl()).apply(new RequestOptions().circleCrop()).into(faceImage);
        }
        // A post without goods gets an empty two-column list.
        recommendList.setAdapter(new SearchFastPhotoMainRecommendAdapter(detail.getGoods() == null
                ? new ArrayList<ShootDetail.CurrentRecommendGoods>() : detail.getGoods().getCurrentRecommendGoods(), context));
    }
}
