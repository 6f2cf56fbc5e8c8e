/*
 * Binds a list of Fans to rows that show an avatar, nickname, signature and, when enabled, a
 * follow button, and serves both a fan list and a user search result list. The logged-in user is
 * read once in the constructor, and each row's follow button is set up against that snapshot. A
 * row's focus status picks the button's text and background. A button click is reported with the
 * row position to the FocusClickListener given through setListener.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.Fans;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 粉丝列表和搜索查找好友列表
 */
public class FansAdapter2 extends BaseAdapter{

    /**
     * Backing list read by getCount, getFan and getView; it is replaced only through setFans.
     */
    private List<Fans> fans;
    private Context context;
    /**
     * Read when a button is clicked, not when the row is bound, so a listener set after the list
     * is shown still receives clicks.
     */
    private FocusClickListener listener;
    /**
     * Loaded once at construction; if it is null or has no user name, getView returns before
     * setting up the follow button.
     */
    private UserBean currentUser;
    private boolean showFollowButton;

    public FansAdapter2(Context context, List<Fans> fans, boolean showFollowButton) {
        this.context = context;
        this.fans = fans;
        this.showFollowButton = showFollowButton;
        currentUser = AppUtils.loadLoginUser(BxApplication.getInstance());
    }

    public Fans getFan(int position){
        return fans.get(position);
    }

    public List<Fans> getFans() {
        return fans;
    }

    public void setListener(FocusClickListener listener){
        this.listener = listener;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw
     * with the new rows.
     */
    public void setFans(List<Fans> fans) {
        this.fans = fans;
    }

    @Override
    public int getCount() {
        return fans.size();
    }

    @Override
    public Object getItem(int i) {
        return getFan(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids are not stable across setFans calls.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        if(view == null){
            holder = new ViewHolder();
            // Inflated without a parent, so the root layout parameters from the XML are not
            // applied; the holder is stored in the tag so a recycled view skips the findViewById
            // lookups.
            view = LayoutInflater.from(context).inflate(R.layout.item_list_search_user,null);
            holder.avatarImg = (CircleImageView) view.findViewById(R.id.item_fans_img);
            holder.nameTv = (TextView) view.findViewById(R.id.item_fans_name_tv);
            holder.focusBtn = (TextView) view.findViewById(R.id.item_fans_btn_tv);
            holder.signatureTv = (TextView) view.findViewById(R.id.item_fans_name_signature);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        Fans item = fans.get(position);
        String imgUrl = item.getImgUrl();
        String nickName = item.getNickName();
        int focusStatus = item.getFocusStatus();
        String signature = item.getSignature();

        holder.signatureTv.setText(signature);
        // An empty URL shows the default avatar directly; otherwise Picasso loads the URL and
        // shows that same image while loading and on error.
        if(imgUrl.equals("")){
            holder.avatarImg.setImageResource(R.mipmap.pic_mine_notloggedin);
        }else {
            Picasso.with(context)
                    .load(imgUrl)
                    .placeholder(R.mipmap.pic_mine_notloggedin)
                    .error(R.mipmap.pic_mine_notloggedin)
                    .into(holder.avatarImg);
        }

        holder.nameTv.setText(nickName);

        if(showFollowButton) {

            // With no logged-in user name the row is returned here, before the button's visibility
            // is set for this bind.
            if (currentUser == null ||currentUser.getUserName() == null) {
                return view;
            }
            //当前用户名字与粉丝用户名一样,隐藏关注按钮
            if (!(currentUser.getUserName().equals(item.getUserName()))) {
                holder.focusBtn.setVisibility(View.VISIBLE);

                // Status 0 gets txt_focus1 on bg_focused; status 1 gets txt_focus2 and any other
                // value txt_focus3, both on btn_not_focused. For example status 2 shows
                // txt_focus3.
                if (focusStatus == 0) {
                    holder.focusBtn.setText(R.string.txt_focus1);
                    holder.focusBtn.setBackgroundResource(R.drawable.bg_focused);
                } else {
                    if (focusStatus == 1) {
                        holder.focusBtn.setText(R.string.txt_focus2);
                    } else {
                        holder.focusBtn.setText(R.string.txt_focus3);
                    }
                    holder.focusBtn.setBackgroundResource(R.drawable.btn_not_focused);
                }

                // A new click listener replaces the old one on every bind, so a recycled button
                // reports the position it now shows, not the one it was inflated for.
                holder.focusBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onFocusClick(position);
                        }
                    }
                });
            }else{
                holder.focusBtn.setVisibility(View.GONE);
            }
        }else{
            holder.focusBtn.setVisibility(View.GONE);
        }

        return view;
    }



    class ViewHolder{
        CircleImageView avatarImg;
        TextView nameTv;
        TextView signatureTv;
        TextView focusBtn;

    }

    /**
     * Callback for follow button clicks; p is the adapter position of the clicked row, usable with
     * getFan.
     */
    public interface FocusClickListener{
        void onFocusClick(int p);
    }
}
