/*
 * Binds a list of Fans entries to rows that show an avatar, a nickname and an optional follow
 * button. The logged-in user is loaded once in the constructor and compared with each row's user
 * name, so the button is hidden on the user's own entry. getView recycles rows through a
 * ViewHolder kept in the view tag. A tap on the button goes to the registered OnFocusClickListener
 * with the row position, and the caller handles the follow change and may swap the list through
 * setFans.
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

public class FansAdapter extends BaseAdapter {

    private Context context;
    private List<Fans> fans;
    private OnFocusClickListener focusListener;
    /**
     * Read once at construction, so a later login or logout is only seen by a new adapter.
     */
    private UserBean currentUser;
    /**
     * When false, the follow button is hidden on every row and no click handler is bound.
     */
    private boolean showFocus;

    public FansAdapter(Context context, List<Fans> fans, boolean showFocus){
        this.context = context;
        this.fans = fans;
        this.showFocus = showFocus;
        currentUser = AppUtils.loadLoginUser(BxApplication.getInstance());
    }

    public Fans getFan(int i){
        return fans.get(i);
    }

    public List<Fans> getFans(){
        return fans;
    }

    public void setFocusListener(OnFocusClickListener focusListener){
        this.focusListener = focusListener;
    }

    public void setFans(List<Fans> fans){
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder from its tag.
        if(view == null){
            holder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_list_fans, null);
            holder.avatar = view.findViewById(R.id.item_fans_img);
            holder.nameText = view.findViewById(R.id.item_fans_name_tv);
            holder.focusText = view.findViewById(R.id.item_fans_btn_tv);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        Fans fan = fans.get(position);
        String avatarUrl = fan.getImgUrl();
        String name = fan.getNickName();
        int focus = fan.getFocusStatus();
        // An empty URL shows the default picture directly without a Picasso request; remote loads
        // use the same picture as placeholder and error image.
        if(avatarUrl.equals("")){
            holder.avatar.setImageResource(R.mipmap.pic_mine_notloggedin);
        }else{
            Picasso.with(context).load(avatarUrl)
                    .placeholder(R.mipmap.pic_mine_notloggedin)
                    .error(R.mipmap.pic_mine_notloggedin)
                    .into(holder.avatar);
        }
        holder.nameText.setText(name);

        if(showFocus){
            // Without a logged-in user name, the row returns here with the button's visibility and
            // text left as the recycled view had them.
            if(currentUser == null || currentUser.getUserName() == null){
                return view;
            }

            if(currentUser.getUserName().equals(fan.getUserName())){
                holder.focusText.setVisibility(View.GONE);
                return view;
            }

            holder.focusText.setVisibility(View.VISIBLE);
            // Focus status 0 shows the first label on bg_focused. Status 1 and any other value
            // share btn_not_focused, with the second and third labels respectively.
            if(focus == 0){
                holder.focusText.setText(R.string.txt_focus1);
                holder.focusText.setBackgroundResource(R.drawable.bg_focused);
            }else{
                holder.focusText.setBackgroundResource(R.drawable.btn_not_focused);
                if(focus == 1){
                    holder.focusText.setText(R.string.txt_focus2);
                }else{
                    holder.focusText.setText(R.string.txt_focus3);
                }
            }

            // The listener field is read at click time, so a listener set after rows are drawn
            // still receives taps.
            holder.focusText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(focusListener != null)
                        focusListener.onFocusClick(position);
                }
            });
        }else{
            holder.focusText.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder{
        CircleImageView avatar;
        TextView nameText;
        TextView focusText;
    }


    /**
     * Callback for follow button taps; the position it receives indexes getFan.
     */
    public interface OnFocusClickListener{
        void onFocusClick(int position);
    }
}
