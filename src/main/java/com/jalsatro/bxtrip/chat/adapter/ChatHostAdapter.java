/*
 * Turns a list of room maps into RecyclerView cards, each showing a cover image, the host's
 * profile, a row of overlapping participant avatars, a popularity count and a share button.
 * onCreateViewHolder inflates one card layout and ViewHolder looks up its child views once.
 * onBindViewHolder then reads each map by string key, checks every value for null, fills the views
 * and hides those whose values are empty. The avatar row is rebuilt on every bind: it is cleared,
 * each user with a headUrl gets a new ImageView, and setLastFace adds one trailing icon. Taps on
 * the cover or bottom area go to the listener set through setOnItemClickListener, while the share
 * button builds a RoomInfo and opens a ShareDialog.
 */
package com.jalsatro.bxtrip.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitAdapterProtocol;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.PeoplePagerAdapter;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.RoomInfo;
import com.jalsatro.bxtrip.chat.chatroom.ShareDialog;
import com.jalsatro.bxtrip.mine.UserPagerActivity;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;
import java.util.Map;

/**
 * 主页 视频聊天，适配器
 */
public class ChatHostAdapter extends InitAdapterProtocol<Map<String, Object>, ChatHostAdapter.ViewHolder> {
    PeoplePagerAdapter adapter;
    /**
     * Stays null until setOnItemClickListener is called, and while it is null the click handlers
     * do nothing.
     */
    OnItemClickListener itemListener;
    /**
     * Its only use is the adjustView call on the share button during each bind.
     */
    BundleUtils generalClass = new BundleUtils();

    /**
     * The list and context go to the base class and are read back through getmListData and
     * getmContext.
     */
    public ChatHostAdapter(Context context, List<Map<String, Object>> listData) {
        super(listData, context);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // The layout params are read from cl_root and given back to the item with width set to
        // MATCH_PARENT, so each card spans the full list width.
        View itemView = View.inflate(parent.getContext(), R.layout.item_first_chat_list_video_v, null);
        ConstraintLayout root = itemView.findViewById(R.id.cl_root);
        ConstraintLayout.LayoutParams rlp = (ConstraintLayout.LayoutParams) root.getLayoutParams();
        rlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        itemView.setLayoutParams(rlp);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Map<String, Object> map = getmListData().get(position);
        // Null when the map has no "users" entry, which sends the bind into the zero-people branch
        // below.
        List<Map<String, Object>> users = getUsers(getmListData().get(position));
        // These options are shared by the participant avatars and the host avatar.
        RequestOptions error = new RequestOptions();
        error.b(R.mipmap.pic_mine_notloggedin);
        error.i();

        // Holders are recycled, so without clearing first, avatars from earlier binds would pile
        // up in the row.
        holder.cl_face_list.removeAllViews();
        if (users != null && users.size() > 0) {
            // A new array is made on every bind, so getView always creates a new ImageView and the
            // array only caches within this loop.
            SparseArray<ImageView> imageViews = new SparseArray<>();
            for (int i = 0; i < users.size(); i++) {
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(BxApplication.getInstance(), 25), DensityUtils.dp2px(BxApplication.getInstance(), 25));
                ImageView imageView = getView(i, imageViews);
                // Index 0 gets no margin and index i gets 22*i dp, so the 25 dp avatars overlap by
                // 3 dp. For example, i=1 covers 22–47 dp and i=2 covers 44–69 dp.
                if (i - 1 < 0) {
                    lp.h = 0;
                    lp.d = 0;
                } else {
                    lp.leftMargin = DensityUtils.dp2px(BxApplication.getInstance(), 22 * i);
                    lp.h = 0;
                    lp.d = 0;
                }
                if (imageView != null) {
                    String path = "";
                    // A user without headUrl is not added, but later users keep their index-based
                    // margin, so an empty slot stays where that user would be.
                    if (users.get(i).get("headUrl") == null) {

                    } else {
                        path = users.get(i).get("headUrl").toString();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        holder.cl_face_list.addView(imageView, lp);
                        Glide.b(getmContext()).f().a(path).a(error).a(imageView);
                    }
                }
            }

            // The trailing icon goes at 22*size dp, the slot after the last index. With 3 users it
            // sits at 66 dp, and with none at 0 dp.
            setLastFace(holder.cl_face_list,users.size());
            String pepoleCount = "" + users.size();
            // The count uses users.size(), so users skipped for a missing headUrl are still
            // counted.
            holder.tv_some_people.setText(pepoleCount + BxApplication.getInstance().getResources().getString(R.string.txt_chat_people));
        } else {
            holder.tv_some_people.setText("0" + BxApplication.getInstance().getResources().getString(R.string.txt_chat_people));
            setLastFace(holder.cl_face_list,0);
        }

