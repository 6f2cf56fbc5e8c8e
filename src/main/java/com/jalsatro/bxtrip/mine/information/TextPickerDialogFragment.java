/*
 * Shows a bottom-anchored, non-cancelable dialog holding one vertical wheel of strings. The caller
 * must set the items and an ItemSelectedListener before the view is created, because initPicker
 * hands the array to a new ItemsAdapter at that point. Confirm reports the selected index and
 * string to the listener and closes the dialog; cancel only closes it.
 */
package com.jalsatro.bxtrip.mine.information;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;

import org.jaaksi.pickerview.widget.BasePickerView;
import org.jaaksi.pickerview.widget.PickerView;

public class TextPickerDialogFragment extends DialogFragment {

    View rootView;
    PickerView<String> picker;
    Dialog dialog;
    Context context;
    ItemSelectedListener listener;
    /**
     * Read both by the adapter setup and by the confirm check; replacing it after the view exists
     * changes the confirm check but not the array the adapter already holds.
     */
    String[] items;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.addcommoninformation1);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.dialogfragment_timepicker_textview, null);
        dialog.setContentView(rootView);
        // Neither the back key nor an outside tap closes it; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // 修改对话框窗口的布局参数
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM; // 底部
        lp.width = -1; // 宽度 WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
        lp.alpha = 1.0f; // 透明度

        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reassigned to this inflation, so initPicker wires the picker and buttons of
        // this view, not the one built in onCreateDialog.
        rootView = inflater.inflate(R.layout.dialogfragment_timepicker_textview, container, false);

        BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_papersType_1);

        initPicker();
        return rootView;
    }

    private void initPicker() {
        picker = (PickerView) rootView.findViewById(R.id.pickerview);
        ItemsAdapter adapter = new ItemsAdapter();
        adapter.setItems(items);
        picker.setAdapter(adapter);// 设置数据适配器
        picker.setHorizontal(false);// 设置是否是横向滚动
        // Converts 15 sp and 22 dp to pixels for the current display.
        int sp2px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        int dp2px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics());
        picker.setTextSize(sp2px, dp2px);
        picker.setIsCirculation(false);// 设置数据是否循环
        picker.setCanTap(false);// 设置是否可以点击item改变选中位置
        picker.setDisallowInterceptTouch(false);
        picker.setVisibleItemCount(5);// 设置可见Item的个数
        picker.setItemSize(50);// 设置Item的大小
        picker.setFormatter(new BasePickerView.Formatter() {// 设置Item文案格式化
            @Override
            public CharSequence format(BasePickerView pickerView, int position, CharSequence text) {
                // Returns the item text unchanged and reapplies the non-looping setting on each
                // call.
                pickerView.setIsCirculation(false);
                return "" + text;
            }
        });
        org.jaaksi.pickerview.util.Util.dip2px(context, 5.0F);
        org.jaaksi.pickerview.widget.DefaultCenterDecoration decoration = new org.jaaksi.pickerview.widget.DefaultCenterDecoration(getActivity()).setLineColor(Color.WHITE).setLineWidth(3.0F).setDrawable(Color.WHITE);
        picker.setCenterDecoration(decoration);// 设置中间选中的分割线

        rootView.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        rootView.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does nothing while items is null or the position lies past the array's
                // end, so the dialog stays open.
                if (items != null && picker.getSelectedPosition() < items.length) {
                    listener.onItemSelected(items, picker.getSelectedPosition(), items[picker.getSelectedPosition()]);
                    dismiss();
                }
            }
        });
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    public void setListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    //定义接口
    public interface ItemSelectedListener {
        void onItemSelected(String[] items, int position, String item);
    }

    /**
     * Wraps the string array for the wheel; a null array reads as zero items and yields null for
     * any item.
     */
    public class ItemsAdapter implements org.jaaksi.pickerview.adapter.WheelAdapter {
        String[] items;

        public void setItems(String[] items) {
            this.items = items;
        }

        @Override
        public int getItemSize() {
            if (items == null) {
                return 0;
            }
            return items.length;
        }

        public String getItem(int position) {
            if (items == null) {
                return null;
            }
            // Throws for a position outside the array.
            return items[position];
        }
    }
}
