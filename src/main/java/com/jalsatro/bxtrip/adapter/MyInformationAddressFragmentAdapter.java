/*
 * Lists saved addresses, each a map, showing the contact name, phone and a combined address line.
 * A tap opens AddCommonAddressActivity with the map's entries as intent extras. A long press shows
 * a confirmation dialog whose delete button hands the map to AddressDeleteListener. Tap and long
 * press share one timestamp, so a second gesture within 100 ms of the last accepted one is
 * ignored.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.mine.information.AddCommonAddressActivity;
import com.jalsatro.bxtrip.tools.BundleUtils;

import java.util.List;
import java.util.Map;

/**
 * 适配器--多常用地址 adapter
 */
public class MyInformationAddressFragmentAdapter extends RecyclerView.Adapter {

    /**
     * Each map is read by the keys "contacts", "phone", "address", "provenceName", "cityName" and
     * "countyName".
     */
    List<Map<String, Object>> addresses;
    Context context;
    /**
     * Starts at -1 so that the first gesture always passes the 100 ms check.
     */
    long lastClickTime = -1;

    /**
     * Must be set before a delete is confirmed, since the dialog calls it directly.
     */
    AddressDeleteListener deleteListener;

    public MyInformationAddressFragmentAdapter(Context context, List<Map<String, Object>> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    public void setAddresses(List<Map<String, Object>> addresses) {
        this.addresses = addresses;
    }

    public void setOnAddressDeleteListener(AddressDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }


    //callback
    public interface AddressDeleteListener {
        void onAddressDelete(Map<String, Object> address);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutIndex) {
        return inflateViewHolder(parent, layoutIndex);
    }

    //加载item布局，宽度充满父布局
    public ViewHolder inflateViewHolder(ViewGroup parent, int layoutIndex) {

        ViewHolder holder;
        // Same sizing as the other adapters: the inner root's LinearLayout params are widened to
        // MATCH_PARENT and put on the root view that was inflated without a parent.
        View view = View.inflate(parent.getContext(), R.layout.item_myinformation_address_dapter, null);
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(R.id.cl_main_root);
        LinearLayout.LayoutParams constraintParams = (LinearLayout.LayoutParams) constraintLayout.getLayoutParams();
        constraintParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(constraintParams);
        holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }


    //由Adapter自己调用，绑定控件和数据
    public void bindViewHolder(ViewHolder holder, int position) {

        // Missing or null values show as empty text; any other value is shown through toString().
        String name = addresses.get(position).get("contacts") == null ? "" : addresses.get(position).get("contacts").toString();
        holder.nameView.setText(name);
        String phone = addresses.get(position).get("phone") == null ? "" : addresses.get(position).get("phone").toString();
        holder.phoneView.setText(phone);
        String address = addresses.get(position).get("address") == null ? "" : addresses.get(position).get("address").toString();
        String provence = addresses.get(position).get("provenceName") == null ? "" : addresses.get(position).get("provenceName").toString();
        String city = addresses.get(position).get("cityName") == null ? "" : addresses.get(position).get("cityName").toString();
        String county = addresses.get(position).get("countyName") == null ? "" : addresses.get(position).get("countyName").toString();
        // The parts are joined with no separators in the order province, city, county, street,
        // e.g. "A" + "B" + "" + "C" gives "ABC".
        holder.addressView.setText(provence + city + county + address);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap within 100 ms of the last accepted gesture is dropped, e.g. accepted at
                // 1000 ms and tapped again at 1050 ms.
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();

                // position was captured at bind time, so it is re-checked against the current list
                // before indexing.
                if (addresses == null || position >= addresses.size()) {
                    return;
                }
                Map<String, Object> address = addresses.get(position);

                Intent intent = new Intent(context, AddCommonAddressActivity.class);
                Bundle b = new Bundle();
                // The extras come from BundleUtils.mapToBundle over the tapped address map.
                b = BundleUtils.mapToBundle(address);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Inside the 100 ms window the long press is returned unconsumed (false).
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    return false;
                }
                lastClickTime = System.currentTimeMillis();
                // The dialog receives the map at the bound position; the list itself is not
                // changed here.
                showDeleteDialog(addresses.get(position));
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (addresses == null) {
            return 0;
        } else {
            return addresses.size();
        }
    }

    /**
     * The negative button (string 84) calls deleteListener and dismisses the dialog; the positive
     * button (string 85) only dismisses it.
     */
    private void showDeleteDialog(Map<String, Object> address) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("是否删除用户地址?");
        builder.setNegativeButton(BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_84_txt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteListener.onAddressDelete(address);
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_85_txt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }


    /**
     * Holds the name, phone and address text views of one row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView addressView;

        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_main_name);
            phoneView = (TextView) view.findViewById(R.id.tv_main_phone);
            addressView = (TextView) view.findViewById(R.id.tv_main_address_txt);
        }
    }

}
