/*
 * Lists contact persons, each a map, showing the name, email, "+areaCode phone" with the middle
 * digits of the phone masked, and a tag unless isDefault is "0". A tap opens
 * AddCommonContactPersonActivity with the map's entries as extras. A long press asks for
 * confirmation and then passes the map to ContactDeleteListener. As in the address adapter, tap
 * and long press share one 100 ms debounce timestamp.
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
import com.jalsatro.bxtrip.mine.information.AddCommonContactPersonActivity;
import com.jalsatro.bxtrip.tools.BundleUtils;

import java.util.List;
import java.util.Map;

/**
 * 适配器--多联系人 adapter
 */
public class MyInformationContactPersonAdapter extends RecyclerView.Adapter {

    List<Map<String, Object>> contacts;
    Context context;
    /**
     * Shared by tap and long press; -1 lets the first gesture through.
     */
    long lastClickTime = -1;
    ContactDeleteListener deleteListener;

    public MyInformationContactPersonAdapter(Context context, List<Map<String, Object>> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    public void setOnContactDeleteListener(ContactDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setContacts(List<Map<String, Object>> contacts) {
        this.contacts = contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int layoutIndex) {
        return inflateViewHolder(parent, layoutIndex);
    }

    //加载item布局，宽度充满父布局
    public ViewHolder inflateViewHolder(ViewGroup parent, int layoutIndex) {

        ViewHolder holder;
        // The inner cl_main_root must carry LinearLayout params, which are widened and reused for
        // the parentless root.
        View view = View.inflate(parent.getContext(), R.layout.item_myinformation_contact_person_dapter, null);

        ConstraintLayout cl_main_root = (ConstraintLayout) view.findViewById(R.id.cl_main_root);
        LinearLayout.LayoutParams constraintParams = (LinearLayout.LayoutParams) cl_main_root.getLayoutParams();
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
        String name = contacts.get(position).get("contacts") == null ? "" : contacts.get(position).get("contacts").toString();
        holder.nameView.setText(name);
        String phone = contacts.get(position).get("phone") == null ? "" : contacts.get(position).get("phone").toString();
        // Masking depends on length. 11 chars gives "12345678901" → "123****8901"; 6 gives
        // "123456" → "12***" because substring(6) is empty; 7 gives "1234567" → "12****7"; other
        // lengths above 7 keep the first 3 and last 4; shorter numbers stay unmasked.
        if (phone.length() == 11) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        } else if (phone.length() == 6) {
            phone = phone.substring(0, 2) + "***" + phone.substring(6);
        } else if (phone.length() == 7) {
            phone = phone.substring(0, 2) + "****" + phone.substring(6);
        } else if (phone.length() > 7) {
            phone = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
        }

        String mail = contacts.get(position).get("mail") == null ? "" : contacts.get(position).get("mail").toString();
        holder.mailView.setText(mail);
        String areaCode = contacts.get(position).get("areaCode") == null ? "" : contacts.get(position).get("areaCode").toString();
        // A missing area code still produces the "+" prefix, e.g. "+ 123****8901".
        holder.areaCodePhoneView.setText("+" + areaCode + " " + phone);
        // Only the exact string "0" hides the tag; a null or missing isDefault becomes "" and
        // shows it.
        String isMe = contacts.get(position).get("isDefault") == null ? "" : contacts.get(position).get("isDefault").toString();
        if (isMe != null && isMe.equals("0")) {
            holder.isMeView.setVisibility(View.GONE);
        } else {
            holder.isMeView.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Gestures within 100 ms of the last accepted one are ignored.
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();

                // The captured position is re-checked because setContacts may have swapped in a
                // shorter list.
                if (contacts == null || position >= contacts.size()) {
                    return;
                }
                Map<String, Object> address = contacts.get(position);
                Intent intent = new Intent(context, AddCommonContactPersonActivity.class);
                Bundle b = new Bundle();
                // The contact map's entries become the intent extras through
                // BundleUtils.mapToBundle.
                b = BundleUtils.mapToBundle(address);
                intent.putExtras(b);
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Inside the debounce window the long press is left unconsumed by returning false.
                if (System.currentTimeMillis() - lastClickTime < 100) {
                    return false;
                }
                lastClickTime = System.currentTimeMillis();
                showDeleteDialog(contacts.get(position));
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (contacts == null) {
            return 0;
        } else {
            return contacts.size();
        }
    }

    /**
     * contact is final so the anonymous button listener can use it; deleteListener must already be
     * set when the delete button is pressed.
     */
    private void showDeleteDialog(final Map<String, Object> contact) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(BxApplication.getInstance().getString(R.string.txt_if_del_contacts));
        // The negative button (string 84) performs the delete callback; the positive one (string
        // 85) only closes the dialog.
        builder.setNegativeButton(BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_84_txt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteListener.onContactDelete(contact);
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

    //callback
    public interface ContactDeleteListener {
        void onContactDelete(Map<String, Object> contact);
    }

    /**
     * Holds the name, default-tag, area-code-and-phone and email views of one row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView isMeView;
        TextView areaCodePhoneView;
        TextView mailView;

        public ViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_main_name);
            isMeView = (TextView) view.findViewById(R.id.tv_main_isme);
            areaCodePhoneView = (TextView) view.findViewById(R.id.tv_main_areacode_phone_txt);
            mailView = (TextView) view.findViewById(R.id.tv_main_mail_txt);
        }
    }

}
