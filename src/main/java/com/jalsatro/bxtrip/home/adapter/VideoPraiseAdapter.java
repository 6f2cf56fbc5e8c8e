/*
 * Shows a list of comments with their authors, times, like counts and an optional quoted comment,
 * and lets the user like or unlike a comment by tapping its praise area. A tap calls
 * praiseEvaluate, which refuses when no user is logged in, sets canClick while a request is in
 * flight and enqueues a like request under request code 6. The ResultListener callbacks clear
 * canClick. On success, onSuccess flips the "like" flag and the count of the row at clickPosition
 * in the shared list, then redraws through the adapter given to setAdapter.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class VideoPraiseAdapter extends BaseAdapter implements ResultListener {

    private Context context;
    private List<Map<String, Object>> list;
    /**
     * True while a like request is pending. praiseEvaluate sends nothing while it is set, and
     * onSuccess, onError and onCancel each clear it.
     */
    private boolean canClick;
    /**
     * Row of the latest tap; onSuccess applies the toggle at this index in list.
     */
    private int clickPosition;
    /**
     * Adapter notified after a successful toggle. onSuccess uses it with no null check, so
     * setAdapter must be called before any like can succeed.
     */
    private VideoPraiseAdapter adapter;

    public void setAdapter(VideoPraiseAdapter adapter) {
        this.adapter = adapter;
    }

    public VideoPraiseAdapter(Context context, List<Map<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public void setList(List<Map<String, Object>> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row only when no recycled one is passed in and caches its views in a ViewHolder
     * tag. Every field is then rebound from the row's map, and a missing key becomes empty text,
     * zero or not liked.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_praise_list, null);
            holder.headImg = (CircleImageView) convertView.findViewById(R.id.item_evl_head_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_evl_nick_name);
            holder.infoTv = (TextView) convertView.findViewById(R.id.item_evl_text);
            holder.timeTv = (TextView) convertView.findViewById(R.id.item_evl_time);
            holder.numTv = (TextView) convertView.findViewById(R.id.item_evl_praise_num);
            holder.praiseImg = (ImageView) convertView.findViewById(R.id.item_evl_praise);
            holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.item_praise_list_layout1);
            holder.rpLayout = (LinearLayout) convertView.findViewById(R.id.item_evl_rp_layout);
            holder.nickName1 = (TextView) convertView.findViewById(R.id.item_evl_nick_name1);
            holder.infoTv1 = (TextView) convertView.findViewById(R.id.item_evl_text1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> map = list.get(position);
        String nickname = "";
        if (map.get("nickname") != null) {
            nickname = map.get("nickname").toString();
        }
        String comment = "";
        if (map.get("comment") != null) {
            comment = map.get("comment").toString();
        }
        String createDate = "";
        if (map.get("createDate") != null) {
            createDate = map.get("createDate").toString();
        }
        int likeSum = 0;
        if (map.get("likeSum") != null) {
            // A present likeSum must be a Double. It is truncated to int for display, so 12.0
            // shows as 12.
            likeSum = (int) ((double) map.get("likeSum"));
        }
        boolean like = false;
        if (map.get("like") != null) {
            // A present like value must be a Boolean; it picks the pressed or the normal like
            // icon.
            like = (boolean) map.get("like");
        }
        String headUrl = "";
        if (map.get("headUrl") != null) {
            headUrl = map.get("headUrl").toString();
        }

        holder.nameTv.setText(nickname);
        holder.infoTv.setText(comment);
        holder.timeTv.setText(createDate);
        holder.numTv.setText("" + likeSum);
        if (like) {
            holder.praiseImg.setImageResource(R.mipmap.icon_like_pressed);
        } else {
            holder.praiseImg.setImageResource(R.mipmap.icon_like_nor);
        }
        if (headUrl.equals("")) {
            holder.headImg.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            Picasso.with(context).load(headUrl)
                    .placeholder(R.mipmap.pic_mine_notloggedin)
                    .error(R.mipmap.pic_mine_notloggedin)
                    .into(holder.headImg);
        }
        // The listener is replaced on every bind, so a recycled row reports its current position
        // rather than the one it was inflated for.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("--->", "点赞评论");
                praiseEvaluate(position);
            }
        });
        // quote未空时，不显示引用内容
        Map<String, Object> quote = null;
        if (map.get("quote") != null) {
            // The quote is cast to a map without a check, and only its comment and nickname are
            // read.
            quote = (Map<String, Object>) map.get("quote");
        }
        if (quote == null) {
            holder.rpLayout.setVisibility(View.GONE);
        } else {
            holder.rpLayout.setVisibility(View.VISIBLE);
            String comment1 = "";
            if (quote.get("comment") != null) {
                comment1 = quote.get("comment").toString();
            }
            String nickname1 = "";
            if (quote.get("nickname") != null) {
                nickname1 = quote.get("nickname").toString();
            }
            holder.infoTv1.setText(comment1);
            holder.nickName1.setText(nickname1);
        }

        return convertView;
    }

    /**
     * Only request code 6, the like request, is handled; results under other codes are ignored.
     */
    @Override
    public void onSuccess(Object object, int code) {
        Map<String, Object> resultMap = (Map<String, Object>) object;
        switch (code) {
            case 6:
                canClick = false;
                String code1 = "";
                if (resultMap.get("code") != null) {
                    code1 = resultMap.get("code").toString();
                }
                // Only the result code "00000" counts as success. Any other or missing code shows
                // the failure toast and leaves the row unchanged.
                if (code1.equals("00000")) {
                    Map<String, Object> map = list.get(clickPosition);
                    double likSum = 0;
                    if (map.get("likeSum") != null) {
                        likSum = (double) map.get("likeSum");
                    }
                    boolean like = false;
                    if (map.get("like") != null) {
                        like = (boolean) map.get("like");
                    }
                    // The toggle mirrors the request: a liked row becomes unliked with one fewer
                    // like, and an unliked row becomes liked with one more, so 12.0 with like
                    // false becomes 13.0 with like true. Counts are stored back as doubles so the
                    // casts in getView and praiseEvaluate still hold.
                    if (like) {
                        list.get(clickPosition).put("like", false);
                        list.get(clickPosition).put("likeSum", likSum - 1);
                        adapter.notifyDataSetInvalidated();
                        ToastUtils.showToast(context, "取消点赞~");
                    } else {
                        ToastUtils.showToast(context, "点赞成功~");
                        list.get(clickPosition).put("like", true);
                        list.get(clickPosition).put("likeSum", likSum + 1);
                        adapter.notifyDataSetInvalidated();
                    }
                } else {
                    ToastUtils.showToast(context, "点击失败，请稍候再试~");
                }
                break;
        }
    }

    @Override
    public void onError(int code) {
        // Clears the pending flag so the user can tap again, and shows the failure toast.
        canClick = false;
        ToastUtils.showToast(context, "点击失败，请稍候再试~");
    }

    @Override
    public void onCancel(int code) {
        // Clears the pending flag without showing a message.
        canClick = false;

    }

    class ViewHolder {
        // 当前评论布局1
        CircleImageView headImg;
        TextView nameTv;
        TextView infoTv;
        TextView timeTv;
        TextView numTv;
        ImageView praiseImg;
        LinearLayout praiseLayout;

        // 引用评论布局
        LinearLayout rpLayout;
        TextView nickName1;
        TextView infoTv1;

    }

    /**
     * Records the tapped row first, then needs the user from AppUtils.loadLoginUser. An empty user
     * name means no login, so only a toast is shown and nothing is sent.
     */
    private void praiseEvaluate(int position) {
        clickPosition = position;
        UserBean userInfo = AppUtils.loadLoginUser(context);
        String userName = userInfo.getUserName();
        if (userName.equals("")) {
            ToastUtils.showToast(context, "请先登录~");
        } else if (!canClick) {
            canClick = true;
            ApiService request;
            Call<Map<String, Object>> call;
            Map<String, Object> map = list.get(position);
            String videoUserName = "";
            if (map.get("userName") != null) {
                videoUserName = map.get("userName").toString();
            }
            String videoId = "";
            if (map.get("videoId") != null) {
                videoId = map.get("videoId").toString();
            }
            double likeSum = 0;
            if (map.get("likeSum") != null) {
                likeSum = (double) map.get("likeSum");
            }
            boolean like = false;
            if (map.get("like") != null) {
                like = (boolean) map.get("like");
            }

            // likeClass is always 1. type is 1 when the row is currently liked and 0 otherwise,
            // which matches the toggle that onSuccess applies.
            Map<String, Object> params = new HashMap<>();
            params.put("likeClass", 1);
            if (like) {
                params.put("type", 1);
            } else {
                params.put("type", 0);
            }

            params.put("userName", userName);
            params.put("videoId", videoId);
            params.put("videoUserName", videoUserName);

            // A new client is built on each tap with the user's token and getAbsTk value.
            request = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/",
                    userInfo.getToken(), userInfo.getAbsTk()).create(ApiService.class);
            call = request.like(params);
            // Request code 6 routes the result to the matching case in onSuccess, and this adapter
            // receives the callbacks.
            new RequestManager().enqueue(call, this, 6);
        }
    }
}
