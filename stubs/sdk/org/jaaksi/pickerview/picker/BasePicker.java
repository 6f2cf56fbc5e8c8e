/*
 * Stand-in for the jaaksi pickerview library's BasePicker (org.jaaksi.pickerview.picker), written for
 * bxtrip: a bottom dialog holding a top bar (cancel, title, confirm) above a row of PickerView columns.
 * Confirm hands the choice to the picker's listener and closes; cancel closes.
 */
package org.jaaksi.pickerview.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.jaaksi.pickerview.adapter.WheelAdapter;
import org.jaaksi.pickerview.topbar.ITopBar;
import org.jaaksi.pickerview.widget.PickerView;

import java.util.List;

public abstract class BasePicker {

    public interface Interceptor {
        void intercept(PickerView pickerView, LinearLayout.LayoutParams params);
    }

    public interface OnPickerChooseListener {
        /** False keeps the picker open. */
        boolean onConfirm();

        void onCancel();
    }

    protected final Context context;
    protected Interceptor interceptor;
    private final LinearLayout rootLayout;
    protected final LinearLayout pickerContainer;
    private ITopBar topBar;
    private Dialog dialog;
    private OnPickerChooseListener onPickerChooseListener;

    protected BasePicker(Context context) {
        this.context = context;
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.WHITE);
        pickerContainer = new LinearLayout(context);
        pickerContainer.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(pickerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setTopBar(new DefaultTopBar(context));
    }

    public LinearLayout getRootLayout() {
        return rootLayout;
    }

    public ITopBar getTopBar() {
        return topBar;
    }

    public void setTopBar(ITopBar topBar) {
        if (this.topBar != null) {
            rootLayout.removeView(this.topBar.getTopBarView());
        }
        this.topBar = topBar;
        rootLayout.addView(topBar.getTopBarView(), 0);
        if (topBar.getBtnCancel() != null) {
            topBar.getBtnCancel().setOnClickListener(v -> {
                if (onPickerChooseListener != null) {
                    onPickerChooseListener.onCancel();
                }
                getPickerDialog().dismiss();
            });
        }
        if (topBar.getBtnConfirm() != null) {
            topBar.getBtnConfirm().setOnClickListener(v -> {
                if (onPickerChooseListener == null || onPickerChooseListener.onConfirm()) {
                    getPickerDialog().dismiss();
                    onConfirm();
                }
            });
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        pickerContainer.setPadding(left, top, right, bottom);
    }

    public void setOnPickerChooseListener(OnPickerChooseListener listener) {
        onPickerChooseListener = listener;
    }

    public Dialog getPickerDialog() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setContentView(rootLayout);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return dialog;
    }

    public void show() {
        getPickerDialog().show();
    }

    /** The confirm button was pressed: hand the choice to the listener. */
    protected abstract void onConfirm();

    /** Adds the column with the given tag (its index), passing it through the interceptor first. */
    protected <T> PickerView<T> createPickerView(int tag) {
        PickerView<T> view = new PickerView<>(context);
        view.setTag(tag);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        if (interceptor != null) {
            interceptor.intercept(view, params);
        }
        pickerContainer.addView(view, params);
        return view;
    }

    static final class ListAdapter<T> implements WheelAdapter<T> {
        private final List<? extends T> items;

        ListAdapter(List<? extends T> items) {
            this.items = items;
        }

        @Override
        public int getItemSize() {
            return items == null ? 0 : items.size();
        }

        @Override
        public T getItem(int index) {
            return items.get(index);
        }
    }

    private static final class DefaultTopBar implements ITopBar {
        private final LinearLayout bar;
        private final TextView cancel;
        private final TextView title;
        private final TextView confirm;

        DefaultTopBar(Context context) {
            bar = new LinearLayout(context);
            bar.setOrientation(LinearLayout.HORIZONTAL);
            cancel = button(context, "取消");
            title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            confirm = button(context, "确定");
            bar.addView(cancel);
            bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            bar.addView(confirm);
        }

        private static TextView button(Context context, String text) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setPadding(30, 20, 30, 20);
            return view;
        }

        @Override
        public View getTopBarView() {
            return bar;
        }

        @Override
        public View getBtnCancel() {
            return cancel;
        }

        @Override
        public View getBtnConfirm() {
            return confirm;
        }

        @Override
        public TextView getTitleView() {
            return title;
        }
    }
}
