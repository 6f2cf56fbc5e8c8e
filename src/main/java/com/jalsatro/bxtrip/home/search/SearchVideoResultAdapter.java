/*
 * Shows video search results as cards with a cover, a round author avatar, a description, a
 * nickname and the like state, and alternates two card shapes by position. Tapping a card turns
 * the whole result list into maps through getVideoMaps and opens VideoTypeListActivity at the
 * tapped index. When the owner set through setOwner is a SearchVideoResultUI, the search keywords
 * are added as well. Data and context come from InitAdapterProtocol via getmListData and
 * getmContext.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.SearchVideoResultBean;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchVideoResultAdapter extends InitAdapterProtocol {
    /**
     * Circle-crop options reused for every avatar load; the placeholder made in each bind is
     * applied on top of them.
     */
    private final RequestOptions requestOptions =
            new RequestOptions().circleCrop();
    /**
     * Set by whoever creates the adapter and read only on a tap, to take the keywords from a
     * SearchVideoResultUI.
     */
    Object owner;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    public SearchVideoResultAdapter(List listData, Context mContext) {
        super(listData, mContext);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The card's parameters are cast to ConstraintLayout.LayoutParams, so cv_main must sit
        // inside a ConstraintLayout in item_search_video_result.
        View itemView = View.inflate(parent.getContext(), R.layout.item_search_video_result, null);
        CardView cardViewMain = itemView.findViewById(R.id.cv_main);
        ViewGroup.LayoutParams layoutParams = cardViewMain.getLayoutParams();
        ConstraintLayout.LayoutParams clayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
        // Type 1 cards get a 3:4 ratio and type 2 cards are square; any other type keeps the ratio
        // from the layout.
        if (viewType == 1) {
            clayoutParams.dimensionRatio = "3:4";
        } else if (viewType == 2) {
            clayoutParams.dimensionRatio = "1:1";
        }
        cardViewMain.setLayoutParams(clayoutParams);

        return new ViewHolder(itemView);
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        // Items must be SearchVideoResultBean.video instances; a null entry returns early and
        // leaves the reused row unchanged.
        SearchVideoResultBean.video video = (SearchVideoResultBean.video) getmListData().get(position);
        if (video == null) return;
        BxApplication.log(" video=" + video.toString());
        RequestOptions placeholderOptions = new RequestOptions().placeholder(
                R.mipmap.pic_mine_notloggedin);
        // An empty cover URL clears the recycled image view through Glide, which cancels a load
        // started for an earlier item.
        if (!TextUtils.isEmpty(video.getCover())) {
            Glide.with(getmContext()).load(video.getCover()).apply(placeholderOptions).into(holder.mainImage);
        } else {
            Glide.with(getmContext()).clear(holder.mainImage);
        }
        if (!TextUtils.isEmpty(video.getHeadImg())) {
            Glide.with(getmContext()).load(video.getHeadImg()).apply(
                    requestOptions
            ).apply(placeholderOptions).into(holder.faceImage);
        } else {
            Glide.with(getmContext()).clear(holder.faceImage);
        }
        holder.describeText.setText(video.getDescription() == null ? "" : video.getDescription());
        holder.nicknameText.setText(video.getNickname() == null ? "" : video.getNickname());
        holder.likeCountText.setText("" + video.getLikeCount());

        // Row views are reused, so one of the two like icons is set on every bind.
        if (video.isLike()) {
            holder.likeImage.setImageResource(R.drawable.icon_thumbup_39_pressed);
        } else {
            holder.likeImage.setImageResource(R.drawable.icon_thumbup_39_nor);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getmContext(), VideoTypeListActivity.class);
                // The maps are rebuilt from the current list at each tap, so the next screen
                // receives every loaded item and not just the tapped one.
                intent.putExtra("listData", (Serializable) getVideoMaps());
                intent.putExtra("clickIndex", position);
                if (getmListData() != null) {
                    // The page count assumes 16 items per page: 20 items give 20 / 16 + 1 = 2, 15
                    // items give 1, and exactly 16 items also give 2.
                    intent.putExtra("pages", getmListData().size() / 16 + 1);
                } else {
                    intent.putExtra("pages", 1);
                }
                intent.putExtra("hasData", true);
                // The logged-in user's name is read at tap time through AppUtils.loadLoginUser.
                intent.putExtra("userName", AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName());
                // Keywords are sent as "" when the owner is not a SearchVideoResultUI. If the
                // owner is one but its model is null, no keywords extra is added at all.
                if (getOwner() != null && getOwner() instanceof SearchVideoResultUI) {
                    SearchVideoResultUI ownerUi = (SearchVideoResultUI) getOwner();
                    if (ownerUi != null && ownerUi.model != null) {
                        intent.putExtra("keywords", ownerUi.model.getKeywords() == null ? "" : ownerUi.model.getKeywords());
                    }
                } else {
                    intent.putExtra("keywords", "");
                }
                intent.putExtra("fromType", 4);
                getmContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {

        // Even positions are type 2 (square) and odd positions type 1 (3:4), so positions 0, 1 and
        // 2 give square, 3:4 and square.
        if (position % 2 == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    public List<Map<String, Object>> getVideoMaps() {
        // Builds one HashMap per item in list order, so index i matches clickIndex; a null list
        // yields an empty list. Numeric fields are wrapped with Double.valueOf, so they arrive as
        // Double values. This ArrayList of HashMaps is what the tap handler casts to Serializable
        // for the intent.
        List<Map<String, Object>> list = new ArrayList<>();
        if (this.getmListData() != null) {
            for (int i = 0; i < this.getmListData().size(); i++) {
                Map<String, Object> v = new HashMap<>();
                SearchVideoResultBean.video video = (SearchVideoResultBean.video) getmListData().get(i);
                v.put("scenicName", video.getScenicName());// 景点名称
                v.put("isLike", video.isLike());
                v.put("description", video.getDescription());
                v.put("videoCountry", video.getVideoCountry());
                v.put("type", video.getType());
                v.put("relaySum", Double.valueOf(video.getRelaySum()));//分享数量
                v.put("cover", video.getCover());
                v.put("videoDetailed", video.getVideoDetailed());
                v.put("nickname", video.getNickname());// 昵称
                v.put("scenicCode", video.getScenicCode());// 景点code
                v.put("headImg", video.getHeadImg());// 头像
                v.put("hasFollow", video.isHasFollow());//是否关注
                v.put("scenicCity", video.getScenicCity());// 景点城市
                v.put("isCollect", video.isCollect());//是否收藏
                v.put("userName", video.getUserName()); // 视频拥有者username
                v.put("adultCoreCount", Double.valueOf(video.getAdultCoreCount()));
                v.put("videoCity", video.getVideoCity());// 视频城市
                v.put("url", video.getUrl());// 视频地址
                v.put("musicName", video.getMusicName());// 音乐名称
                v.put("videoProvince", video.getVideoProvince());// 视频省份
                v.put("deduction", Double.valueOf(video.getDeduction()));
                v.put("serial", video.getSerial());// 视频编号
                v.put("createTime", video.getCreateTime());// 视频上传时间
                v.put("name", video.getName());
                v.put("commentSum", Double.valueOf(video.getCommentSum()));// 评论总量
                v.put("goodsCode", video.getGoodsCode());// 商品code
                v.put("adultOfferPrice", Double.valueOf(video.getAdultOfferPrice()));// 成人票开价
                v.put("videoState", video.getVideoState());// 视频状态
                v.put("likeCount", Double.valueOf(video.getLikeCount()));// 视频点赞数
                list.add(v);

            }
        }
        return list;
    }

    /**
     * Caches the six views filled on each bind; they are found once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mainImage;
        ImageView faceImage;
        TextView describeText;
        TextView nicknameText;
        ImageView likeImage;
        TextView likeCountText;

        public ViewHolder(View itemView) {
            super(itemView);
            mainImage = itemView.findViewById(R.id.iv_main);
            faceImage = itemView.findViewById(R.id.iv_face);
            likeImage = itemView.findViewById(R.id.iv_like);
            describeText = itemView.findViewById(R.id.tv_describe);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            likeCountText = itemView.findViewById(R.id.tv_like_count);
        }
    }

    public Object getOwner() {
        return owner;
    }

    public void setOwner(Object owner) {
        this.owner = owner;
    }
}
