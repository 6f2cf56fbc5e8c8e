/*
 * Binds user search results to list rows. Each row shows a round avatar, the nickname, a sex badge
 * carrying the age, and an optional signature, and a tap opens UserPagerActivity with that user's
 * follow state. The list and the context come from InitAdapterProtocol through getmListData and
 * getmContext. The RecyclerView callbacks delegate to createItemViewHolder and bindItemViewHolder.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.SearchVideoResultBean;
import com.jalsatro.bxtrip.mine.UserPagerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SearchUserResultAdapter extends InitAdapterProtocol {
    /**
     * Shared circle-crop options for every avatar load; bindItemViewHolder applies a placeholder
     * on top of them for each load.
     */
    private final RequestOptions requestOptions =
            new RequestOptions().circleCrop();


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((ViewHolder) holder, position);

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent,viewType);
    }


    public SearchUserResultAdapter(List listData, Context mContext) {
        super(listData, mContext);
    }

    /**
     * The row is inflated without a parent, so its width is set here. The layout parameters of the
     * cl_main_root_search view get width -1 (MATCH_PARENT), and that same object is set on the
     * row's root view so the row spans the list width.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent,int viewType){
        View itemView= View.inflate(parent.getContext(), R.layout.item_search_user_result,null);
        ConstraintLayout cardViewMain = itemView.findViewById(R.id.cl_main_root_search);
        ViewGroup.LayoutParams layoutParams = cardViewMain.getLayoutParams();
        ConstraintLayout.LayoutParams clayoutParams = (ConstraintLayout.LayoutParams) layoutParams;
        clayoutParams.width = -1;
        itemView.setLayoutParams(clayoutParams);

        return new ViewHolder(itemView);
    }

    public void bindItemViewHolder( ViewHolder holder, int position){
        // Items are cast to SearchVideoResultBean.user, so the list given to this adapter must
        // hold that type. A null entry returns early and leaves the reused row as it was last
        // bound.
        SearchVideoResultBean.user user = (SearchVideoResultBean.user) getmListData().get(position);
        if(user == null)return ;

        RequestOptions placeholderOptions = new RequestOptions().placeholder(
                R.mipmap.pic_mine_notloggedin);

        // With no avatar URL no load starts, so the row is cleared and shows the placeholder.
        if (!TextUtils.isEmpty(user.getUrl())) {

             Glide.with(getmContext()).load(user.getUrl()).apply(
                     requestOptions
             ).apply(placeholderOptions).into(holder.faceImage);
        } else {
             Glide.with(getmContext()).clear(holder.faceImage);
             holder.faceImage.setImageResource(R.mipmap.pic_mine_notloggedin);
        }

        holder.titleText.setText(user.getNickname() == null ? "" : user.getNickname());
        // The badge is hidden only when both sex and age are empty.
        if(TextUtils.isEmpty(user.getSex())&&TextUtils.isEmpty(user.getAge())){
            holder.sexText.setVisibility(View.GONE);
        }else {
            holder.sexText.setVisibility(View.VISIBLE);
            // Any non-empty sex other than "女" gets the man icon and background. An empty sex with
            // an age present falls through to the woman icon.
            if (!TextUtils.isEmpty(user.getSex()) && !user.getSex().equals("女")) {
                Drawable sdrawable = getmContext().getResources().getDrawable(R.drawable.icon_man_24);
                holder.sexText.setCompoundDrawablesWithIntrinsicBounds(sdrawable, null, null, null);
                holder.sexText.setBackgroundResource(R.drawable.shape_tv_circle_search_2);
            }else{
                Drawable sdrawable = getmContext().getResources().getDrawable(R.drawable.icon_woman_24);
                holder.sexText.setCompoundDrawablesWithIntrinsicBounds(sdrawable, null, null, null);
                holder.sexText.setBackgroundResource(R.drawable.shape_tv_circle_search_1);
            }
            holder.sexText.setText(user.getAge() == null ? "" : user.getAge());
        }
        // Row views are reused, so visibility is set in both branches; this keeps a previous
        // user's signature from staying visible.
        if(!TextUtils.isEmpty(user.getSignature())){
            holder.describeText.setVisibility(View.VISIBLE);
            holder.describeText.setText(user.getSignature() == null ? "" : user.getSignature());
        }else{
            holder.describeText.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getmContext(), UserPagerActivity.class);
                // Maps the follow label to a flag: "已关注" gives 1, "互相关注" gives 2, and anything
                // else, including null, gives 0.
                int followFlag=0 ;
                String fType = user.getFollowType() == null ? "" : user.getFollowType();
                if(fType.equals("已关注")){
                    followFlag=1;
                }else if(!fType.equals("互相关注")){
                    followFlag=0;
                }else{
                    followFlag=2;
                }
                intent.putExtra("userName", user.getUsername());
                // Flags 1 and 2 both set isLike and hasFollow to true; only flag 0 sets them to
                // false.
                if (followFlag == 0) {
                    intent.putExtra("isLike", false);
                } else {
                    intent.putExtra("isLike", true);
                }
                intent.putExtra("hasFollow",followFlag==0?false:true);
                // The position captured when the row was bound is sent along with the username.
                intent.putExtra("position", position);
                getmContext().startActivity(intent);
            }
        });
    }
    

    /**
     * Holds the four views that bindItemViewHolder fills; they are looked up once for each
     * inflated row.
     */
    public static  class ViewHolder extends RecyclerView.ViewHolder {

        ImageView faceImage ;
        TextView titleText ;
        TextView sexText ;
        TextView describeText ;

        public ViewHolder(View itemView) {
            super(itemView);
            faceImage =itemView. findViewById(R.id.iv_face);
            titleText =itemView. findViewById(R.id.tv_title);
            sexText = itemView.findViewById(R.id.tv_sex);
            describeText = itemView.findViewById(R.id.tv_describe);
        }
    }
}
