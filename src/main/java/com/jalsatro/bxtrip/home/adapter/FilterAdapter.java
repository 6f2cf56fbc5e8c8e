/*
 * Lists FilterBean options as rows of a name and an image, and colors the selected ones. Selection
 * is carried by each bean's selected field holding "yes", and getSelectedValue and
 * getSelectedPosition both scan the list for the first such bean. The type chosen at construction
 * decides whether the image is a check mark shown only on the selected row (type 0) or a resource
 * set on every row.
 */
package com.jalsatro.bxtrip.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.home.FilterBean;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private int type;
    private Context context;
    private List<FilterBean> filters;

    public FilterAdapter(int type, List<FilterBean> filters, Context context){
        this.type = type;
        this.filters = filters;
        this.context = context;
    }

    public FilterBean getFilter(int position){
        return filters.get(position);
    }

    public List<FilterBean> getFilters(){
        return filters;
    }

    public void setFilters(List<FilterBean> filters){
        this.filters = filters;
    }

    /**
     * Returns the value of the first bean marked "yes", or "all" when the list is null or nothing
     * is marked.
     */
    public String getSelectedValue(){
        if(filters != null){
            for(FilterBean f : filters){
                if(f.getSelected().equals("yes")){
                    return f.getValue();
                }
            }
        }
        return "all";
    }

    /**
     * The result is one-based: a first match at index 2 returns 3. It returns -1 for a null list
     * or when nothing is selected.
     */
    public int getSelectedPosition(){
        if(filters != null){
            for(int i=0;i < filters.size();i++){
                FilterBean f = filters.get(i);
                if (f.getSelected().equals("yes")) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, unlike in the two selection scans above.
        return filters.size();
    }

    @Override
    public Object getItem(int i) {
        return getFilter(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Each call inflates a fresh row and ignores the recycled view, so no state carries over
        // from a previous row.
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.item_filter_list_view, null);

        ImageView img = view.findViewById(R.id.item_filter_list_img);
        TextView text = view.findViewById(R.id.item_filter_list_tv);

        FilterBean filter = filters.get(i);
        String selected = filter.getSelected();
        text.setText(filter.getName());

        String color;
        // For type 0, unselected rows hide the image with INVISIBLE, which keeps the text in the
        // same position as on selected rows.
        if(type == 0){
            if(!selected.equals("yes")){
                img.setVisibility(View.INVISIBLE);
                color = "#666666";
            }else{
                img.setVisibility(View.VISIBLE);
                img.setImageResource(R.mipmap.btn_selection_pressed);
                color = "#40a8ff";
            }
        }else{
            int id = context.getResources().getIdentifier("name", "mipmap", context.getPackageName());
            img.setImageResource(id);
            if(!selected.equals("yes")){
                color = "#666666";
            }else{
                color = "#40a8ff";
            }
        }
        // Both types use the same pair of colors: grey for unselected and blue for selected.
        text.setTextColor(Color.parseColor(color));

        return view;
    }
}
