/*
 * Shows a bottom-anchored, non-cancelable dialog with a date-time wheel and a button whose text is
 * the chosen value in DATE_FORMAT. onCreateView builds the picker before initFields, because
 * initFields finds the button and then calls updatePicker, which needs both the picker and the
 * button's text. Each time the picker opens it preselects the time parsed from the button, or
 * defaultTime when the text does not parse. Each selection writes the formatted date back onto the
 * button.
 */
package com.jalsatro.bxtrip.mine.information;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.jaaksi.pickerview.widget.PickerView;

public class TimePickerDialogFragment extends DialogFragment implements View.OnClickListener, org.jaaksi.pickerview.picker.TimePicker.OnTimeSelectListener {

    View rootView;
    Dialog dialog;
    Context context;
    private int year;
    private Button showButton;
    private org.jaaksi.pickerview.picker.TimePicker picker;
    /**
     * The same pattern renders selections onto the button and parses the button text back; if the
     * two differ, reopening loses the selection.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private long defaultTime;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Exceptions from showing are printed and swallowed.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.addcommoninformation1);
        rootView = getActivity().getLayoutInflater().inflate(R.layout.fragment_timepicker, null);
        dialog.setContentView(rootView);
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
        rootView = inflater.inflate(R.layout.fragment_timepicker, container, false);

        BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_papersType_1);

        initPicker();
        initFields();
        return rootView;
    }

    private void initFields() {
        year = Calendar.getInstance().get(Calendar.YEAR);
        showButton = (Button) (rootView.findViewById(R.id.btn_show));
        showButton.setOnClickListener(this);
        final Calendar calendar = Calendar.getInstance();
        // Sets a fixed month, day, hour and minute in the current year; seconds and milliseconds
        // keep the current clock's values.
        calendar.set(calendar.get(Calendar.YEAR), Calendar.MAY, 20, 13, 14);
        defaultTime = calendar.getTimeInMillis();
        updatePicker();
    }

    private void updatePicker() {
        // Returns early if the picker has not been built.
        if (picker == null) {
            return;
        }
        try {
            // Only a ParseException falls back to defaultTime.
            Date defaultDate = DATE_FORMAT.parse(showButton.getText().toString());
            picker.setSelectedDate(defaultDate.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            picker.setSelectedDate(defaultTime);//设置初始年月日
        }

        picker.getRootLayout();
        // 隐藏顶栏的控件
        org.jaaksi.pickerview.topbar.ITopBar titleExtra = picker.getTopBar();
        // Hides the picker's own top bar and its cancel and confirm buttons.
        titleExtra.getTopBarView().setVisibility(View.GONE);
        titleExtra.getBtnCancel().setVisibility(View.GONE);
        titleExtra.getBtnConfirm().setVisibility(View.GONE);
        picker.show();
    }

    @Override
    public void onTimeSelect(org.jaaksi.pickerview.picker.TimePicker pickerView, Date date) {
        // Written in DATE_FORMAT so the next parse in onClick or updatePicker can read it back.
        showButton.setText(DATE_FORMAT.format(date));
    }

    private void initPicker() {
        // The selectable range starts at epoch zero. The interceptor gives each wheel it receives
        // three visible rows and makes the wheel tagged 2 loop.
        picker = new org.jaaksi.pickerview.picker.TimePicker.Builder(context, 7, this).
                setRangDate(0L, 1893563460000L).setTimeMinuteOffset(10).setInterceptor(new org.jaaksi.pickerview.picker.BasePicker.Interceptor() {// 设置数据范围
            @Override
            public void intercept(PickerView pickerView, LinearLayout.LayoutParams layoutParams) {
                pickerView.setVisibleItemCount(3);
                if (((Integer) pickerView.getTag()) == 2) {
                    pickerView.setIsCirculation(true);
                }
            }
        }).create();
    }

    @Override
    public void onClick(View view) {
        // Only the show button is handled: it repeats updatePicker's parse-or-default preselection
        // and reopens the picker without touching the top bar.
        switch (view.getId()) {
            case R.id.btn_show: {
                if (picker == null) {
                    return;
                }
                try {
                    Date defaultDate = DATE_FORMAT.parse(showButton.getText().toString());
                    picker.setSelectedDate(defaultDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                    picker.setSelectedDate(defaultTime);//设置初始年月日
                }
                picker.show();
                break;
            }
            default: {
                break;
            }
        }
    }
}
