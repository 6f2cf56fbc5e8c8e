/*
 * Binds a popularity list, held by the InitAdapterProtocol base class, into rows showing a rank
 * number, a round avatar, two names, a popularity count and a support button. onCreateViewHolder
 * and onBindViewHolder pass work to createItemViewHolder and bindItem, casting to this class's
 * ViewHolder. Tapping support opens LoginActivity when the stored login token is null or empty.
 * Otherwise the tap stops for type "0" or "2" and forwards the position, checked flag and type to
 * the OnSupportClickListener for any other type, including a null type.
 */
package com.jalsatro.bxtrip.home.weishenv;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.PopularRankingBean;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class WayvFansAdapter extends InitAdapterProtocol<PopularRankingBean, RecyclerView.ViewHolder> {
    /**
     * Receives support taps that pass the login and type checks in bindItem. Stays null until
     * setListener is called.
     */
    OnSupportClickListener listener;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
          bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public WayvFansAdapter( List list, Context context) {
        super(list, context);
    }

    public void setListener(OnSupportClickListener listener) {
        this.listener = listener;
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent. If cl_main has layout params, their width is set to match
        // parent and that params object is put on the row root, so the row fills the list width.
        View view = View.inflate(parent.getContext(), R.layout.item_wayv_fans, null);
        ConstraintLayout cl = view.findViewById(R.id.cl_main);
        if (null != cl) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) cl.getLayoutParams();
            if (null != params){
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
                view.setLayoutParams(params);
            }
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindItem(ViewHolder holder, int position) {
        // The entry comes from the base class's list and is cast to PopularRankingBean.
        PopularRankingBean bean = (PopularRankingBean) getmListData().get(position);
        if (bean == null) {
            return;
        }
        // Null names become empty strings, so a recycled row never keeps an old name.
        String eName = bean.geteName() == null ? "" : bean.geteName();
        String name = bean.getName() == null ? "" : bean.getName();
        int popularity = bean.getPopularity();
        bean.getRanking();
        bean.getSerial();
        String url = bean.getUrl();
        boolean chek = bean.isChek();

        RequestOptions requestOption1 = new RequestOptions()
                .placeholder(R.mipmap.pic_mine_notloggedin);


        RequestOptions requestOptions = new RequestOptions()
                .circleCrop();
        requestOptions.error(R.mipmap.pic_mine_notloggedin);
        // An empty or null address loads the default avatar directly. The circle crop and error
        // image apply in both cases.
        if (TextUtils.isEmpty(url)) {
            Glide.with(getmContext()).load(R.mipmap.pic_mine_notloggedin).apply(requestOptions).into(holder.headImage);
        } else {
            Glide.with(getmContext()).load(url).apply(requestOptions).into(holder.headImage);
        }

        // Position 0 gets circle style 1 and well style 1, positions 1 and 2 get circle style 1
        // with well style 2, and every later row gets style 2 for both. Each branch sets both
        // backgrounds because holders are reused.
        if (position == 0) {
            holder.sortText.setBackground(null);
            holder.sortText.setBackgroundResource(R.drawable.shape_wayv_sort_circle_1);
            holder.lowestText.setBackground(null);
            holder.lowestText.setBackgroundResource(R.drawable.shape_wayv_fans_well_1);
        } else if (position == 1) {
            holder.sortText.setBackground(null);
            holder.sortText.setBackgroundResource(R.drawable.shape_wayv_sort_circle_1);
            holder.lowestText.setBackground(null);
            holder.lowestText.setBackgroundResource(R.drawable.shape_wayv_fans_well_2);
        } else if (position == 2) {
            holder.sortText.setBackground(null);
            holder.sortText.setBackgroundResource(R.drawable.shape_wayv_sort_circle_1);
            holder.lowestText.setBackground(null);
            holder.lowestText.setBackgroundResource(R.drawable.shape_wayv_fans_well_2);
        } else {
            holder.sortText.setBackground(null);
            holder.sortText.setBackgroundResource(R.drawable.shape_wayv_sort_circle_2);
            holder.lowestText.setBackground(null);
            holder.lowestText.setBackgroundResource(R.drawable.shape_wayv_fans_well_2);
        }

        // Only the first and last rows show the bottom text. With a single item, position 0 is
        // also the last, so the wayv_23 text is set second and replaces wayv_22.
        if (position == 0 || position == getItemCount()-1) {
            if (position == 0) {
                holder.lowestText.setText(BxApplication.getInstance().getResources().getString(R.string.wayv_22));
            }
            if (position == getItemCount()-1) {
                holder.lowestText.setText(BxApplication.getInstance().getResources().getString(R.string.wayv_23));
            }
            holder.lowestText.setVisibility(View.VISIBLE);
        } else {
            holder.lowestText.setVisibility(View.GONE);
        }

        // The checked flag chooses the support background first. Types "0" and "2" then override
        // it with style 1.
        if (chek) {
            holder.supportText.setBackground(null);
            holder.supportText.setBackgroundResource(R.drawable.shape_wayv_fans_support_2);
        } else {
            holder.supportText.setBackground(null);
            holder.supportText.setBackgroundResource(R.drawable.shape_wayv_fans_support_1);
        }

        // Ranks count from one, so position 0 shows "1". The string join avoids the setText
        // overload that takes a resource id.
        holder.sortText.setText("" + (position + 1));
        // A fixed prefix and a space go before the popularity number.
        holder.popularityText.setText("\u4eba\u6c14 " + popularity);
        holder.enameText.setText(eName);
        holder.nickNameText.setText(name);

        //更新人气排行榜上坐标的支持状态
        if (bean != null && bean.getType() != null) {
            // Type "1" changes only the label and keeps the background chosen by the checked flag.
            // An unmatched or null type leaves the label from the layout or from the row's last
            // binding.
            if (bean.getType().equals("0")) {
                holder.supportText.setText(BxApplication.getInstance().getResources().getString(R.string.wayv_31));
                holder.supportText.setBackground(null);
                holder.supportText.setBackgroundResource(R.drawable.shape_wayv_fans_support_1);
            } else if (bean.getType().equals("1")) {
                holder.supportText.setText(BxApplication.getInstance().getResources().getString(R.string.wayv_21));
            } else if (bean.getType().equals("2")) {
                holder.supportText.setText(BxApplication.getInstance().getResources().getString(R.string.wayv_32));
                holder.supportText.setBackground(null);
                holder.supportText.setBackgroundResource(R.drawable.shape_wayv_fans_support_1);
            }
        }



        holder.supportText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is read from the stored login user on every tap, so logging in after
                // binding takes effect without rebinding.
                String token = AppUtils.loadLoginUser(getmContext()).getToken();
                if (token == null || token.equals("")) {
                    Intent intent = new Intent(getmContext(), LoginActivity.class);
                    getmContext().startActivity(intent);
                    return;
                }

                // Only types "0" and "2" stop here. Type "1", a null type or any other value goes
                // on to the listener.
                if (bean != null && bean.getType() != null) {
                    if (bean.getType().equals("0")) {
                        return;
                    } else if (bean.getType().equals("1")) {

                    } else if (bean.getType().equals("2")) {
                        return;
                    }
                }
                if (listener != null) {
                    // The position is the one this row had when it was last bound, and the flag
                    // and type are read from the bean at tap time.
                    listener.onSupportClick(position, bean.isChek(), bean.getType());
                }

            }
        });
    }

    public interface OnSupportClickListener{
        void onSupportClick(int position, boolean chek, String type);
    }

    /**
     * Static, so it holds no reference to the adapter. It looks up each child view once, when the
     * row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView sortText;
        ImageView headImage;
        TextView enameText;
        TextView nickNameText;
        TextView popularityText;
        TextView supportText;
        TextView lowestText;

        public ViewHolder(View itemView) {
            super(itemView);
            this.headImage = itemView.findViewById(R.id.iv_head);
            this.sortText = itemView.findViewById(R.id.iv_sort);
            this.nickNameText = itemView.findViewById(R.id.tv_nickName);
            this.lowestText = itemView.findViewById(R.id.tv_lowest);
            this.popularityText = itemView.findViewById(R.id.tv_popularity);
            this.supportText = itemView.findViewById(R.id.tv_support);
            this.enameText = itemView.findViewById(R.id.tv_ename);
        }
    }
}