        // Theme and description are each shown only when non-empty. Otherwise they are set to
        // GONE, so a recycled card does not keep old text.
        String theme = "";
        if (map.get("theme") != null) {
            theme = map.get("theme").toString();
        }
        if (!TextUtils.isEmpty(theme)) {
            holder.tv_bottom_title.setText(theme);
            holder.tv_bottom_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_bottom_title.setVisibility(View.GONE);
        }
        String description = "";
        if (map.get("description") != null) {
            description = map.get("description").toString();
        }
        if (!TextUtils.isEmpty(description)) {
            holder.tv_bottom_describe.setText(description);
            holder.tv_bottom_describe.setVisibility(View.VISIBLE);
        } else {
            holder.tv_bottom_describe.setVisibility(View.GONE);
        }

        //用户名称
        String name = map.get("nickName") != null ? map.get("nickName").toString() : "  ";
        // A missing nickName shows two spaces instead of an empty string.
        holder.tv_username.setText(name);
        String path = "";
        if (map.get("headUrl") != null) {
            path = map.get("headUrl").toString();
        }
        // The else branch sets the placeholder directly, so a recycled holder does not keep the
        // previous host's picture.
        if (path != null && path.length() > 0) {
            Glide.b(getmContext()).f().a(path).a(error).a(holder.player_civ_avatar);
        }else{
            holder.player_civ_avatar.setImageResource(R.mipmap.pic_mine_notloggedin);
        }
        holder.player_civ_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        String sex = "";
        if (map.get("sex") != null) {
            sex = map.get("sex").toString();
        }
        String age = "";
        if (map.get("age") != null) {
            age = map.get("age").toString();
        }
        // Hidden when both are empty. Empty sex or "女" gets the woman icon and first background,
        // and any other value gets the man icon. For example, sex="" with age="23" ends GONE
        // through the check below, while sex="男" with age="" shows the man icon with empty text.
        if (TextUtils.isEmpty(sex) && TextUtils.isEmpty(age)) {
            holder.tv_sex.setVisibility(View.GONE);
        } else {
            holder.tv_sex.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(sex) || sex.equals("女")) {
                Drawable v = getmContext().getResources().getDrawable(R.drawable.icon_woman_24);
                holder.tv_sex.setCompoundDrawablesWithIntrinsicBounds(v, null, null, null);
                holder.tv_sex.setBackgroundResource(R.drawable.shape_tv_circle_search_1);
            } else {
                Drawable v = getmContext().getResources().getDrawable(R.drawable.icon_man_24);
                holder.tv_sex.setCompoundDrawablesWithIntrinsicBounds(v, null, null, null);
                holder.tv_sex.setBackgroundResource(R.drawable.shape_tv_circle_search_2);
            }
            if (TextUtils.isEmpty(sex)) {
                holder.tv_sex.setVisibility(View.GONE);
            }
            // Age starts as "" and is only replaced by a toString result, so the null check never
            // takes the "" branch.
            holder.tv_sex.setText(age == null ? "" : age);
        }
        boolean bigV = false;
        if (map.get("bigV") != null) {
            // The value must be stored as a Boolean. A String such as "true" makes this cast
            // throw.
            bigV = (boolean) map.get("bigV");
        }
        if (bigV) {
            holder.player_fl_img.setVisibility(View.VISIBLE);
        } else {
            holder.player_fl_img.setVisibility(View.GONE);
        }
        boolean official = false;
        if (map.get("official") != null) {
            official = (boolean) map.get("official");
        }
        if (official) {
            holder.tv_official.setVisibility(View.VISIBLE);
        } else {
            holder.tv_official.setVisibility(View.GONE);
        }
        generalClass.adjustView(holder.ib_chat_room_share, 100);
        holder.ib_chat_room_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomInfo roomInfo;
                // Values are read when the button is tapped, from the map captured at bind time. A
                // missing or non-numeric roomId throws here and no dialog opens.
                Long roomId = Long.parseLong(map.get("roomId").toString());
                String roomName = map.get("name") == null ? "" : map.get("name").toString();
                String ownerUsername = map.get("ownerUsername") == null ? "" : map.get("ownerUsername").toString();
                // Status must be present and be integer text. Otherwise the tap throws before the
                // RoomInfo is built.
                Integer.parseInt(map.get("status").toString());
                String nickName = map.get("nickName") == null ? "" : map.get("nickName").toString();
                String description = map.get("description") == null ? "" : map.get("description").toString();
                roomInfo = new RoomInfo(roomId, roomName, ownerUsername, nickName, description);
                // The WeChat API instance held by the application is passed to the dialog together
                // with the room details.
                IWXAPI iwxapi = BxApplication.getInstance().getWxApi();
                ShareDialog roomShareDialog = new ShareDialog(getmContext(), iwxapi, roomInfo);
                roomShareDialog.show();
            }
        });
        String cover = "";
        if (map.get("cover") != null) {
            cover = map.get("cover").toString();
        }
        // The cover gets its own request options with the same placeholder. A missing cover sets
        // the placeholder directly so the old image is not reused.
        if (cover != null && cover.length() > 0) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.b(R.mipmap.pic_mine_notloggedin);
            requestOptions.e();
            Glide.b(getmContext()).f().a(cover).a(requestOptions).a(holder.iv_video);

        } else {
            holder.iv_video.setImageResource(R.mipmap.pic_mine_notloggedin);
        }

        // Trace for a numeric count of 12.0: "12.0" becomes "12", then "12 ", and since its length
        // is above 1 it ends as "12  ". A missing value becomes " ", whose length is 1, so it ends
        // as "0 ".
        String num = "";//人气
        if (map.get("onlineCount") != null) {
            num = map.get("onlineCount").toString();
        }
        num = num.replace(".0", "");
        num = num + " ";
        if(num.length() > 1){
            num = num+" ";
        }else{
            num = "0 ";
        }
        holder.tv_video_pepole.setText(num);
        // The animator view is optional in the layout, so a null view skips the animation.
        if (!(holder.iv_video_animator == null)) {
            holder.iv_video_animator.clearAnimation();
            // The drawable on iv_video_animator must be an AnimationDrawable or this cast fails.
            // Each bind starts it if it is not already running.
            AnimationDrawable viewAnimationDrawable = (AnimationDrawable) holder.iv_video_animator.getDrawable();
            if (!viewAnimationDrawable.isRunning()) {
                viewAnimationDrawable.start();
            }
        }

        // The position is captured at bind time. The clicked view is passed along, so the listener
        // can tell the bottom area from the cover.
        holder.cl_bottom_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, position);
                }
            }
        });
        holder.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(v, position);
                }
            }
        });
        // The value is compared as text, so an Integer 1 or the String "1" shows the end notice,
        // but a Double 1.0 gives "1.0" and does not.
        if (map != null && map.get("isEnd") != null && map.get("isEnd").toString().equals("1")) {
            BxApplication.printLog(" isEnd*****");
            holder.tv_notdata.setVisibility(View.VISIBLE);
        } else {
            holder.tv_notdata.setVisibility(View.GONE);
        }
    }

    /**
     * Creates a new ImageView on each call, positioned like the avatar slot at index size, and
     * loads the person icon into it through Glide. The caller clears the layout first, so each
     * bind has exactly one of these icons.
     */
    public void setLastFace(ConstraintLayout construntlayout,int size) {
        ImageView imageView = new ImageView(getmContext());
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(DensityUtils.dp2px(BxApplication.getInstance(), 25), DensityUtils.dp2px(BxApplication.getInstance(), 25));
        if(size > 0){
            lp.h = 0;
            lp.d = 0;
            lp.leftMargin = DensityUtils.dp2px(BxApplication.getInstance(), 22 * (size));
        }else{
            lp.h = 0;
            lp.d = 0;
        }
        construntlayout.addView(imageView, lp);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.b(R.mipmap.pic_mine_notloggedin);
        requestOptions.i();
        Glide.b(getmContext()).f().a(Integer.valueOf(R.drawable.icon_live_person_chat)).a(requestOptions).a(imageView);

    }

    /**
     * Returns the view stored for index i, or creates and stores a new one. If the caller passes
     * null, the new array is local and the caller never sees it, so nothing is cached.
     */
    public ImageView getView(int i, SparseArray<ImageView> imageViews) {
        if (imageViews == null) {
            imageViews = new SparseArray<>();
        }
        ImageView imageView = imageViews.get(i);
        if (imageView == null) {
            imageView = new ImageView(getmContext());
            imageViews.put(i, imageView);
        }
        return imageView;
    }


    /**
     * The ownerUsername extra is added only when it is non-empty. followHas must be a Boolean if
     * present, and it is sent under both "isLike" and "hasFollow" along with the list position.
     */
    public void goUserPagerActivity(Map<String, Object> map, int position) {
        Intent mineIntent = new Intent(getmContext(), UserPagerActivity.class);
        String userName = "";
        if (map.get("ownerUsername") != null) {
            userName = map.get("ownerUsername").toString();
        }
        boolean followHas = false;
        if (map.get("followHas") != null) {
            followHas = (boolean) map.get("followHas");
        }


        if (userName != null && userName.length() > 0) {
            mineIntent.putExtra("userName", userName);
        }
        mineIntent.putExtra("isLike", followHas);
        mineIntent.putExtra("position", position);
        mineIntent.putExtra("hasFollow", followHas);
        getmContext().startActivity(mineIntent);
    }

    /**
     * Returns null when the map or its "users" entry is null. The cast is unchecked, so elements
     * that are not maps only fail later, when onBindViewHolder calls get on them.
     */
    private List<Map<String, Object>> getUsers(Map<String, Object> map) {
        if (map != null) {
            if (map.get("users") != null) {
                return (List<Map<String, Object>>) map.get("users");
            }
        }
        return null;
    }

    /**
     * 视图
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_video_pepole;
        TextView tv_video_online;
        TextView tv_username;
        ImageView iv_video;
        ImageButton ib_chat_room_share;
        ImageView player_fl_img;
        CircleImageView player_civ_avatar;
        ConstraintLayout cl_root;
        TextView tv_sex;
        TextView tv_notdata;
        ImageView iv_video_animator;
        ConstraintLayout player_avatar_layout;
        TextView tv_official;


        TextView tv_bottom_title;
        TextView tv_bottom_describe;
        TextView tv_some_people;
        ConstraintLayout cl_face_list;
        ConstraintLayout cl_bottom_main;
        /**
         * Each view is looked up once per holder. findViewById gives null for an id missing from
         * the layout, and onBindViewHolder checks for null only on iv_video_animator.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_username = itemView.findViewById(R.id.tv_username);
            tv_video_pepole = itemView.findViewById(R.id.tv_video_pepole);
            tv_video_online = itemView.findViewById(R.id.tv_video_online);
            tv_notdata = itemView.findViewById(R.id.tv_notdata);
            iv_video = itemView.findViewById(R.id.iv_video);
            iv_video_animator = itemView.findViewById(R.id.iv_video_animator);

            ib_chat_room_share = itemView.findViewById(R.id.ib_chat_room_share);


            player_fl_img = itemView.findViewById(R.id.player_fl_img);
            player_civ_avatar = itemView.findViewById(R.id.player_civ_avatar);
            cl_root = itemView.findViewById(R.id.cl_root);
            tv_sex = itemView.findViewById(R.id.tv_sex);
            player_avatar_layout = itemView.findViewById(R.id.player_avatar_layout);
            tv_official = itemView.findViewById(R.id.tv_official);
            cl_face_list = itemView.findViewById(R.id.cl_face_list);
            cl_bottom_main = itemView.findViewById(R.id.cl_bottom_main);
            tv_some_people = itemView.findViewById(R.id.tv_some_people);
            tv_bottom_title = itemView.findViewById(R.id.tv_bottom_title);
            tv_bottom_describe = itemView.findViewById(R.id.tv_bottom_describe);
        }
    }

    /**
     * item 点击事件,顺便把 view 传过去
     */
    public interface OnItemClickListener {
        /**
         * The position is the one captured when the card was last bound, not a fresh adapter
         * position.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Replaces any earlier listener, and passing null turns off item clicks.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemListener = onItemClickListener;
    }
}
