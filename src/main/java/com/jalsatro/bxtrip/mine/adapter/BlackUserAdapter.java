/*
 * Backs a list of blocked users. The owner fills it with addBlackUsers, empties it with clear and
 * drops rows with removeAt, and getView binds each entry's round avatar, nickname and an action
 * label whose text and background follow isBlack. A tap on the label goes to the registered
 * OnUnblockListener with the row position, and only while that user is still blocked. None of the
 * mutators calls notifyDataSetChanged, so the list redraws only after the owner notifies it.
 */
package com.jalsatro.bxtrip.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.BlackUsers;
import com.jalsatro.bxtrip.tools.CircleTransform;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class BlackUserAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter. addBlackUsers copies the caller's entries into it, so later changes to
     * the caller's list do not show up here.
     */
    private List<BlackUsers> blackUsers;
    private OnUnblockListener listener;

    public BlackUserAdapter(Context context) {
        this.context = context;
        blackUsers = new ArrayList<BlackUsers>();
    }

    public BlackUsers getBlackUser(int position){
        return blackUsers.get(position);
    }

    public void clear(){
        blackUsers.clear();
    }

    public void setListener(OnUnblockListener listener){
        this.listener = listener;
    }

    public void addBlackUsers(List<BlackUsers> list){
        blackUsers.addAll(list);
    }

    /**
     * Shifts every later row up by one. For example, after removing position 2 of 5, the user
     * formerly at 3 is at 2, while click handlers bound earlier still carry their old positions
     * until getView runs again.
     */
    public void removeAt(int position) {
        blackUsers.remove(position);
    }

    @Override
    public int getCount() {
        return this.blackUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return getBlackUser(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever removeAt shifts rows.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and kept in the tag; recycled rows reuse
        // that holder instead of calling findViewById again.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_list_black_list,null);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.item_black_user_img);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_black_user_name_tv);
            viewHolder.actionView = (TextView) convertView.findViewById(R.id.item_black_user_btn_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final BlackUsers user = getBlackUser(position);
        // The same default avatar shows while loading and on a failed URL, and the image is cut to
        // a circle whose size is 30 dp converted to pixels.
        Picasso
                .with(context).load(user.getImgUrl())
                .placeholder(R.mipmap.pic_mine_notloggedin)
                .error(R.mipmap.pic_mine_notloggedin)
                .transform(new CircleTransform(DensityUtils.dp2px(context, 30)))
                .into(viewHolder.avatar);
        viewHolder.nameView.setText(user.getNickName());

        // Both branches set text and background, because a recycled row may still show the other
        // state from the user it held before.
        if (user.isBlack()) {
            viewHolder.actionView.setText("解除拉黑");
            viewHolder.actionView.setBackgroundResource(R.drawable.bg_focused);
        } else {
            viewHolder.actionView.setText("已解除");
            viewHolder.actionView.setBackgroundResource(R.drawable.btn_not_focused);
        }

        // A new listener is attached on every bind so it captures this row's user and position;
        // the isBlack check leaves the already-unblocked label inert.
        viewHolder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && user.isBlack()) {
                    listener.onUnblock(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder{
        ImageView avatar;
        TextView nameView;
        TextView actionView;
    }

    /**
     * Receives the adapter position, not the user; read the user with getBlackUser before the list
     * changes.
     */
    public interface OnUnblockListener {
        void onUnblock(int position);
    }
}
