/*
 * Shows special-offer coupon cards in a RecyclerView, one layout per card, with fixed price,
 * threshold and validity texts. A tap or long press passes the item map at the card's position to
 * an OnItemClickListener. Both gestures share a short debounce, and the row count follows the size
 * of items.
 */
package com.jalsatro.bxtrip.home.explore;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.DensityUtils;

import java.util.List;
import java.util.Map;

public class SpecialOfferAdapter extends RecyclerView.Adapter {

    List<Map<String, Object>> items;
    OnItemClickListener itemClickListener;
    /**
     * Shared by the click and long-click handlers of every card, so a gesture on one card can
     * suppress a gesture on another within 100 ms.
     */
    long lastClickTime;

    public interface OnItemClickListener {
        void onItemClick(Map<String, Object> data);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView priceText;
        TextView userText;
        TextView textView3;
        TextView timeText;
        Button userButton;
        TextView textView5;

        public ViewHolder(View itemView) {
            super(itemView);

            priceText = (TextView) itemView.findViewById(R.id.tv_special_offer_1_price);
            userText = (TextView) itemView.findViewById(R.id.tv_special_offer_2_user);
            textView3 = (TextView) itemView.findViewById(R.id.tv_special_offer_3_text);
            timeText = (TextView) itemView.findViewById(R.id.tv_special_offer_4_time);
            userButton = (Button) itemView.findViewById(R.id.bt_special_offer_1_user);
            textView5  =  (TextView) itemView.findViewById(R.id.tv_special_offer_5_text);

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every position its own type, so
        // RecyclerView creates a separate holder for each position instead of reusing one.
        return position;
    }

    public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {

        // The card is inflated without a parent, and its root's LinearLayout params are then set
        // on the item view: width -1 (MATCH_PARENT) plus 5 dp side margins converted to pixels.
        View itemView = View.inflate(parent.getContext(), R.layout.mytest02, null);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((ConstraintLayout) itemView.findViewById(R.id.cl_main_root)).getLayoutParams();
        layoutParams.width = -1;      //itemView为全屏的、统一的
        layoutParams.leftMargin = DensityUtils.dp2px(BxApplication.getContext(), 5.0F);
        layoutParams.rightMargin = DensityUtils.dp2px(BxApplication.getContext(), 5.0F);
        itemView.setLayoutParams(layoutParams);
        return new ViewHolder(itemView);
    }

    public void bindItem(ViewHolder holder, int position) {

        try {

            // Texts are fixed and do not come from items; only positions 3 and 6 show the lower
            // spending threshold.
            holder.priceText.setText("￥1000");
            holder.userText.setText("满￥10000使用");

            if(position == 3 || position == 6) {
                holder.userText.setText("满￥100使用");
            }
            holder.timeText.setText("2018-11-12 - 2019-01-21");

            holder.userButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //底部使用按钮


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gestures within 100 ms of the last accepted one are ignored.
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // The position check lets a click on a card whose position is beyond the current
                // item list do nothing.
                if (items != null && position < items.size()) {
                    Map<String, Object> stringObjectMap = items.get(position);
                    itemClickListener.onItemClick(stringObjectMap);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    return false;
                }
                lastClickTime = System.currentTimeMillis();
                // Returning true consumes the long press, so the normal click does not also fire.
                itemClickListener.onItemClick(items.get(position));
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null items list yields zero rows.
        return items == null ? 0 : items.size();
    }


}
