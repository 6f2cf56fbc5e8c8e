/*
 * A full-width popup that lists FilterBean entries through a FilterPopupAdapter. Tapping a row
 * reports its company code to the ListItemClick listener, marks that row as the single checked
 * entry and closes the popup. The dataList field and the adapter are given the same list object,
 * so the check flags written in the click handler are what the adapter renders. On dismiss the
 * host activity's window alpha returns to 1.0.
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
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.home.adapter.FilterPopupAdapter;

import java.util.List;

/**
 * 筛选弹出窗口(占满宽度)
 *
 */
public class FilterPopupWindow extends PopupWindow {


    private Context context;
    private View mMenuView;
    private FilterPopupAdapter adapter;
    private List<FilterBean> dataList;
    private ListItemClick listItemClick ;
    /**
     * Reaches the adapter only when the adapter is built; the constructor uses the default 0, so
     * setViewType builds a new adapter to apply any other value.
     */
    private int viewType; //视图类型
    public void setViewType(int viewType) {
        this.viewType = viewType;
        // The replacement adapter receives the current dataList, so data set earlier is kept.
        adapter = new FilterPopupAdapter(viewType,dataList,(Activity) context);
        ((ListView) mMenuView.findViewById(R.id.filter_list_view)).setAdapter(adapter);
    }
    /**
     * Relies on the adapter that the constructor always creates; the new list also becomes the one
     * the click handler updates.
     */
    public void setDataList(List<FilterBean> dataList) {
        this.dataList = dataList;
        adapter.setList(dataList);
        adapter.notifyDataSetChanged();
    }

    public FilterPopupWindow(final Activity context , List<FilterBean> dataList){
        super(context);
        this.context = context;
        this.dataList = dataList;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_filter_popup, null);
        ListView listView=mMenuView.findViewById(R.id.filter_list_view);
        adapter = new FilterPopupAdapter(viewType,dataList,context);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterBean filterBean = adapter.getItem(position);
                String companyCode = filterBean.getCompanyCode();
                if(listItemClick!=null){
                    listItemClick.itemClick(companyCode);
                }
                // Walks the field list so that exactly one entry, the tapped position, ends up
                // with yes and every other entry with no; for example, tapping position 2 of 4
                // gives no, no, yes, no.
                List<FilterBean> currentList = FilterPopupWindow.this.dataList;
                for(int i=0;i<currentList.size();i++){
                    if(i==position){
                        currentList.get(i).setIsChecked("yes");
                    }else{
                        currentList.get(i).setIsChecked("no");
                    }
                }

                adapter.notifyDataSetChanged();
                // The popup closes on every tap, after the listener and the redraw.
                dismiss();
            }
        });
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
    interface ListItemClick {
        void itemClick(String companyCode);
    }
    public void setListItemClick(ListItemClick listItemClick) {
        this.listItemClick = listItemClick;
    }
}
