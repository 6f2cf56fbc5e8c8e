/*
 * Supplies the region picker's top bar from the picker_header layout. It inflates the layout once
 * and keeps it. The cancel, confirm and title getters look their views up inside it on each call.
 * The two setters return this so they can be chained.
 */
package com.jalsatro.bxtrip.mine.information;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.DensityUtils;

import org.jaaksi.pickerview.topbar.ITopBar;

/**
 * The top bar of the region picker: cancel, title and confirm, with a divider under them.
 */
public class PickerHeader implements ITopBar {

    private final View topBar;
    private final View divider;

    public PickerHeader(ViewGroup parent) {
        // Inflated with the parent only for layout parameters and not attached; the picker adds
        // the view through getTopBarView().
        topBar = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_header, parent, false);
        divider = topBar.findViewById(R.id.v_picker_divider);
    }

    /** The divider's height in dp. */
    public PickerHeader setDividerHeight(float height) {
        // Converts dp to pixels with the view's context before storing it as the divider's layout
        // height.
        divider.getLayoutParams().height = DensityUtils.dp2px(topBar.getContext(), height);
        return this;
    }

    public PickerHeader setDividerColor(int color) {
        divider.setBackgroundColor(color);
        return this;
    }

    @Override
    public View getTopBarView() {
        return topBar;
    }

    @Override
    public View getBtnCancel() {
        // Looked up again on each call instead of being cached.
        return topBar.findViewById(R.id.tv_picker_cancel);
    }

    @Override
    public View getBtnConfirm() {
        return topBar.findViewById(R.id.tv_picker_confirm);
    }

    @Override
    public TextView getTitleView() {
        return topBar.findViewById(R.id.tv_picker_title);
    }
}
