/*
 * A checkable filter chip. It inflates a title and a dot view into itself and takes its text, text
 * size, colours and initial checked state from styled attributes. It swaps the title colour and
 * background drawable between checked and unchecked styles. Both constructors take an
 * AttributeSet, so it is built from layout attributes.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

public class FilterRadioButton extends FrameLayout {

    private boolean checked, showPoint;
    private int checkedTextColor, uncheckedTextColor;
    private TextView titleView, pointView;


    public FilterRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);

    }

    public FilterRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void updateCheckedState() {
        if (checked) {
            titleView.setTextColor(checkedTextColor);
            setBackgroundResource(R.drawable.bg_view_filter_radio_checked);
        } else {
            titleView.setTextColor(uncheckedTextColor);
            setBackgroundResource(R.drawable.bg_view_filter_radio_unchecked);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The layout is inflated before the attributes are read because the title view receives
        // the values.
        FrameLayout view = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_filter_radio_button, this, true);
        titleView = (TextView) view.findViewById(R.id.view_filter_radio_name);
        pointView = (TextView) view.findViewById(R.id.view_filter_radio_point);

        // Attributes are read by raw index: 0 checked colour, 1 checked, 2 unchecked colour, 3
        // text, 4 text size.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.filterRadioBtn);

        //文本内容
        String text = array.getString(3);
        if (!TextUtils.isEmpty(text)) {
            titleView.setText(text);
        }
        //字体大小
        float size = array.getDimensionPixelOffset(4, 14);
        // Without index 4 the default 14 is applied as sp; with it, the value is already pixels
        // and is applied as px.
        titleView.setTextSize(array.hasValue(4) ? TypedValue.COMPLEX_UNIT_PX : TypedValue.COMPLEX_UNIT_SP, size);
        Log.e("--->","文字内容："+size);
        //字体颜色
        checkedTextColor = array.getColor(0, Color.parseColor("#40a8ff"));
        uncheckedTextColor = array.getColor(2, Color.parseColor("#999999"));
        checked = array.getBoolean(1, false);
        // Same styling as updateCheckedState, applied here for the initial state.
        if (checked) {
            titleView.setTextColor(checkedTextColor);
            setBackgroundResource(R.drawable.bg_view_filter_radio_checked);
        } else {
            titleView.setTextColor(uncheckedTextColor);
            setBackgroundResource(R.drawable.bg_view_filter_radio_unchecked);
        }
        //红点
        pointView.setVisibility(this.showPoint ? VISIBLE : GONE);

        array.recycle();
    }

    /**
     * Only an actual change restyles the view. updateCheckedState applies the attribute colours
     * read at construction.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            updateCheckedState();
        }
    }
}
