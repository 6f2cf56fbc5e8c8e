/*
 * RecyclerView adapter that shows one row per member map, with the avatar loaded by Glide from
 * "headUrl" and cropped to a circle. A badge is shown only on the first row. Each created holder
 * is a MemberViewHolder, which is what onBindViewHolder relies on when it casts.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Map;

public class ChatRoomMembersAdapter extends RecyclerView.Adapter{

    private List<Map<String,Object>> members ;
    private Context context;
    private final RequestOptions options;
    public ChatRoomMembersAdapter(Context context, List<Map<String,Object>> members){

        this.context = context;
        // The list is kept by reference, so the caller's later changes show after the adapter is
        // notified.
        this.members = members;
        // A single circle-crop option set is built once and reused for every row.
        options = new RequestOptions().circleCrop();

    }


    public MemberViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_chatroom_members, parent, false);
        MemberViewHolder viewHolder = new MemberViewHolder(v);
        return viewHolder;
    }


    public void bindMember(MemberViewHolder holder, int position) {

        Map<String,Object> memberData = members.get(position);

        // A missing "headUrl" is passed to Glide as an empty string.
        String headUrl = memberData.get("headUrl") == null ? "" : memberData.get("headUrl").toString();
        Glide.with(context).load(headUrl).apply(options).into(holder.avatar);
        // The caller's list order decides who gets the badge. Because rows are recycled, GONE has
        // to be set explicitly for every position other than 0.
        holder.controllerBadge.setVisibility(position == 0 ? View.VISIBLE : View.GONE);//房主显示标志

    }



    @Override
    public int getItemCount() {
        return members.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a MemberViewHolder for every viewType.
        bindMember((MemberViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberViewHolder(parent, viewType);

    }

    /**
     * Looks up the avatar and badge views once per created row, so binding does no view searches.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder{
        ImageView avatar;
        ImageView controllerBadge;

        public MemberViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_head_member);
            controllerBadge = itemView.findViewById(R.id.iv_room_controller);
        }
    }

}
