/*
 * Stand-in for the jaaksi pickerview library's TimePicker (org.jaaksi.pickerview.picker), written for
 * bxtrip: picks a date within a range, with columns for the year (type bit 1), month (2) and day (4).
 * Columns are tagged 0, 1, 2 in that order; changing the year or month keeps the day in range.
 */
package org.jaaksi.pickerview.picker;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jaaksi.pickerview.widget.BasePickerView;
import org.jaaksi.pickerview.widget.PickerView;

public class TimePicker extends BasePicker {

    private static final int TYPE_YEAR = 1;
    private static final int TYPE_MONTH = 2;
    private static final int TYPE_DAY = 4;

    public interface OnTimeSelectListener {
        void onTimeSelect(TimePicker picker, Date date);
    }

    private final OnTimeSelectListener listener;
    private final Calendar start = Calendar.getInstance();
    private final Calendar end = Calendar.getInstance();
    private final Calendar selected = Calendar.getInstance();
    private int timeMinuteOffset = 1;
    private PickerView<Integer> yearView;
    private PickerView<Integer> monthView;
    private PickerView<Integer> dayView;
    private boolean updating;

    private TimePicker(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    public static class Builder {
        private final Context context;
        private final int type;
        private final OnTimeSelectListener listener;
        private long startMillis = 0L;
        private long endMillis = 4102444800000L;
        private int timeMinuteOffset = 1;
        private BasePicker.Interceptor interceptor;

        public Builder(Context context, int type, OnTimeSelectListener listener) {
            this.context = context;
            this.type = type;
            this.listener = listener;
        }

        public Builder setRangDate(long startDate, long endDate) {
            startMillis = startDate;
            endMillis = endDate;
            return this;
        }

        /**
         * The offset is kept, but nothing reads it, since this stub has no minute column; in the
         * library it sets the step between the minutes shown.
         */
        public Builder setTimeMinuteOffset(int offset) {
            timeMinuteOffset = offset;
            return this;
        }

        public Builder setInterceptor(BasePicker.Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public TimePicker create() {
            TimePicker picker = new TimePicker(context, listener);
            picker.interceptor = interceptor;
            picker.timeMinuteOffset = timeMinuteOffset;
            picker.start.setTimeInMillis(startMillis);
            picker.end.setTimeInMillis(endMillis);
            picker.selected.setTimeInMillis(startMillis);
            int tag = 0;
            BasePickerView.OnSelectedListener onSelected = (view, position) -> picker.onColumnSelected();
            // Only the bits 1, 2 and 4 add a column here; any other type bits, such as the
            // library's hour and minute types, add no column in this stub.
            if ((type & TYPE_YEAR) != 0) {
                picker.yearView = picker.column(tag++, "年", onSelected);
            }
            if ((type & TYPE_MONTH) != 0) {
                picker.monthView = picker.column(tag++, "月", onSelected);
            }
            if ((type & TYPE_DAY) != 0) {
                picker.dayView = picker.column(tag, "日", onSelected);
            }
            picker.refresh();
            return picker;
        }
    }

    private PickerView<Integer> column(int tag, final String unit, BasePickerView.OnSelectedListener onSelected) {
        PickerView<Integer> view = createPickerView(tag);
        view.setFormatter((pickerView, position, text) -> text + unit);
        view.setOnSelectedListener(onSelected);
        return view;
    }

    public void setSelectedDate(long millis) {
        selected.setTimeInMillis(millis);
        refresh();
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            listener.onTimeSelect(this, selected.getTime());
        }
    }

    private void onColumnSelected() {
        if (updating) {
            return;
        }
        int day = dayView == null ? selected.get(Calendar.DAY_OF_MONTH) : dayView.getSelectedItem();
        int month = monthView == null ? selected.get(Calendar.MONTH) : monthView.getSelectedItem() - 1;
        int year = yearView == null ? selected.get(Calendar.YEAR) : yearView.getSelectedItem();
        selected.set(Calendar.DAY_OF_MONTH, 1);
        selected.set(Calendar.YEAR, year);
        selected.set(Calendar.MONTH, month);
        selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
        refresh();
    }

    /** Clamps the date to the range and shows it: the columns' items follow the selected year and month. */
    private void refresh() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        } else if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        updating = true;
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH);
        boolean firstYear = year == start.get(Calendar.YEAR);
        boolean lastYear = year == end.get(Calendar.YEAR);
        show(yearView, start.get(Calendar.YEAR), end.get(Calendar.YEAR), year);
        show(monthView, (firstYear ? start.get(Calendar.MONTH) : 0) + 1, (lastYear ? end.get(Calendar.MONTH) : 11) + 1, month + 1);
        boolean firstMonth = firstYear && month == start.get(Calendar.MONTH);
        boolean lastMonth = lastYear && month == end.get(Calendar.MONTH);
        show(dayView, firstMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                lastMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH),
                selected.get(Calendar.DAY_OF_MONTH));
        updating = false;
    }

    private static void show(PickerView<Integer> view, int from, int to, int value) {
        if (view == null) {
            return;
        }
        List<Integer> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i);
        }
        view.setAdapter(new ListAdapter<>(items));
        view.setSelectedPosition(value - from);
    }
}
