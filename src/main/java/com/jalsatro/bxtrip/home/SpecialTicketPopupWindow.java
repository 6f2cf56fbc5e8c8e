/*
 * A full-width popup that lets the user pick one ticket type from a list headed by a fixed
 * not-limited entry. ListAdapter builds its own list with that entry at position 0 followed by the
 * caller's maps, and stores the selection as an isChecked value of yes or no in each map. A row
 * tap moves the single yes to that row, the cancel button moves it back to row 0 and the reset
 * button moves it to typeIndex, and both buttons then dismiss. Because the caller's maps are added
 * by reference, their isChecked values keep the choice after the popup closes, and on dismiss the
 * host window alpha returns to 1.0.
 */
package com.jalsatro.bxtrip.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialTicketPopupWindow extends PopupWindow implements View.OnClickListener {


    private Context context;
    private View mMenuView;
    private ListAdapter adapter;
    private List<Map<String,Object>> datalist;
    /**
     * Adapter position restored by reset; positions count the not-limited row, so 0 selects that
     * row and 1 selects the caller's first item.
     */
    private int typeIndex=0;

    public SpecialTicketPopupWindow(final Activity context ,List<Map<String,Object>> datalist,int typeIndex){
        super(context);
        this.context = context;
        this.datalist = datalist;
        this.typeIndex = typeIndex;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popup_layout_special_ticket, null);
        // The adapter's list is one longer than datalist, so adapter position p maps to datalist
        // index p - 1.
        adapter = new ListAdapter(datalist,context);
        ListView listView=mMenuView.findViewById(R.id.popup_layout_special_ticket_list_view);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<Map<String,Object>> list = adapter.getList();
                // Row 0 is written only when it is not already checked, so tapping it again leaves
                // every flag as it is.
                if(position==0){
                    Map<String,Object> firstItem = list.get(0);
                    String isChecked =  firstItem.get("isChecked")==null ? "no" : firstItem.get("isChecked").toString();
                    if(!isChecked.equals("yes")){
                        for(int i=0;i<list.size();i++){
                            if(i==position){
                                list.get(i).put("isChecked","yes");
                            }else{
                                list.get(i).put("isChecked","no");
                            }
                        }
                    }

                }else{
                    // For any other row the tapped item becomes yes and all others, row 0
                    // included, become no; for example, tapping row 2 of [not limited, A, B]
                    // leaves only B checked.
                    for(int i=0;i<list.size();i++){
                        Map<String,Object> item = list.get(i);
                        String isChecked =  item.get("isChecked")==null ? "no" : item.get("isChecked").toString();
                        if(i==position){
                            if(!isChecked.equals("yes"))
                                list.get(i).put("isChecked","yes");
                        }else{
                            list.get(i).put("isChecked","no");
                        }
                    }
                }
                // setList receives the same object the adapter already holds; the redraw of the
                // check icons comes from notifyDataSetChanged.
                adapter.setList(list);
                adapter.notifyDataSetChanged();
            }
        });
        TextView tvCancel=mMenuView.findViewById(R.id.popup_layout_special_ticket_cancel);
        TextView tvReset=mMenuView.findViewById(R.id.popup_layout_special_ticket_reset);
        TextView tvQuery=mMenuView.findViewById(R.id.popup_layout_special_ticket_query);
        tvCancel.setOnClickListener(this);
        tvReset.setOnClickListener(this);
        tvQuery.setOnClickListener(this);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //关闭时恢复窗口透明度
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = context.getWindow().getAttributes();
                params.alpha=1.0f;
                context.getWindow().setAttributes(params);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id==R.id.popup_layout_special_ticket_cancel){
            cancel();
        }else if(id==R.id.popup_layout_special_ticket_reset){
            reset();
        }
    }
    //取消
    private void cancel() {
        // Cancel discards the choice by checking only the not-limited row, then closes.
        List<Map<String,Object>> list = adapter.getList();
        for(int i=0;i<list.size();i++){
            if(i==0){
                list.get(i).put("isChecked","yes");
            }else{
                list.get(i).put("isChecked","no");
            }
        }
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        dismiss();
    }
    //reset重置
    private void reset() {
        // Checks only the row at typeIndex; if typeIndex lies outside 0 to size-1, every row ends
        // up unchecked before the popup closes.
        List<Map<String,Object>> list = adapter.getList();
        for(int i=0;i<list.size();i++){
            if(i==typeIndex){
                list.get(i).put("isChecked","yes");
            }else{
                list.get(i).put("isChecked","no");
            }
        }
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        dismiss();
    }



    /**
     * Keeps its own ArrayList, so the caller's list is never resized, although the maps in it are
     * shared and written to.
     */
    class ListAdapter extends BaseAdapter{
        private Context ctx;
        private List<Map<String,Object>> list =new ArrayList<>();
        public ListAdapter(List<Map<String,Object>> datalist,Context ctx) {
            // The prepended map holds only a name, so its missing isChecked reads as no until a
            // click, cancel or reset sets it.
            Map<String,Object> map = new HashMap<>();
            map.put("name",ctx.getString(R.string.text_not_limit));
            list.add(map);
            list.addAll(datalist);
            this.ctx=ctx;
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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled row's ViewHolder from its tag, which avoids repeated findViewById
            // calls.
            ViewHolder viewHolder=null;
            if (view==null){
                viewHolder = new ViewHolder();
                view= LayoutInflater.from(ctx).inflate(R.layout.item_popup_layout_list,null);
                viewHolder.nameTv=view.findViewById(R.id.item_popup_layout_list_name);
                viewHolder.iconImg=view.findViewById(R.id.item_popup_layout_list_icon);
                viewHolder.checkImg=view.findViewById(R.id.item_popup_layout_list_img);
                view.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) view.getTag();
            }
            Map<String,Object> map = list.get(i);
            // A missing isChecked counts as no. Every map needs a name entry, since toString is
            // called on it directly.
            String isChecked =  map.get("isChecked")==null ? "no" : map.get("isChecked").toString();
            String showName = map.get("name").toString();
            // Row 0 and the other rows use the same pair of icons: ic_launcher when checked and
            // icon_message_nor otherwise.
            if(i==0){//不限
                if(isChecked.equals("yes")){
                    viewHolder.checkImg.setImageResource(R.mipmap.ic_launcher);
                }else {
                    viewHolder.checkImg.setImageResource(R.mipmap.icon_message_nor);
                }
            }else {
                if(isChecked.equals("yes")){
                    viewHolder.checkImg.setImageResource(R.mipmap.ic_launcher);
                }else {
                    viewHolder.checkImg.setImageResource(R.mipmap.icon_message_nor);
                }
            }
            viewHolder.nameTv.setText(showName);
            return view;
        }
        class ViewHolder{
            TextView nameTv;
            ImageView iconImg,checkImg;
        }
    }

    interface popupItemListener{

    }

}
