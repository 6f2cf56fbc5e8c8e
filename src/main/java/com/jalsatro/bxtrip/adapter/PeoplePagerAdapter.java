/*
 * Shows one full-size page per user map, each holding only an avatar loaded from the map's
 * "headUrl" value. A missing or empty URL gives the default picture; any other value goes to
 * Glide, which shows that picture as a placeholder while loading.
 */
package com.jalsatro.bxtrip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

public class PeoplePagerAdapter extends RecyclerView.Adapter<PeoplePagerAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, and must be non-null, because getItemCount reads its size
     * directly.
     */
    private List<Map<String, Object>> users;
    Context context;


    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.player_civ_avatar);

        }
    }

    public PeoplePagerAdapter(Context content, List<Map<String, Object>> userList) {
        this.users = userList;
        context = content;

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the XML root's layout parameters, so MATCH_PARENT is
        // set explicitly below to make each page fill the list.
        View view = View.inflate(parent.getContext(), R.layout.page_user_header, null);
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        view.setLayoutParams(layoutParams);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Prints the whole user map to standard output on every bind.
        System.out.println("------------->>users PeoplePagerAdapter=" + users.get(position).toString());
        //获取头像
        if (users.get(position).get("headUrl") != null) {
            String portraitStr = users.get(position).get("headUrl").toString();
            if (portraitStr.length() < 1) {
                holder.avatar.setImageResource(R.mipmap.pic_mine_notloggedin);
            } else {
                RequestOptions options = new RequestOptions();
                options.placeholder(R.mipmap.pic_mine_notloggedin);
                Glide.with(context).asBitmap().load(users.get(position).get("headUrl")).apply(options)
                        .into(holder.avatar);
            }
        } else {
            holder.avatar.setImageResource(R.mipmap.pic_mine_notloggedin);
        }

    }

    @Override
    public int getItemCount() {
        return users.size();
    }

}
