/*
 * Feeds a list of video entries into full-screen pages, each with a player view, a cover,
 * publisher details, follow, like, comment and share controls, and an animated music badge.
 * onBindViewHolder fills every view from the entry and re-attaches click handlers that pass the
 * bound position, and for likes and long presses the entry as well, to one VideoActionListener
 * read at tap time. Cover images load asynchronously and are matched back to their holder through
 * its videoInfo field. Playback is not started here: createVodPlayer only builds a configured
 * TXVodPlayer for a given player view and attaches whatever listener setVodListener stored before
 * the call.
 */
package com.jalsatro.bxtrip.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.video.VideoActionListener;
import com.jalsatro.bxtrip.video.mainui.list.TCVideoInfo;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class PagerSnapHelperAdapter extends RecyclerView.Adapter<PagerSnapHelperAdapter.ViewHolder> {

    /**
     * Looks up every child view of view_player_content once per inflated page, so rebinding only
     * assigns values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Assigned on each bind before the cover load starts; the cover callback compares it by
         * identity to reject a bitmap meant for an entry this holder no longer shows.
         */
        public TCVideoInfo videoInfo;
        public TXCloudVideoView playerView;
        public ImageView coverImage;
        public TextView publisherName;//昵称
        public TextView publisherInfo;//详情
        public ImageView flImageAnim; //动画关注图标
        public ImageView flImage; //普通 关注图标
        public TextView typeText;
        public LinearLayout goLayout;
        public LinearLayout locationLayout;
        public CircleImageView avatar;
        /**
         * Kept hidden on every bind, whether or not the entry has a city.
         */
        public LinearLayout countryLayout;
        public TextView countryText;

        public TextView addrText;//地址
        public TextView musicNameText;//音乐名
        /**
         * playButton is never drawn to here; it is handed to onPlayToggle along with the position.
         */
        public ImageView musicImage, playButton;
        /**
         * Rotated by the music_rotate animation on every bind, while musicImage plays
         * frame-by-frame icons.
         */
        public CircleImageView musicImage1;
        public TextView evaluateNumText, praiseNumText; //评论数  点赞数
        public ImageView evaluateButton, praiseButton, shareButton; //评论 分享 点赞的点击动作
        public TextView shareNumText; //分享数目


        public ViewHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.player_cloud_view);
            coverImage = itemView.findViewById(R.id.player_iv_cover);
            publisherName = itemView.findViewById(R.id.player_tv_publisher_name);//昵称
            publisherInfo = itemView.findViewById(R.id.player_tv_publisher_info);//详情
            flImage = (ImageView) itemView.findViewById(R.id.player_fl_img);//关注图片
            flImageAnim = (ImageView) itemView.findViewById(R.id.player_fl_img_anim);//关注动画图片
            typeText = itemView.findViewById(R.id.player_tv_type);
            locationLayout = (LinearLayout) itemView.findViewById(R.id.video_location_layout);
            avatar = (CircleImageView) itemView.findViewById(R.id.player_civ_avatar);
            addrText = itemView.findViewById(R.id.player_tv_addr); //地址
            musicNameText = itemView.findViewById(R.id.player_tv_publisher_music_name);//音乐名称
            playButton = itemView.findViewById(R.id.player_iv_play_btn);
            evaluateNumText = itemView.findViewById(R.id.player_civ_evaluate_num);
            evaluateButton = (ImageView) itemView.findViewById(R.id.player_civ_evaluate);
            praiseNumText = itemView.findViewById(R.id.player_civ_praise_num);
            praiseButton = (ImageView) itemView.findViewById(R.id.player_civ_praise);
            musicImage = itemView.findViewById(R.id.player_civ_music_img);
            musicImage1 = (CircleImageView) itemView.findViewById(R.id.player_civ_music_img1);
            shareButton = (ImageView) itemView.findViewById(R.id.player_civ_share);
            shareNumText = itemView.findViewById(R.id.player_civ_share_num);
            goLayout = (LinearLayout) itemView.findViewById(R.id.video_go_layout);
            countryLayout = (LinearLayout) itemView.findViewById(R.id.item_player_country_layout);
            countryText = (TextView) itemView.findViewById(R.id.item_player_country_tv);

        }




    }

    /**
     * The list is held by reference, not copied, and getItemCount reads its size directly, so it
     * must be non-null whenever the RecyclerView counts items.
     */
    private List<TCVideoInfo> videos;

    int currentPosition = 0;
    int lastPosition = 0;


    private Context context;

    public static int selectedPosition = -1;
    private int startIndex;
    private int pageHeight;
    /**
     * Read at tap time rather than at bind time, so a listener set after pages are bound still
     * receives their clicks; while it is null, clicks only run their local animations.
     */
    private VideoActionListener itemClickListener;
    /**
     * Reaches only the players that createVodPlayer builds after this field is set.
     */
    private ITXVodPlayListener vodListener;


    public PagerSnapHelperAdapter(List<TCVideoInfo> videos, int start, int pageHeight,
                                  Context context) {
        this.videos = videos;
        this.startIndex = start;
        this.pageHeight = pageHeight;
        this.context = context;
    }

    @Override
    public PagerSnapHelperAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.view_player_content, null);
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        view.setLayoutParams(layoutParams);
        TXCloudVideoView playerView = view.findViewById(R.id.player_cloud_view);
        //设置大小
        RelativeLayout.LayoutParams videoParams =
                (RelativeLayout.LayoutParams) playerView.getLayoutParams();
        videoParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        videoParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        playerView.setLayoutParams(videoParams);//重新执行一下
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * Builds a new player on each call and keeps no reference to it, so the caller must hold on to
     * the returned player.
     */
    public TXVodPlayer createVodPlayer(TXCloudVideoView playerView) {
        //初始化视频播放器
        TXVodPlayer vodPlayer = new TXVodPlayer(context);
        // A listener set later through setVodListener does not reach players that were already
        // created.
        if (vodListener != null) {
            vodPlayer.setVodListener(vodListener);
        }
        TXVodPlayConfig config = new TXVodPlayConfig();
        // Cached media goes into a cache subfolder of the app's external cache directory, with at
        // most five entries kept.
        config.setCacheFolderPath(context.getExternalCacheDir().getPath() + "/cache");
        config.setCacheMp4ExtName("bx");
        config.setMaxCacheItems(5);
        vodPlayer.setConfig(config);
        // With autoplay off, the caller decides when playback begins after a source is given to
        // the player.
        vodPlayer.setAutoPlay(false);
        vodPlayer.setRenderRotation(0);
        vodPlayer.setRenderMode(0);
        vodPlayer.setPlayerView(playerView);
        return vodPlayer;
    }

    public List<TCVideoInfo> getVideos() {
        // A null list gives a new empty list, so anything added to that result never reaches the
        // adapter.
        if (videos == null) return new ArrayList<>();
        return videos;
    }


    // Target that ignores the loaded drawable
    SimpleTarget<Drawable> drawableTarget = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
        }
    };

    @Override
    public void onBindViewHolder(PagerSnapHelperAdapter.ViewHolder holder, final int position) {
        final TCVideoInfo videoInfo = videos.get(position);
        // Lets code that holds only the item view recover the index it was bound for.
        holder.itemView.setTag(position);
        holder.videoInfo = videoInfo;
        holder.publisherName.setText(position + " item");
        String coverUrl = videoInfo.getCover();
        // getCoverUrl() must not be null. An empty URL skips loading and clears the cover.
        if (!coverUrl.equals("")) {
            //获取封面
            Glide.with(context).asBitmap().load(coverUrl).into((new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (holder.videoInfo != videoInfo) {
                        return;
                    }
                    // A landscape frame such as 1280x720 uses FIT_CENTER so the whole picture
                    // shows, letterboxed; a portrait or square frame such as 720x1280 uses
                    // CENTER_CROP and fills the page, cropping its edges.
                    if (bitmap.getWidth() > bitmap.getHeight()) {
                        holder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    } else {
                        holder.coverImage.setScaleType((ImageView.ScaleType.CENTER_CROP));
                    }
                    holder.coverImage.setImageBitmap(bitmap);
                }

            }));

        } else {
            // A late bitmap from an earlier request for this holder is still dropped by the
            // identity check in the callback.
            holder.coverImage.setImageDrawable(null);
        }


        final String countryName = videoInfo.getScenicCity();
        // getScenicCity() must not be null, because equals is called on it.
        if (countryName.equals("")) {
            holder.countryLayout.setVisibility(View.GONE);
            holder.countryLayout.setOnClickListener(null);
            holder.countryText.setText("");
        } else {
            holder.countryText.setText(countryName);
            holder.countryLayout.setVisibility(View.GONE); //给关闭
            // The handler is attached even though the row stays GONE, and a GONE view receives no
            // taps, so onCityClick is not reached until the row is made visible.
            holder.countryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onCityClick(position);
                    }
                }
            });
        }


        //获取头像
        String portraitStr = videoInfo.getHeadImg();
        // An empty head image URL shows the default picture directly, without starting a Glide
        // request.
        if (portraitStr.equals("")) {
            holder.avatar.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.pic_mine_notloggedin);
            // Loading into the view itself lets Glide replace any earlier request for this avatar
            // when the holder is rebound.
            Glide.with(context).asBitmap().load(portraitStr).apply(options).into(holder.avatar);
        }

        //头像点击事件
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onAvatarClick(position);
                }
            }
        });

        holder.goLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onFlightClick(position);
                }
            }
        });
        holder.publisherInfo.setText(videoInfo.getDescription());

        String name = videoInfo.getNickname();
        holder.publisherName.setText("@" + name);

        final boolean isFocus = videoInfo.isFollow();
        // When the entry is not followed, the animated icon is hidden too, so a recycled holder
        // does not show the overlay left from an earlier tap; when it is followed, the overlay
        // keeps its current visibility.
        if (isFocus) {
            holder.flImage.setVisibility(View.GONE);
        } else {
            holder.flImage.setVisibility(View.VISIBLE);
            holder.flImageAnim.setVisibility(View.GONE);
        }
        //关注动画点击事件
        holder.flImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.flImageAnim.setVisibility(View.VISIBLE);
                // Stops any view animation still running and loads a fresh drawable, so each tap
                // starts the frame sequence from its first frame.
                holder.flImageAnim.clearAnimation();
                holder.flImageAnim.setBackgroundResource(R.drawable.anim_icon_focus_add);
                // The cast requires anim_icon_focus_add to be an animation-list drawable; any
                // other drawable type throws ClassCastException.
                AnimationDrawable animationDrawable
                        = (AnimationDrawable) holder.flImageAnim.getBackground();
                animationDrawable.start();

                if (itemClickListener != null) {
                    itemClickListener.onFollowClick(position);
                }
            }
        });
        String typeStr = videoInfo.getType();
        holder.typeText.setText(typeStr);
        String addressStr = videoInfo.getScenicName(); //把地址给加上去
        if (addressStr.equals("")) {
            holder.locationLayout.setVisibility(View.GONE);

        } else {
            holder.locationLayout.setVisibility(View.VISIBLE);
            holder.addrText.setText(addressStr);
        }

        holder.musicNameText.setText(videoInfo.getMusicName());  //音乐名称

        final int commentNum = videoInfo.getCommentSum(); //评论
        // Concatenating with "" turns the count into text; TextView.setText(int) would treat the
        // number as a string resource ID.
        holder.evaluateNumText.setText("" + commentNum);
        holder.evaluateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onCommentClick(position);
                }
            }
        });

        //位置的定位点击事件
        holder.locationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onScenicClick(position);
                }
            }
        });


        final long praiseNum = videoInfo.getLikeCount();
        holder.praiseNumText.setText("" + praiseNum); //点赞


        // The click handler below captures this bind-time value, so repeated taps keep taking the
        // same branch until the page is rebound with an updated entry.
        final boolean liked = videoInfo.isLike(); //是否喜欢
        if (liked == true) {
            holder.praiseButton.setImageResource(R.drawable.like_010);
        } else {
            holder.praiseButton.setImageResource(R.mipmap.icon_like_nor);
        }
        holder.praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with an empty name is sent to LoginActivity, and neither an animation nor
                // the listener call happens.
                if (AppUtils.loadLoginUser(context).getUserName().equals("")) {
                    Intent i = new Intent(context, LoginActivity.class);
                    context.startActivity(i);
                } else {

                    if (liked == true) {
                        // The cast requires the cancel_praise resource to have a scale animation
                        // at its root.
                        ScaleAnimation cancleAnimation = (ScaleAnimation) AnimationUtils
                                .loadAnimation(context, R.anim.cancel_praise);
                        holder.praiseButton.startAnimation(cancleAnimation);
                    } else {
                        AnimationDrawable animationDrawable = new AnimationDrawable();
                        // i runs from 0 through 10, giving names like_00 to like_09 and then
                        // like_010: eleven frames at 100 ms, 1.1 seconds in all, ending on
                        // like_010, the same image a liked entry shows at bind; each name must
                        // exist as a drawable, because getIdentifier returns 0 for a missing name
                        // and getDrawable(0) throws.
                        for (int i = 0; i <= 10; i++) {
                            String likeStr = "like_0" + i;
                            int resId = context.getResources().getIdentifier(likeStr
                                    , "drawable", context.getPackageName());
                            Drawable drawable = context.getResources().getDrawable(resId);
                            animationDrawable.addFrame(drawable, 100);
                        }

                        // One-shot playback stops on the last frame instead of looping.
                        animationDrawable.setOneShot(true);
                        holder.praiseButton.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                    }


                    Log.v("pagersnapHelperAdapter","----->> 点赞 tcLiveInfo=" + videoInfo.toString());
                    if (itemClickListener != null) {
                        // The listener gets the entry object itself as well as its position.
                        itemClickListener.onLikeClick(videoInfo, position);
                        Log.v("pagersnapHelperAdaptere","----->> 点赞 tcLiveInfo=" + videoInfo.toString());
                    }

                }
            }
        });



        AnimationDrawable musicAnimationDrawable = new AnimationDrawable();
        // i runs from 0 through 25, giving icon_music00 to icon_music09 and then icon_music010 to
        // icon_music025: twenty-six mipmap frames at 100 ms each, which loop every 2.6 seconds;
        // the drawable is rebuilt on every bind.
        for (int i = 0; i < 26; i++) {
            String likeStr = "icon_music0" + i;
            int resId = context.getResources().getIdentifier(likeStr
                    , "mipmap", context.getPackageName());
            Drawable drawable = context.getResources().getDrawable(resId);
            musicAnimationDrawable.addFrame(drawable, 100);
        }

        musicAnimationDrawable.setOneShot(false);
        holder.musicImage.setImageDrawable(musicAnimationDrawable);
        musicAnimationDrawable.start(); //开始

        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.music_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant instead of easing in and out on
        // each cycle.
        operatingAnim.setInterpolator(lin);

        holder.musicImage1.startAnimation(operatingAnim);


        //播放按钮小灰球
        holder.playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The play button view is passed along with the position, so the listener can
                    // change it.
                    itemClickListener.onPlayToggle(position, holder.playButton);
                }
            }
        });
        holder.playerView.setOnLongClickListener(new View.OnLongClickListener() {


            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onVideoLongClick(position, videoInfo);
                }
                // Returning true consumes the long press, so the click handler does not also fire
                // when the finger lifts.
                return true;
            }
        });

        //分享事件
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onShareClick(position);
                }
            }
        });

        int shareCount = videoInfo.getRelaySum();
        holder.shareNumText.setText("" + shareCount);//总的分享数目


    }


    public void setItemClickListener(VideoActionListener listener) {
        itemClickListener = listener;
    }

    public void setVodListener(ITXVodPlayListener vodListener) {
        this.vodListener = vodListener;
    }

    public void setVideos(List<TCVideoInfo> videos) {
        // Only the reference is replaced; no notify call is made here, and getItemCount and
        // onBindViewHolder read the new list the next time the RecyclerView asks.
        this.videos = videos;
    }

    @Override
    public int getItemCount() {
        // Unlike getVideos, this throws NullPointerException when the list is null.
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        // The base implementation returns RecyclerView.NO_ID unless stable IDs are supplied.
        return super.getItemId(position);
    }
}
