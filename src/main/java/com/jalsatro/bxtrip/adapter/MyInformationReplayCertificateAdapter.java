/*
 * Shows saved reimbursement-certificate records, each a map of field values, as RecyclerView rows
 * with a name, an invoice-type label and an optional tax number. onCreateViewHolder builds a
 * full-width row, and onBindViewHolder fills it from the map at that position and attaches its
 * listeners. A tap opens AddCommonReplayCertificateActivity with the map's entries as intent
 * extras. A long press asks for confirmation and then hands the map to the ReplayDeleteListener.
 * Both gestures share one timestamp, which drops an event arriving within 100 ms of the last
 * accepted one.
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
import com.jalsatro.bxtrip.mine.information.AddCommonReplayCertificateActivity;
import com.jalsatro.bxtrip.tools.BundleUtils;

import java.util.List;
import java.util.Map;

/**
 * "我的常用报销凭证"页面显示adapter
 */

public class MyInformationReplayCertificateAdapter extends RecyclerView.Adapter<MyInformationReplayCertificateAdapter.ViewHolder> {
    /**
     * Rows read the keys "invoiceType", "identificationName" and "identificationNumber"; a null
     * list shows zero rows.
     */
    List<Map<String, Object>> certificates;
    Context context;
    ReplayDeleteListener deleteListener;
    /**
     * Time in ms of the last accepted tap or long press on any row; starting at -1 lets the first
     * event pass the 100 ms check.
     */
    long lastClickTime= -1;

    public MyInformationReplayCertificateAdapter(Context context, List<Map<String, Object>> certificates) {
        this.context = context;
        this.certificates = certificates;
    }

    public void setDeleteListener(ReplayDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Receives the record the user confirmed for deletion; the adapter itself does not remove it
     * from the list.
     */
    public interface ReplayDeleteListener {
        public void onDelete(Map<String, Object> certificate);
    }

    /**
     * Swaps the list that getItemCount, bindItem and the row listeners read from.
     */
    public void setCertificates(List<Map<String, Object>> certificates) {
        this.certificates = certificates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        if (certificates == null) return 0;
        return certificates.size();
    }

    public ViewHolder createItemView(ViewGroup parent, int viewType) {
        // Inflating without a parent gives the root view no layout params from XML, so its width
        // is set by hand below.
        View view = View.inflate(parent.getContext(), R.layout.item_myinformation_replay_certificate_dapter, null);
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.cl_main_root);//手动将宽度设为match_parent
        // The cast needs cl_main_root to sit inside a LinearLayout in the item layout; its params
        // are widened to MATCH_PARENT and set on the root view so the row spans the list.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) constraintLayout.getLayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindItem(ViewHolder holder, final int position) {
        // Missing values become "", so a row with no tax number still binds and only hides the tax
        // views.
        String invoiceType = certificates.get(position).get("invoiceType") == null ? "" : certificates.get(position).get("invoiceType").toString();
        String nameText = certificates.get(position).get("identificationName") == null ? "" : certificates.get(position).get("identificationName").toString();
        String taxContentText = certificates.get(position).get("identificationNumber") == null ? "" : certificates.get(position).get("identificationNumber").toString();

        holder.nameText.setText(nameText);
        // Labels for invoice types come from this array, indexed in the switch below by the type
        // minus one.
        String[] typeArray = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_invoiceType_1);
        try {

            // Reset to visible first because a recycled holder may still have these views hidden
            // from an earlier type "3" or empty-number row.
            holder.taxContentText.setVisibility(View.VISIBLE);
            holder.taxNoText.setVisibility(View.VISIBLE);
            // Types "1" to "3" pick entries 0 to 2 of the type array. Any other value, including a
            // missing one read as "", leaves the company text empty. A short array throws, and
            // the catch below absorbs it.
            holder.companyText.setText("");
            switch (invoiceType) {
                case "1":
                    holder.companyText.setText(typeArray[0]);
                    break;
                case "2":
                    holder.companyText.setText(typeArray[1]);
                    break;
                case "3":
                    holder.companyText.setText(typeArray[2]);
                    holder.taxContentText.setVisibility(View.GONE);
                    holder.taxNoText.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the switch, so an empty number hides the tax views for any type; e.g. type
        // "1" with a null identificationNumber shows the label but no tax lines.
        holder.taxContentText.setText(taxContentText);
        if (taxContentText.length()<1){
            holder.taxContentText.setVisibility(View.GONE);
            holder.taxNoText.setVisibility(View.GONE);
        }

        // position is captured at bind time, so the tap reads whatever map sits at that index when
        // it fires.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops a tap within 100 ms of the last accepted event; e.g. a long press accepted
                // at t=1000 makes a tap at t=1050 return here.
                if (System.currentTimeMillis() - lastClickTime< 100) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                // Skips the tap if the list has been replaced by a null or shorter one since this
                // row was bound.
                if (certificates == null || position >= certificates.size()) {
                    return;
                }
                Map<String, Object> certificate = certificates.get(position);
                Intent intent = new Intent(context, AddCommonReplayCertificateActivity.class);
                Bundle bundle = new Bundle();
                // BundleUtils.mapToBundle converts the row's map, and the activity receives its
                // entries as intent extras.
                bundle = BundleUtils.mapToBundle(certificate);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Returning false for a debounced or out-of-range press marks it as not consumed; true
        // marks it handled once the dialog opens.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (System.currentTimeMillis() - lastClickTime< 100) {
                    return false;
                }
                lastClickTime = System.currentTimeMillis();
                if (certificates == null || position >= certificates.size()) {
                    return false;
                }
                showDeleteDialog(certificates.get(position));
                return true;
            }
        });

    }

    /**
     * Builds a confirmation dialog for one record. Only the negative button acts: it calls
     * deleteListener.onDelete with the record before dismissing, so setDeleteListener must have
     * been called first. The positive button only closes the dialog.
     */
    private void showDeleteDialog(final Map<String, Object> certificate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(BxApplication.getInstance().getString(R.string.txt_if_del_bill));


        builder.setNegativeButton(BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_84_txt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteListener.onDelete(certificate);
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
     * Looks up the four row text views once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        TextView companyText;
        TextView taxNoText;
        TextView taxContentText;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_main_name);
            companyText = (TextView) itemView.findViewById(R.id.tv_main_company_txt);
            taxNoText = (TextView) itemView.findViewById(R.id.tv_main_tax_NO_txt);
            taxContentText = (TextView) itemView.findViewById(R.id.tv_main_tax_content_txt);

        }
    }

}
