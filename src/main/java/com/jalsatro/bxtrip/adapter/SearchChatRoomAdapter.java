/*
 * Fills search result rows from chat room maps, one map per row. Every field is read by key and
 * turned into text with toString, with a missing key giving an empty string, so absent data leaves
 * a blank instead of a crash. Presentation rules hang off a few values: the theme line shows only
 * when a theme exists, the indicator image shows only when status reads "1", and covers and
 * avatars are cleared or defaulted when their URL is empty. A row tap looks the map up again in
 * the current list and passes it with its index to the registered RoomClickListener.
 */
package com.jalsatro.bxtrip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchChatRoomAdapter extends RecyclerView.Adapter<SearchChatRoomAdapter.ViewHolder> {

    /**
     * Called without a null check, so it must be set before any row can be tapped.
     */
    RoomClickListener listener;
    /**
     * The constructor replaces this empty list with the caller's list, which may be null;
     * getItemCount treats null as zero rows.
     */
    List<Map<String, Object>> rooms = new ArrayList<>();
    Context context;


    public static class ViewHolder extends RecyclerView.ViewHolder {


        public RelativeLayout llSecondLayout;
        public ImageView roomImage;
        public CircleImageView avatar;
        public TextView roomNameText, nickNameText, ownerText, roomNumberText, otherText,
                describeText;
        public ImageView lllsdddImage;


        public ViewHolder(View itemView) {
            super(itemView);

            roomNameText = (TextView) itemView.findViewById(R.id.tv_roomName_search_chatroom);
            nickNameText = (TextView) itemView.findViewById(R.id.tv_NickName_search_chatroom);
            ownerText = (TextView) itemView.findViewById(R.id.tv_owner_room_search_chatroom);
            roomNumberText = (TextView) itemView.findViewById(R.id.tv_roomNumber_search_chatroom);
            otherText = (TextView) itemView.findViewById(R.id.tv_other_search_chatroom);
            describeText = (TextView) itemView.findViewById(R.id.tv_roomDescribe_search_chatroom);
            roomImage = (ImageView) itemView.findViewById(R.id.iv_roomImage_search_chatroom);
            avatar = (CircleImageView) itemView.findViewById(R.id.player_civ_avatar);
            llSecondLayout = (RelativeLayout) itemView.findViewById(R.id.ll_second);
            lllsdddImage = (ImageView) itemView.findViewById(R.id.iv_lllsddd);
        }
    }

    public SearchChatRoomAdapter(Context content, List<Map<String, Object>> roomList) {
        this.rooms = roomList;
        context = content;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No layout parameters are set here, so the layout manager's default parameters apply in
        // place of those on the XML root.
        View view = View.inflate(parent.getContext(), R.layout.frag_search_chatroom, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Map<String, Object> map = rooms.get(position);
        String imageUrl = "";
        if (map.get("cover") != null) {
            imageUrl = map.get("cover").toString();
        }
        // The cover loads only when non-empty; otherwise a recycled row's previous image is
        // cleared.
        if (imageUrl != null && imageUrl.length() > 0) {
            Glide.with(context).asBitmap().load(imageUrl).into(holder.roomImage);
        } else {
            // Clearing cancels any request still pending for this view, so an earlier row's cover
            // cannot land after this row is bound.
            Glide.with(context).clear(holder.roomImage);
            holder.roomImage.setImageDrawable(null);
        }


        String avatarUrl = "";
        if (map.get("headUrl") != null) {
            avatarUrl = map.get("headUrl").toString();
        }
        if (avatarUrl != null && avatarUrl.length() > 0) {
            RequestOptions options = new RequestOptions();
            // The default picture shows while the avatar loads, and it replaces the avatar when no
            // URL is given.
            options.placeholder(R.mipmap.pic_mine_notloggedin);
            Glide.with(context).asBitmap().load(avatarUrl).apply(options).into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.mipmap.pic_mine_notloggedin);
        }

        // The theme text is still set below; this check only decides whether the line is shown.
        if (map.get("theme") == null || map.get("theme").toString().length() < 1) {
            holder.otherText.setVisibility(View.GONE);
        } else {
            holder.otherText.setVisibility(View.VISIBLE);
        }
        String roomName = "";
        if (map.get("name") != null) {
            roomName = map.get("name").toString();
        }
        holder.roomNameText.setText(roomName);

        String nickName = "";
        String tipStr = context.getResources().getString(R.string.txt_chat_room_tipxxx01);

        if (map.get("nickName") != null)
            nickName = map.get("nickName").toString();
        // The tip is appended even when no nickname exists, so such a row shows just the tip text.
        nickName += tipStr;

        holder.nickNameText.setText(nickName);

        String ownerName = "";
        if (map.get("ownerUsername") != null) {
            ownerName = map.get("ownerUsername").toString();
        }
        holder.ownerText.setText(ownerName);

        // The label prefix stays even when there is no roomId, leaving a bare label.
        String roomNumber = "房间号:  ";
        if (map.get("roomId") != null) {
            roomNumber += map.get("roomId").toString();
        }
        holder.roomNumberText.setText(roomNumber);

        String themeTex = "";
        if (map.get("theme") != null) {
            themeTex = map.get("theme").toString();
        }
        holder.otherText.setText(themeTex);

        String describetips = "";
        if (map.get("description") != null) {
            describetips = map.get("description").toString();
        }
        holder.describeText.setText(describetips);


        String pStatus = "";
        if (map.get("status") != null) {
            pStatus = map.get("status").toString();
        }
        // Compared as text, so an Integer 1 matches as "1", but a Double 1.0 gives "1.0" and hides
        // the image.
        if (pStatus.equals("1")) {
            holder.lllsdddImage.setVisibility(View.VISIBLE);
        } else {
            holder.lllsdddImage.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at tap time, not at bind time, so after setRooms the tap gets
                // whatever map now sits at this index, and taps on an index past the end of a
                // shorter list are ignored.
                if (rooms == null || position >= rooms.size()) {
                    return;
                }
                Map<String, Object> map = rooms.get(position);
                listener.onRoomClick(map, position);
            }
        });

    }

    public void setListener(RoomClickListener listener) {
        this.listener = listener;
    }

    public interface RoomClickListener {
        void onRoomClick(Map<String, Object> room, int position);
    }

    public void setRooms(List<Map<String, Object>> rooms) {
        // Only the reference is replaced and no notify call is made; null is allowed and counts as
        // zero rows.
        this.rooms = rooms;
    }

    @Override
    public int getItemCount() {
        if (rooms == null) return 0;
        return rooms.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base implementation returns 0, so every row uses the same view type.
        return super.getItemViewType(position);
    }


}
