/*
 * Pages a list of chat-room maps as cards. instantiateItem inflates one card per position, fills
 * the image, name and description from the map's url, name and description entries, and adds the
 * view to the container. It returns the view itself as the page key, so isViewFromObject and
 * destroyItem work by identity. Tapping a card first asks the chat room manager to leave the room
 * by its roomId. Only inside that callback does it open ChatRoomActivity, passing the room map and
 * its serial as the video type, and only when a logged-in username exists.
 */
package com.jalsatro.bxtrip;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.ChatRoomManager;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.api.BasicCallback;

import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.chat.chatroom.ChatRoomActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CardViewPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Must be non-null, because getCount reads its size directly.
     */
    private List<Map<String, Object>> roomList;
    private List<Message> chatRoomMsgs;
    private int flag;
    private int mode;

    public CardViewPagerAdapter(Context context, List<Map<String, Object>> roomList, int flag, int mode) {
        this.context = context;
        this.roomList = roomList;
        this.flag = flag;
        this.mode = mode;
    }

    /**
     * Replaces the reference only; the ViewPager picks up the new count after
     * notifyDataSetChanged.
     */
    public void setRooms(List<Map<String, Object>> roomLists) {
        this.roomList = roomLists;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be removed as a View.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return roomList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the card joins the container only at addView below.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_find_list, null);
        ImageView image = (ImageView) view.findViewById(R.id.item_ticket_type_img);
        TextView name = (TextView) view.findViewById(R.id.item_ticket_type);
        TextView info = (TextView) view.findViewById(R.id.item_ticket_type_name);
        TextView count = (TextView) view.findViewById(R.id.item_ticket_type_info);
        final Map<String, Object> room = roomList.get(position);
        // Missing entries become empty strings; an empty url skips the image load and leaves the
        // layout's own image.
        String url = room.get("url") == null ? "" : room.get("url").toString();
        String name_ = room.get("name") == null ? "" : room.get("name").toString();
        String description = room.get("description") == null ? "" : room.get("description").toString();
        String serial = room.get("serial") == null ? "" : room.get("serial").toString();
        if(!url.equals("")){
            Picasso.with(context)
                    .load(url)
                    .into(image);
        }
        name.setText(name_);
        info.setText(description);
                    // Held in a final local so that the click callback can read it.
                    final String videoType = serial;
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // roomId must be present and numeric, or parseLong throws when the
                            // card is tapped.
                            ChatRoomManager.leaveChatRoom(Long.parseLong(room.get("roomId").toString()), new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    // Logs the leave result code and message.
                                    Log.v("聊天室","退出房间"+i+s);
                                    UserBean user = AppUtils.loadLoginUser(context.getApplicationContext());
                                    String userName;
                                    // Nothing happens when no user with a non-empty username is
                                    // saved.
                                    if (user!= null) {
                                        userName = user.getUserName();
                                        if (userName != null && userName.length() > 0) {
                                            Intent intent = new Intent(context, ChatRoomActivity.class);
                                            intent.putExtra("videoType", videoType);
                                            intent.putExtra("roomInfoMap", (Serializable) room);
                                            intent.putExtra("chatroomMsgs", (Serializable) chatRoomMsgs);
                                            context.startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }
                    });

        // The same view is added here and returned as its own key.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity comparison matches the key returned by instantiateItem.
        return view == object;
    }
}
