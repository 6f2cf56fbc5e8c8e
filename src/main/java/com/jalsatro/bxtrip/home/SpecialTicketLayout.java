/*
 * A titled block of ticket cards that shows at most four tickets at first and can expand to show
 * them all. setData stores the list and its first-four preview, then inflates the views. A tap on
 * the expand row swaps the adapter between the two lists and rotates the arrow to match. Taps on a
 * card are passed to an optional listener with that ticket's map.
 */
package com.jalsatro.bxtrip.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.home.adapter.SpecialTicketAdapter;
import com.jalsatro.bxtrip.widget.DefinedGridView;

import java.util.List;
import java.util.Map;

public class SpecialTicketLayout extends LinearLayout {

    public interface OnTicketClickListener{
        void onTicketClick(Map<String, Object> item);
    }
    private OnTicketClickListener ticketClickListener;
    /**
     * The listener is read when a tap happens, so it can be set before or after setData.
     */
    public void setOnGridItemClickListener(OnTicketClickListener listener){
        ticketClickListener = listener;
    }

    private Context context;
    public SpecialTicketLayout(Context context) {
        super(context);
        this.context = context;
    }
    public SpecialTicketLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private SpecialTicketAdapter adapter;
    private String typeName;
    private List<Map<String, Object>> previewTickets;
    private List<Map<String, Object>> allTickets;
    private int itemWidth, itemHeight;
    /**
     * False at first, so the grid starts with the preview; each tap on the expand row flips it.
     */
    private boolean expanded;

    private void initView(){
        // The layout is inflated into this view with attachToRoot true, so each setData call adds
        // another copy of the block; call setData once per instance.
        View view = LayoutInflater.from(context).inflate(R.layout.item_special_ticket, this, true);
        ((TextView)view.findViewById(R.id.item_special_ticket_type)).setText(typeName);
        DefinedGridView grid = (DefinedGridView)view.findViewById(R.id.item_special_ticket_grid);
        grid.getLayoutParams();
        adapter = new SpecialTicketAdapter(context, previewTickets, itemWidth, itemWidth);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is forwarded only when both a row and a listener exist.
                Map<String, Object> returnItem = adapter.getRow(position);
                if(ticketClickListener != null && returnItem != null)
                    ticketClickListener.onTicketClick(returnItem);
            }
        });

        final ImageView expandImg = (ImageView)view.findViewById(R.id.item_special_ticket_expand_img);
        final TextView expand = (TextView)view.findViewById(R.id.item_special_ticket_expand);
        LinearLayout expandLayout = (LinearLayout) view.findViewById(R.id.item_special_ticket_expand_layout);
        expandLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                RotateAnimation rotateAnimation = null;
                // Collapsing turns the arrow from 180° back to 0° and restores the four-item
                // preview; expanding turns it from 0° to 180° and shows every ticket.
                if(expanded) {
                    rotateAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    expanded = false;
                    adapter.setItems(previewTickets);
                    expand.setText(context.getString(R.string.text_expand));
                }
                else {
                    rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,0.5f);
                    expanded = true;
                    adapter.setItems(allTickets);
                    expand.setText(context.getString(R.string.text_fold));
                }

                // setFillAfter holds the arrow at its end angle after the 300ms turn, so the arrow
                // keeps matching the expanded state.
                rotateAnimation.setDuration(300);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                expandImg.startAnimation(rotateAnimation);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setData(String typeName, List<Map<String, Object>> allTickets, int itemWidth, int itemHeight){
        this.typeName = typeName;
        this.allTickets = allTickets;
        // The preview is the first four tickets at most: 7 tickets give 4 and 3 give 3. subList
        // returns a view of allTickets, so allTickets must be non-null and must not have items
        // added or removed afterwards.
        int previewCount = allTickets.size() > 4 ? 4 : allTickets.size();
        this.previewTickets = allTickets.subList(0, previewCount);
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        initView();
    }
}
