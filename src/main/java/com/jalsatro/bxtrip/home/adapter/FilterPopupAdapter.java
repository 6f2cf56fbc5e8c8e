/*
 * Lists filter options, such as companies, in a popup and marks the option whose isChecked value
 * is the string 'yes'. getSelectCode and getSelectedIndex read the same flag to report the choice
 * back to callers. Each getView call inflates a new row and does not reuse convertView.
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

public class FilterPopupAdapter extends BaseAdapter {
    private Context context;
    private List<FilterBean> list;
    private int dataType;//0-company

    public FilterPopupAdapter(int dataType, List<FilterBean> list, Context context) {
        this.dataType = dataType;
        this.list = list;
        this.context = context;
    }

    public void setList(List<FilterBean> list) {
        this.list = list;
    }

    public List<FilterBean> getList() {
        return list;
    }

    /**
     * Returns the company code of the first checked bean, or 'all' when the list is null or
     * nothing is checked.
     */
    public String getSelectCode() {
        if (list != null) {
            for (FilterBean bean : list) {
                String isChecked = bean.getIsChecked();
                if (isChecked.equals("yes")) {
                    return bean.getCompanyCode();
                }
            }
        }
        return "all";
    }

    /**
     * Reports the first checked position counted from one, so a check at list index 2 gives 3. It
     * returns -1 when nothing is checked or the list is null.
     */
    public int getSelectedIndex() {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIsChecked().equals("yes")) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        // Unlike the two selection getters, this expects a non-null list.
        return list.size();
    }

    @Override
    public FilterBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_list_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.item_filter_list_img);
        TextView textView = (TextView) view.findViewById(R.id.item_filter_list_tv);
        FilterBean bean = list.get(position);
        String isChecked = bean.getIsChecked();
        textView.setText(bean.getCompanyName());
        // For type 0 the check mark shows only on the chosen row and its label turns the highlight
        // colour. Other rows hide the icon but keep its space, since it is INVISIBLE rather than
        // GONE.
        if (dataType == 0) {
            if (isChecked.equals("yes")) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.mipmap.btn_selection_pressed);
                textView.setTextColor(Color.parseColor("#40a8ff"));
            } else {
                imageView.setVisibility(View.INVISIBLE);
                textView.setTextColor(Color.parseColor("#666666"));
            }
        } else {
            // Other types always show the image found under the mipmap name 'name'. Only the label
            // colour tells the selected row apart.
            int resource = context.getResources().getIdentifier("name", "mipmap", context.getPackageName());
            imageView.setImageResource(resource);
            if (isChecked.equals("yes")) {
                textView.setTextColor(Color.parseColor("#40a8ff"));
            } else {
                textView.setTextColor(Color.parseColor("#666666"));
            }
        }
        return view;
    }
}
