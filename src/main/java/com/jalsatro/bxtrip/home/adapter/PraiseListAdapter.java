/*
 * Binds a list of comment maps to rows that show an avatar, nickname, text, time, like count and
 * an optional quoted reply, and lets the user like or unlike a comment by tapping its like area. A
 * tap goes from the click listener set in getView to likeComment, which builds a request from the
 * item map and the logged-in user and enqueues it with this adapter as listener under request id
 * 6. onSuccess or onError clears the likeInProgress flag. On a success code, onSuccess flips the
 * stored like state and count at the remembered position and asks owner to redraw, so setOwner
 * must be called before any like can succeed.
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
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Call;

public class PraiseListAdapter extends BaseAdapter implements ResultListener {

    private Context context;
    private List<Map<String,Object>> items;
    /**
     * Index of the item whose like request is pending; likeComment sets it and onSuccess reads it,
     * so it only means something while likeInProgress is true.
     */
    private int position;
    /**
     * likeComment returns early while this is true, so at most one like request is in flight per
     * adapter until onSuccess or onError for request id 6 clears it.
     */
    private boolean likeInProgress;
    /**
     * Adapter that onSuccess calls notifyDataSetInvalidated on after a successful like, so the
     * list redraws with the updated map.
     */
    private PraiseListAdapter owner;

    public PraiseListAdapter(Context context, List<Map<String, Object>> items) {
        this.context = context;
        this.items = items;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }

    public void setOwner(PraiseListAdapter owner) {
        this.owner = owner;
    }

    public Map<String, Object> getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Only swaps the list reference; nothing is notified here, so the caller must refresh the list
     * view itself.
     */
    public void setItems(List<Map<String, Object>> items) {
        this.items = items;
    }

    /**
     * Users whose stored user name is empty get a login toast and nothing is sent. A tap while a
     * request is pending is dropped without feedback.
     */
    private void likeComment(int position){
        UserBean userBean = AppUtils.loadLoginUser(context);
        String appUserName = userBean.getUserName();
        if (appUserName.equals("")){
            ToastUtils.showToast(context,"请先登录~");
            return;
        }
        if (likeInProgress){
            return;
        }
        likeInProgress = true;
        // remember which item the pending request belongs to
        this.position = position;
        Map<String, Object> itemMap = items.get(position);
        String videoUserName = itemMap.get("videoUserName") == null ? "" : itemMap.get("videoUserName").toString();
        String userName = itemMap.get("userName") == null ? "" : itemMap.get("userName").toString();
        String videoId = itemMap.get("videoId") == null ? "" : itemMap.get("videoId").toString();
        double likeSum = itemMap.get("likeSum") == null ? 0.0:(Double)itemMap.get("likeSum");
        boolean like = itemMap.get("like") == null?false : (boolean)itemMap.get("like");
        String commentId = itemMap.get("commentId") == null ? "" : itemMap.get("commentId").toString();


        Map<String, Object> params = new HashMap<>();
        params.put("likeClass", 1);
        // type follows the current state: 1 when the item is already liked (a success then turns
        // it off), 0 otherwise, so an item with like=true sends type 1.
        if (like){
            params.put("type", 1);
        }else{
            params.put("type", 0);
        }
        params.put("commentId",commentId);
        params.put("userName", appUserName);
        params.put("commentUsername", userName);
        params.put("videoId", videoId);
        params.put("videoUserName", videoUserName);
        // The client carries the user's two tokens, and the reply comes back through this
        // adapter's ResultListener methods tagged with request id 6.
        Call<Map<String, Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(), userBean.getAbsTk())
                .create(ApiService.class).like(params);
        new RequestManager().enqueue(call, this, 6);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycles convertView through the ViewHolder kept in its tag, then rebinds every field
        // from the item map. Each branch below sets both states, because a recycled row would
        // otherwise keep the previous item's icon or reply area.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_praise_list, null);
            holder.head = (CircleImageView) convertView.findViewById(R.id.item_evl_head_img);
            holder.nickName = (TextView) convertView.findViewById(R.id.item_evl_nick_name);
            holder.commentText = (TextView) convertView.findViewById(R.id.item_evl_text);
            holder.timeText = (TextView) convertView.findViewById(R.id.item_evl_time);
            holder.praiseNum = (TextView) convertView.findViewById(R.id.item_evl_praise_num);
            holder.praiseIcon = (ImageView) convertView.findViewById(R.id.item_evl_praise);
            holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.item_praise_list_layout1);
            holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.item_evl_rp_layout);
            holder.replyNickName = (TextView) convertView.findViewById(R.id.item_evl_nick_name1);
            holder.replyText = (TextView) convertView.findViewById(R.id.item_evl_text1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> itemMap = items.get(position);

        String nickName = itemMap.get("nickname") == null ? "" : itemMap.get("nickname").toString();
        String commentText = itemMap.get("comment") == null ? "" : itemMap.get("comment").toString();
        String timeText = itemMap.get("createDate") == null ? "" : itemMap.get("createDate").toString();
        // likeSum must be a Double when present. It is truncated for display, so 12.0 shows as 12.
        int praiseNum = itemMap.get("likeSum") == null ? 0 : (int) ((double) itemMap.get("likeSum"));
        boolean like = itemMap.get("like") == null ? false : (boolean)itemMap.get("like");
        String headUrl = itemMap.get("headUrl") == null ? "" : itemMap.get("headUrl").toString();

        holder.nickName.setText(nickName);
        holder.commentText.setText(commentText);
        holder.timeText.setText(timeText);
        holder.praiseNum.setText(""+praiseNum);
        if (like){
            holder.praiseIcon.setImageResource(R.mipmap.icon_like_pressed);
        }else{
            holder.praiseIcon.setImageResource(R.mipmap.icon_like_nor);
        }
        // An empty headUrl skips Picasso and shows the default avatar. Otherwise the same image is
        // used as the placeholder and the error fallback.
        if (headUrl.equals("")) {
            holder.head.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            Picasso.with(context).load(headUrl).
                    placeholder(R.mipmap.pic_mine_notloggedin).error(R.mipmap.pic_mine_notloggedin).into(holder.head);

        }

        // A new listener is attached on every bind so it captures this row's current position
        // rather than the one the recycled view had before.
        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("--->","点赞评论");
                likeComment(position);
            }
        });

        // When present, quote must be a nested map. Its comment and nickname fill the reply area;
        // when it is absent the reply area is hidden.
        Map<String, Object> quoteMap = null;
        if (itemMap.get("quote") != null){
            quoteMap = (Map<String, Object>)itemMap.get("quote");
        }

        if (quoteMap == null){
            holder.replyLayout.setVisibility(View.GONE);
        }else{
            holder.replyLayout.setVisibility(View.VISIBLE);
            String replyText = quoteMap.get("comment") == null ? "" : quoteMap.get("comment").toString();
            String replyNickName = quoteMap.get("nickname") == null ? "" : quoteMap.get("nickname").toString();

            holder.replyText.setText(replyText);
            holder.replyNickName.setText(replyNickName);
        }

        return convertView;
    }

    class ViewHolder {
        CircleImageView head;
        TextView nickName;
        TextView commentText;
        TextView timeText;
        TextView praiseNum;
        ImageView praiseIcon;
        LinearLayout praiseLayout;
        LinearLayout replyLayout;
        TextView replyNickName;
        TextView replyText;

    }

    /**
     * Only request id 6 is handled, and likeInProgress is cleared first. Code 00000 toggles the
     * remembered item: liked with likeSum 5.0 becomes unliked with 4.0, and unliked with 5.0
     * becomes liked with 6.0. owner is then invalidated so getView reloads the row. Code 10006
     * shows the login-again toast, and any other code shows a failure toast.
     */
    @Override
    public void onSuccess(Object response, int requestId) {
        Map<String, Object> result = (Map<String, Object>) response;
        if (requestId == 6){
            likeInProgress = false;
            String code = result.get("code") == null ? "" : result.get("code").toString();
            if (code.equals("00000")){
                Map<String, Object> map = items.get(position);
                double likeSum = map.get("likeSum") == null ? 0 : (double)map.get("likeSum");
                boolean like = map.get("like") == null ? false : (boolean) map.get("like");
                if (like){
                    items.get(position).put("like", false);
                    items.get(position).put("likeSum", likeSum-1.0);
                    owner.notifyDataSetInvalidated();
                    ToastUtils.showToast(context,"取消点赞~");
                }else {
                    ToastUtils.showToast(context,"点赞成功~");
                    items.get(position).put("like", true);
                    items.get(position).put("likeSum", likeSum+1.0);
                    owner.notifyDataSetInvalidated();
                }
            }else if(code.equals("10006")){
                ToastUtils.showLoginAgainToast(context);
            }else{
                ToastUtils.showToast(context,"点击失败，请稍候再试~");
            }
        }

    }

    @Override
    public void onCancel(int requestId) {

    }

    /**
     * Clears the pending flag so the user can tap again, and shows the failure toast; items are
     * left unchanged.
     */
    @Override
    public void onError(int requestId) {
        likeInProgress = false;
        ToastUtils.showToast(context,"点击失败，请稍候再试~");
    }
}
