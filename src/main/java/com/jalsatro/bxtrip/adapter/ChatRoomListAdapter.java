/*
 * Shows chat rooms as RecyclerView cards built from maps of server fields, with one layout whose
 * cover image is shaped by the image's orientation. getItemViewType reads imageWidth and
 * imageHeight to pick type 0, 1 or 2, and onCreateViewHolder sizes the cover for wide (type 1) or
 * tall cards. onBindViewHolder then fills text, avatars, follow state and the cover, measuring the
 * cover itself when the map carries no size. Follow taps go to the FollowClickListener given at
 * construction; other taps go to a ChatRoomEventListener set later through setEventListener. The
 * data list is shared with the caller, and binding changes it in place when a room's user list is
 * trimmed.
 */
package com.jalsatro.bxtrip.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;
import java.util.Map;

public class ChatRoomListAdapter extends RecyclerView.Adapter<ChatRoomListAdapter.ViewHolder> implements ResultListener {

    Context context;
    List<Map<String, Object>> dataList;
    FollowClickListener followListener;
    /**
     * Replaced on every bind that finds users; one field serves all cards, so it holds the users
     * of the last room bound.
     */
    PeoplePagerAdapter peoplePagerAdapter;
    /**
     * Passed unchanged to ChatRoomEventListener.onItemClick with each item tap; nothing else in
     * the adapter branches on it.
     */
    int mode = 0;
    /**
     * Null until setEventListener is called; every tap handler that uses it checks for null first.
     */
    ChatRoomEventListener eventListener;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    public ChatRoomListAdapter(Context context, List<Map<String, Object>> dataList, FollowClickListener followListener, int mode) {
        this.dataList = dataList;
        this.context = context;
        this.followListener = followListener;
        this.mode = mode;
    }

    // 0: no image size known, 1: wider than tall, 2: otherwise
    private int getImageOrientation(List<Map<String, Object>> tmpList, int position) {
        // Sizes are parsed with Integer.parseInt on the stored text. Example: 1920 by 1080 gives
        // 1, 720 by 1280 gives 2, and a missing or zero height gives 0.
        int retVal = 0;
        if (tmpList == null) {
            return retVal;
        }

        int imageWidth = 0;
        if (tmpList.get(position).get("imageWidth") != null) {
            imageWidth = Integer.parseInt(tmpList.get(position).get("imageWidth").toString());
        }

        int imageHeight = 0;
        if (tmpList.get(position).get("imageHeight") != null) {
            imageHeight = Integer.parseInt(tmpList.get(position).get("imageHeight").toString());
        }
        if (imageWidth > 0 && imageHeight > 0) {
            if (imageWidth > imageHeight) {
                retVal = 1;
            } else {
                retVal = 2;
            }
        }
        return retVal;
    }

    // keeps only the first user of the room
    private List<Map<String, Object>> trimUsers(Map<String, Object> tmpRoomMap) {
        if (tmpRoomMap == null || tmpRoomMap.get("users") == null) {
            return null;

        }
        List<Map<String, Object>> tmpUsersList = (List<Map<String, Object>>) tmpRoomMap.get("users");
        if (tmpUsersList == null || tmpUsersList.size() <= 1) {
            return tmpUsersList;

        }
        // Removes from the end down to index 1 so the remaining indices do not shift. Example:
        // three users lose index 2, then index 1. The list removed from is the one held in the
        // room map, so the room in dataList keeps only one user from then on.
        for (int idx = tmpUsersList.size() - 1; idx > 0; idx--) {
            tmpUsersList.remove(idx);
        }
        return tmpUsersList;
    }

