/*
 * Fragment that shows sale tickets built from locally generated sample data. onCreateView inflates
 * the layout only once. On that first inflation, resetState computes a square item size from the
 * screen width and adds one SpecialTicketLayout through addTicketLayout. Tapping a ticket calls
 * onTicketClick, which toasts the ticket's "acityname" value.
 */
package com.jalsatro.bxtrip.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页 特价机票
 */

public class HomeOnSaleTicketFragment extends BaseFragment implements View.OnClickListener,
        SpecialTicketLayout.OnTicketClickListener {
    private View rootView;
    private LinearLayout ticketContainer;

    /**
     * Half of the screen width minus 30 dp of padding; for example, a 1080 px width with 90 px of
     * padding gives 495.
     */
    private int itemWidth; //每个item的长度-正方形

    private void resetState() {
        int windowWidth = AppUtils.getDeviceWidth(getActivity());
        int padding = DensityUtils.dp2px(getActivity(), 30.0F);
        itemWidth = (windowWidth - padding) / 2;

        ticketContainer = rootView.findViewById(R.id.special_ticket_data_layout);
        // Clearing first stops a rebuild from stacking a second layout under the first.
        ticketContainer.removeAllViews();

        //本地生成的数据
        List<Map<String, Object>> values = new ArrayList<>();
        // Ten sample maps with price, acityname, drate and ddate keys, all handed to the ticket
        // layout.
        for (int i = 0; i < 10; i ++) {
            Map<String, Object> value = new HashMap<>();
            value.put("price", 10.0 + i);
            value.put("acityname", "city:" + i);
            value.put("drate", i);
            value.put("ddate", "2018-06-06");
            values.add(value);
        }
        addTicketLayout("11", values);
    }

    //增加布局
    private void addTicketLayout(String name, List<Map<String, Object>> values) {
        int itemCount = values.size();
        // The height is itemCount squares plus 10 dp for each gap between items; ten items give
        // nine gaps, which is 90 dp.
        int paddingBetweenItem = (itemCount - 1) * 10;
        int containerHeight = (itemCount * itemWidth) + DensityUtils.dp2px(getActivity(), paddingBetweenItem);
        SpecialTicketLayout layout = new SpecialTicketLayout(getActivity());
        layout.setOnGridItemClickListener(this);
        layout.setData(name, values, itemWidth, containerHeight);
        ticketContainer.addView(layout);
    }

    //点击机票
    @Override
    public void onTicketClick(Map<String, Object> ticket) {
        if (ticket != null) {
            String message = ticket.get("acityname").toString();
            ToastUtils.showToast(getActivity(), message);
        }
    }

    //---- 生命周期 ----

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // rootView is cached across view recreation. On reuse it is detached from its old parent,
        // because Android throws IllegalStateException when a view that already has a parent is
        // added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frg_on_sale_ticket, container, false);

            resetState();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }
}
