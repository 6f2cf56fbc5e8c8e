/*
 * Shows saved travellers, each a map, as RecyclerView rows with a name, a mark for the user's own
 * entry and the first identity document's type and number. Each position is its own view type, so
 * onCreateViewHolder builds a separate full-width row per position, and bindItem fills it from the
 * map at that index. A tap opens AddCommonTravellerActivity with the map's entries as intent
 * extras. A long press opens a confirmation dialog whose delete choice passes the map to the
 * TravellerDeleteListener. Taps and long presses on all rows share one 100 ms debounce timestamp.
 */
package com.jalsatro.bxtrip.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.mine.information.AddCommonTravellerActivity;
import com.jalsatro.bxtrip.tools.BundleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 常用旅客的界面列表显示adapter
 */

public class MyInformationTravellerAdapter extends RecyclerView.Adapter<MyInformationTravellerAdapter.ViewHolder> {
    /**
     * Rows read "passengerName", "isMy" and "id", the last holding a list of document maps; a null
     * list shows zero rows.
     */
    List<Map<String, Object>> passengers;
    Context context;
    TravellerDeleteListener deleteListener;
    /**
     * Shared by taps and long presses on every row; the starting value of -1 lets the first event
     * through.
     */
    long lastClickTime= -1;

    public MyInformationTravellerAdapter(Context context, List<Map<String, Object>> passengers) {
        this.context = context;
        this.passengers = passengers;
    }

    /**
     * Returning the position makes each row its own view type, so RecyclerView reuses a holder
     * only for the same position and never rebinds one row's holder for another.
     */
    @Override
    public int getItemViewType(int position) {
//        以position作为ViewType
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemView(parent, viewType);
    }

    /**
     * Replaces the list read by getItemCount, bindItem and the row listeners.
     */
    public void setPassengers(List<Map<String, Object>> passengers) {
        this.passengers = passengers;
    }

    public void setDeleteListener(TravellerDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        if (passengers == null) return 0;
        return passengers.size();
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_myinformation_traveller_dapter, null);
        // Inflating with no parent leaves the root without XML layout params, so the inner root's
        // params, cast as LinearLayout params, are widened to MATCH_PARENT and put on the row.
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.cl_main_root);//手动将宽度设为match_parent
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) constraintLayout.getLayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindItem(ViewHolder holder, final int position) {
        // Any failure while reading the map, such as a value of the wrong type or an empty
        // document list, is printed and skips the rest of the text binding; the listeners below
        // are still attached.
        try {
            String name = passengers.get(position).get("passengerName") == null ? "" : passengers.get(position).get("passengerName").toString();
            String isMeText = passengers.get(position).get("isMy") == null ? "" : passengers.get(position).get("isMy").toString();
//        isMy为1表示本人
            holder.nameText.setText(name);

            // Only the exact string "1" shows the mark; a missing value, read as "", or any other
            // value hides it.
            if (isMeText.equals("1"))
                holder.isMeText.setVisibility(View.VISIBLE);
            else
                holder.isMeText.setVisibility(View.GONE);

            // A missing "id" gives an empty list, so get(0) below throws and the catch leaves the
            // card texts unset; for a non-empty list only the first document is shown.
            List<Map<String, Object>> passengerCards = passengers.get(position).get("id") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) passengers.get(position).get("id");
            if (passengerCards != null) {
                String cardIdText = passengerCards.get(0).get("idCard") == null ? "" : (passengerCards.get(0).get("idCard")).toString();
                String cardTypeText = passengerCards.get(0).get("papersType") == null ? "" : (passengerCards.get(0).get("papersType")).toString();
                holder.cardIdText.setText(cardIdText);
                holder.cardTypeText.setText(cardTypeText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops an event within 100 ms of the last accepted one; e.g. a tap accepted at
                // t=2000 makes a long press at t=2080 return false.
                if (System.currentTimeMillis() - lastClickTime< 100) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Skips the tap if the list was set to null or shortened after this row was bound.
                if (passengers == null || position >= passengers.size()) {
                    return;
                }
                Map<String, Object> passenger = passengers.get(position);
                Intent intent = new Intent(context, AddCommonTravellerActivity.class);
                Bundle bundle = new Bundle();
                // mapToBundle turns the passenger map into the extras the edit screen opens with.
                bundle = BundleUtils.mapToBundle(passenger);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (System.currentTimeMillis() - lastClickTime< 100) {
                    return false;
                }
                lastClickTime = System.currentTimeMillis();
                // The map at the bound position is handed to the dialog, and returning true
                // consumes the press.
                showDeleteDialog(passengers.get(position));
                return true;
            }
        });

    }

    /**
     * Only the negative button deletes: it calls deleteListener.onDelete with the passenger and
     * then dismisses, so a listener must be set beforehand. The positive button just closes the
     * dialog.
     */
    private void showDeleteDialog(final Map<String, Object> passenger) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(BxApplication.getInstance().getString(R.string.txt_if_del_travel_info));


        builder.setNegativeButton(BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_84_txt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteListener.onDelete(passenger);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_85_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Called with the passenger the user confirmed; the adapter itself neither removes it from the
     * list nor refreshes the rows.
     */
    public interface TravellerDeleteListener {
        public void onDelete(Map<String, Object> passenger);
    }

    /**
     * Finds the four row text views once, when the row is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView isMeText;
        TextView cardTypeText;
        TextView cardIdText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_main_name);
            isMeText = (TextView) itemView.findViewById(R.id.tv_main_isme);
            cardTypeText = (TextView) itemView.findViewById(R.id.tv_main_card_txt);
            cardIdText = (TextView) itemView.findViewById(R.id.tv_main_card_id);

        }
    }

}