    @Override
    public ChatRoomListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params are set by hand before measuring.
        View tmpView = View.inflate(parent.getContext(), R.layout.item_first_chat_list_video_v, null);
        tmpView.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Measured against the parent's size with EXACTLY, so getMeasuredHeight below equals the
        // RecyclerView's height; the tall layout's image height depends on this.
        tmpView.measure(View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getMeasuredHeight(), View.MeasureSpec.EXACTLY));

        ImageView tmpVideoImageView = (ImageView) tmpView.findViewById(R.id.iv_video);
        tmpVideoImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ConstraintLayout.LayoutParams videoParams = (ConstraintLayout.LayoutParams) tmpVideoImageView.getLayoutParams();

        // Type 1 is a wider-than-tall cover; types 0 and 2 both take the tall layout below.
        if (viewType == 1) {
            ConstraintLayout tmpCLLayout = (ConstraintLayout) tmpView.findViewById(R.id.cl_root);
            ConstraintLayout.LayoutParams p2 = (ConstraintLayout.LayoutParams) tmpCLLayout.getLayoutParams();

            // 0 is ConstraintLayout's parent id, so the root is constrained to both the parent's
            // top and bottom and sits centred vertically.
            p2.topToTop = 0;
            p2.bottomToBottom = 0;
            tmpCLLayout.setLayoutParams(p2);

            // With height 0 (match constraint) and full width, the height follows the ratio: a
            // 1080 px wide card gets a 630 px tall image.
            videoParams.dimensionRatio = "60:35";
            videoParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
            videoParams.height = 0;
            tmpVideoImageView.setLayoutParams(videoParams);
        } else {
            System.out.println("---------------->>viewHeight=" + tmpView.getMeasuredHeight());

            // Example: a 1920 px tall list at density 3 loses 495 px for 165dp, giving 1425 px; a
            // 1080 px screen gives a width of 1080 * 68 / 100 = 734 px.
            videoParams.height = tmpView.getMeasuredHeight() - DensityUtils.dp2px(context,165);
            videoParams.width = BxApplication.screenWidth * 68 / 100;
            tmpVideoImageView.setLayoutParams(videoParams);
            TextView tmpDescribeTextView = (TextView) tmpView.findViewById(R.id.tv_video_describe);
            ConstraintLayout.LayoutParams p2 = (ConstraintLayout.LayoutParams) tmpDescribeTextView.getLayoutParams();
            // The title, description and room name are set to the image's width so their text
            // wraps at the cover's edges.
            p2.width=tmpVideoImageView.getLayoutParams().width;
            tmpDescribeTextView.setLayoutParams(p2);
            TextView tmpTitleTextView = (TextView) tmpView.findViewById(R.id.tv_video_title);
            p2 = (ConstraintLayout.LayoutParams) tmpTitleTextView.getLayoutParams();
            p2.width=tmpVideoImageView.getLayoutParams().width;
            tmpTitleTextView.setLayoutParams(p2);
            TextView tmproomNameTextView = (TextView) tmpView.findViewById(R.id.tv_video_roomName);
            p2 = (ConstraintLayout.LayoutParams) tmproomNameTextView.getLayoutParams();
            p2.width=tmpVideoImageView.getLayoutParams().width;
            tmproomNameTextView.setLayoutParams(p2);
        }
        tmpVideoImageView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        ViewHolder tmpViewHolder = new ViewHolder(tmpView);
        return tmpViewHolder;
    }

    public List<Map<String, Object>> getDataList() {
        return dataList;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // position is captured by the tap handlers below, so they report the position at bind
        // time, not any later one.
        final Map<String, Object> tmpMap = dataList.get(position);
        String tmpUrl = "";
        if (tmpMap.get("headUrl") != null) {
            tmpUrl = tmpMap.get("headUrl").toString();
        }
        // A missing or empty headUrl shows the placeholder resource without starting a Glide
        // request.
        if (tmpUrl != null && tmpUrl.length() > 0) {
            RequestOptions tmpRequestoptions = new RequestOptions();
            tmpRequestoptions.placeholder(R.mipmap.pic_mine_notloggedin);
            Glide.with(context).asBitmap().load(tmpUrl).apply(tmpRequestoptions).into(holder.avatarImage);
        } else {
            holder.avatarImage.setImageResource(R.mipmap.pic_mine_notloggedin);
        }
        String tmpImagePath = "";
        if (tmpMap.get("cover") != null) {
            tmpImagePath = tmpMap.get("cover").toString();
        }
        if (tmpImagePath != null && tmpImagePath.length() > 0) {
            int imageWidth = 0;
            if (tmpMap.get("imageWidth") != null) {
                imageWidth = Integer.parseInt(tmpMap.get("imageWidth").toString());
            }

            int imageHeight = 0;
            if (tmpMap.get("imageHeight") != null) {
                imageHeight = Integer.parseInt(tmpMap.get("imageHeight").toString());
            }

            // With both sizes known, the view type already chose the matching layout, so the cover
            // is loaded as is.
            if (imageWidth > 0 && imageHeight > 0) {
                Glide.with(context).asBitmap().load(tmpImagePath).into(holder.videoImage);
            } else {
                final String tmpImagePath2 = tmpImagePath;
                // With no size in the map the card used type 0, the tall layout, so the bitmap is
                // fetched first to learn its real shape, then loaded again with a fitting size.
                Glide.with(context).asBitmap().load(tmpImagePath).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The holder may have been rebound to another row while loading, so a
                        // result for a stale position is dropped.
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        int imageWidth = resource.getWidth();
                        int imageHeight = resource.getHeight();
                        RequestOptions tmpRequestOptions = null;

                        // Example on a 1080 px screen: a wide bitmap is requested at 1080 by 630,
                        // a tall one at 734 wide and the card's height minus 165dp.
                        if (imageWidth > imageHeight) {
                            tmpRequestOptions = new RequestOptions().override(BxApplication.screenWidth, BxApplication.screenWidth * 35 / 60);
                        } else {
                            tmpRequestOptions = new RequestOptions().override(BxApplication.screenWidth * 68 / 100, holder.itemView.getMeasuredHeight() - DensityUtils.dp2px(context,165));
                        }
                        Glide.with(context).asBitmap().load(tmpImagePath2).apply(tmpRequestOptions).into(holder.videoImage);
                        System.out.println("-------------->>tmpList imageWidth=" + imageWidth + ",imageHeight=" + imageHeight);
                    }
                });
            }
        }
        String ownerUsername = "";
        if (tmpMap.get("ownerUsername") != null) {
            ownerUsername = tmpMap.get("ownerUsername").toString();
        }
        String loginUsername = AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName();
        // The viewer's own room shows neither follow control.
        if (ownerUsername != null && ownerUsername.length() > 0 && loginUsername != null && loginUsername.length() > 0 && ownerUsername.equals(loginUsername)) {
            holder.focusButton.setVisibility(View.GONE);
            holder.floatImage.setVisibility(View.GONE);
        } else {
            holder.focusButton.setVisibility(View.VISIBLE);
        }
        Boolean tmpBoolVal = false;
        // followHas must hold a Boolean; the cast fails on any other type.
        if (tmpMap != null && tmpMap.get("followHas") != null) {
            tmpBoolVal = (Boolean) tmpMap.get("followHas");
        }
        // Followed rooms get a disabled button with the followed look; others get an enabled
        // button and the float follow image with its animation overlay hidden.
        if (tmpBoolVal) {
            holder.focusButton.setBackgroundResource(R.drawable.btn_discover_followed);
            holder.focusButton.setEnabled(false);
            holder.floatImage.setVisibility(View.GONE);
        } else {
            holder.focusButton.setBackgroundResource(R.drawable.select_chatlist_button);
            holder.focusButton.setEnabled(true);
            holder.floatImage.setVisibility(View.VISIBLE);
            holder.floatImageAnim.setVisibility(View.GONE);
        }


        // Repeated because the not-followed branch above makes floatImage visible again for the
        // owner's own room.
        if (ownerUsername != null && ownerUsername.length() > 0 && loginUsername != null && loginUsername.length() > 0 && ownerUsername.equals(loginUsername)) {
            holder.focusButton.setVisibility(View.GONE);
            holder.floatImage.setVisibility(View.GONE);
        }

        final Map<String, Object> tmpMap2 = tmpMap;
        holder.focusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // followHas is read when the tap happens, so a listener that updates the map makes
                // later taps return early.
                Boolean tmpBoolVal = false;
                if (tmpMap2 != null && tmpMap2.get("followHas") != null) {
                    tmpBoolVal = (Boolean) tmpMap2.get("followHas");
                }
                if (tmpBoolVal) return;
                if (followListener == null) return;
                followListener.onFollowClick(holder.focusButton, position);
                // Only the background changes here; followHas stays as it was, so whether a later
                // tap is ignored depends on the listener updating the map.
                holder.focusButton.setBackgroundResource(R.drawable.btn_discover_followed);
            }
        });

        holder.chatRoomTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Missing theme, description or name fields are sent as empty strings.
                String theme="";
                if (tmpMap2.get("theme") != null) {
                    theme = tmpMap2.get("theme").toString();
                }
                String description = "";
                if (tmpMap2.get("description") != null) {
                    description = tmpMap2.get("description").toString();
                }
                String name = "";
                if (tmpMap2.get("name") != null) {
                    name = tmpMap2.get("name").toString();
                }
                if (eventListener == null) return;
                eventListener.onTitleClick(v, theme, description,name);
            }
        });


        // Trims the users list inside this room's map, the same map bound above.
        List<Map<String, Object>> tmpUsersList = trimUsers(this.dataList.get(position));
        System.out.println("------------>>users list_header=" + (tmpUsersList != null ? tmpUsersList.size() : "0"));
        if (tmpUsersList != null && tmpUsersList.size() > 0) {
            System.out.println("------------->>users=" + tmpUsersList.toString());
            peoplePagerAdapter = new PeoplePagerAdapter(context, tmpUsersList);
            // The placeholder shows while the first user's avatar loads; an empty or missing
            // headUrl shows only the placeholder.
            if (tmpUsersList.get(0).get("headUrl") != null && tmpUsersList.get(0).get("headUrl").toString().length() >= 1) {
                RequestOptions tmpRequestoptions = new RequestOptions();
                tmpRequestoptions.placeholder(R.mipmap.pic_mine_notloggedin);
                Glide.with(context)
                        .asBitmap()
                        .load(tmpUsersList.get(0).get("headUrl"))
                        .apply(tmpRequestoptions)
                        .into(holder.pagerAvatar);
            } else {
                holder.pagerAvatar.setImageResource(R.mipmap.pic_mine_notloggedin);
            }
        }

        if (tmpUsersList != null && tmpUsersList.size() > 0) {
            // The first user's nickName must be present; toString is called on it directly.
            holder.enterUserNameText.setText(tmpUsersList.get(0).get("nickName").toString());
        }
        // With no users the whole entry row is hidden; otherwise all three views are shown again,
        // since a recycled holder may have hidden them.
        if (tmpUsersList == null || tmpUsersList.size() < 1) {
            holder.sectionLabel.setVisibility(View.GONE);
            holder.enterUserNameText.setVisibility(View.GONE);
            holder.pagerAvatar.setVisibility(View.GONE);
        } else {
            holder.sectionLabel.setVisibility(View.VISIBLE);
            holder.enterUserNameText.setVisibility(View.VISIBLE);
            holder.pagerAvatar.setVisibility(View.VISIBLE);
        }
        holder.dateText.setText(tmpMap.get("createDate") != null ? tmpMap.get("createDate").toString() : "  ");
        holder.yearMonthText.setVisibility(View.GONE);

        // INVISIBLE keeps the icon's space, so the layout does not shift when a room has no
        // scenicName.
        if (tmpMap.get("scenicName") == null) {
            holder.locationIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.locationIcon.setVisibility(View.VISIBLE);
        }
        holder.locationText.setText(tmpMap.get("scenicName") != null ? tmpMap.get("scenicName").toString() : "  ");
        holder.usernameText.setText(tmpMap.get("nickName") != null ? tmpMap.get("nickName").toString() : "  ");

        String tmpTheme = "";
        if (tmpMap.get("theme") != null) {
            tmpTheme = tmpMap.get("theme").toString();
        }

        if (tmpTheme != null && tmpTheme.length() >= 1) {
            holder.videoTitleText.setText(tmpTheme);
            holder.videoTitleText.setVisibility(View.VISIBLE);
        } else {
            holder.videoTitleText.setVisibility(View.GONE);
        }


        holder.videoDescribeText.setText(tmpMap.get("description") != null ? tmpMap.get("description").toString() : "  ");
        // A count stored as a number such as 12.0 becomes "12.0", then "12", then "12" with the
        // online suffix; a missing count becomes "0" with the suffix.
        String tmpPeopleNumberText = tmpMap.get("onlineCount") != null ? tmpMap.get("onlineCount").toString() : "";
        tmpPeopleNumberText = tmpPeopleNumberText.replace(".0", "");
        tmpPeopleNumberText = (tmpPeopleNumberText.length() > 0 ? tmpPeopleNumberText : "0") + " 人在线";
        holder.videoPeopleText.setText(tmpPeopleNumberText.length() > 1 ? tmpPeopleNumberText : "0 人在线");
        holder.videoRoomNameText.setText(tmpMap.get("name") != null ? tmpMap.get("name").toString() : "  ");
        // isEnd is compared as text, so only a value whose toString is exactly "1" shows the
        // notice.
        if (tmpMap != null && tmpMap.get("isEnd") != null && tmpMap.get("isEnd").toString().equals("1")) {
            holder.noDataText.setVisibility(View.VISIBLE);
        } else {
            holder.noDataText.setVisibility(View.GONE);
        }
        holder.chatRoomText.setText(tmpMap.get("name") != null ? tmpMap.get("name").toString() : "  ");
        // Each bind keeps the animation running, so a stopped one starts. The
        // drawable must be an AnimationDrawable.
        if (holder.videoAnimator != null) {
            holder.videoAnimator.clearAnimation();

            AnimationDrawable tmpAnim = (AnimationDrawable) holder.videoAnimator.getDrawable();
            if (!tmpAnim.isRunning()) {
                tmpAnim.start();
            }
        }
        // A tap on the card reports the bound position and the adapter's mode.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onItemClick(v, position, mode);
                }
            }
        });
        final String ownerUsername2 = ownerUsername;
        final String loginUsername2 = loginUsername;
        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener == null) return;
                // Avatar taps on the viewer's own room are ignored; any other room passes its
                // whole map to the listener.
                if (ownerUsername2 == null || ownerUsername2.length() <= 0 || loginUsername2 == null || loginUsername2.length() <= 0 || !ownerUsername2.equals(loginUsername2)) {
                    eventListener.onAvatarClick(tmpMap2, position);
                }

            }
        });
        holder.floatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean tmpBoolVal = false;
                if (tmpMap2 != null && tmpMap2.get("followHas") != null) {
                    tmpBoolVal = (Boolean) tmpMap2.get("followHas");
                }
                if (tmpBoolVal) return;
                if (followListener == null) return;
                // The overlay is shown and given the animation resource again on each tap; that
                // drawable must be an AnimationDrawable for the cast below.
                holder.floatImageAnim.setVisibility(View.VISIBLE);
                holder.floatImageAnim.clearAnimation();
                holder.floatImageAnim.setBackgroundResource(R.drawable.anim_icon_focus_add);

                AnimationDrawable tmpAnim = (AnimationDrawable) holder.floatImageAnim.getBackground();
                tmpAnim.start();
                // The listener receives focusButton, not the tapped float image, so it handles
                // both follow controls in the same way.
                followListener.onFollowClick(holder.focusButton, position);
            }
        });
    }

    /**
     * May be called after binding, since the tap handlers read the field when the tap happens.
     */
    public void setEventListener(ChatRoomEventListener listener) {
        this.eventListener = listener;
    }

    @Override
    public void onSuccess(Object result, int position) {

    }

    /**
     * Only swaps the reference; the adapter is not notified here, so the caller must notify it for
     * rows to refresh.
     */
    public void setDataList(List<Map<String, Object>> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void onCancel(int position) {

    }

    @Override
    public void onError(int position) {

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the image orientation, 0 to 2, and onCreateViewHolder shapes the layout
        // from it.
        int retval = getImageOrientation(dataList, position);
        return retval;
    }

    /**
     * Called with the focus button and the row position for taps on either follow control.
     */
    public interface FollowClickListener {

        void onFollowClick(View view, int index);
    }

    /**
     * onItemClick carries the adapter mode; onAvatarClick carries the room map; onTitleClick
     * carries the room's theme, description and name.
     */
    public interface ChatRoomEventListener {
        void onItemClick(View view, int index, int mode);
        void onAvatarClick(Map<String, Object> userMap, int index);

        void onTitleClick(View view, String theme, String description, String name);
    }

    /**
     * Looks up every view once at creation so binds reuse the references.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout rootLayout;
        public ConstraintLayout floatLayout;
        public ImageView locationIcon;
        public ImageView videoImage;
        public ImageView focusButton;
        public ImageView searchIcon;

        public ImageView videoAnimator;
        public ImageView chatRoomTitleButton;
        public ImageView floatImage;
        public ImageView floatCloseIcon;
        public ImageView floatImageAnim;

        public TextView dateText;
        public TextView yearMonthText;
        public TextView title1Text;
        public TextView title3Text;
        public TextView usernameText;
        public TextView locationText;
        public TextView videoTitleText;
        public TextView videoDescribeText;
        public TextView videoPeopleText;
        public TextView chatRoomText;
        public TextView floatRoomNameText;
        public TextView videoRoomNameText;

        public TextView sectionLabel;
        public TextView enterUserNameText;
        public TextView noDataText;
        public CircleImageView pagerAvatar;
        public CircleImageView avatarImage;
        public CircleImageView floatAvatar;

        /**
         * Any id missing from the inflated layout leaves its field null; videoAnimator is the only
         * field that onBindViewHolder checks for null before use.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            yearMonthText = (TextView) itemView.findViewById(R.id.tv_yearAndMonth);
            title1Text = (TextView) itemView.findViewById(R.id.tv_title1);
            title3Text = (TextView) itemView.findViewById(R.id.tv_title3);
            usernameText = (TextView) itemView.findViewById(R.id.tv_username);
            locationText = (TextView) itemView.findViewById(R.id.tv_location_txt);
            enterUserNameText = (TextView) itemView.findViewById(R.id.tv_userName_enter);
            videoTitleText = (TextView) itemView.findViewById(R.id.tv_video_title);
            videoDescribeText = (TextView) itemView.findViewById(R.id.tv_video_describe);
            videoPeopleText = (TextView) itemView.findViewById(R.id.tv_video_pepole);
            videoRoomNameText = (TextView) itemView.findViewById(R.id.tv_video_roomName);
            sectionLabel = (TextView) itemView.findViewById(R.id.textView4);
            noDataText = (TextView) itemView.findViewById(R.id.tv_notdata);
            chatRoomText = (TextView) itemView.findViewById(R.id.tv_chat_room_txt);
            floatRoomNameText = (TextView) itemView.findViewById(R.id.tv_Float_chat_room_name);

            locationIcon = (ImageView) itemView.findViewById(R.id.iv_location);
            videoImage = (ImageView) itemView.findViewById(R.id.iv_video);
            videoAnimator = (ImageView) itemView.findViewById(R.id.iv_video_animator);
            focusButton = (ImageView) itemView.findViewById(R.id.ib_focus);
            searchIcon = (ImageView) itemView.findViewById(R.id.iv_search);
            chatRoomTitleButton = (ImageView) itemView.findViewById(R.id.ib_chat_room_title);
            floatImage = (ImageView) itemView.findViewById(R.id.player_fl_img);
            floatImageAnim = (ImageView) itemView.findViewById(R.id.player_fl_img_anim);
            floatCloseIcon = (ImageView) itemView.findViewById(R.id.tv_float_close);
            avatarImage = (CircleImageView) itemView.findViewById(R.id.player_civ_avatar);

            floatAvatar = (CircleImageView) itemView.findViewById(R.id.civ_Float_view);

            pagerAvatar = (CircleImageView) itemView.findViewById(R.id.vp_main_pager);
            rootLayout = (ConstraintLayout) itemView.findViewById(R.id.cl_root);
            floatLayout = (ConstraintLayout) itemView.findViewById(R.id.cl_float_layout);
        }
    }
}
