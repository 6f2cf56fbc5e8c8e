/*
 * Builds a dialog with three NumberPickers whose bounds stay inside the parsed start and end
 * dates. The year bounds are set once, in the constructor. updateRanges recomputes the month and
 * day bounds whenever the year or month picker changes. show sets year, month and day in that
 * order and recomputes between steps, so each value lands inside the range its predecessor allows.
 * Confirm reads the three values, dismisses, and passes them zero-padded to the listener; cancel
 * only dismisses.
 */
package com.jalsatro.bxtrip.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.NumberPicker;

import com.jalsatro.bxtrip.R;

import java.util.Calendar;

/**
 * A year / month / day picker between a start and an end date ("yyyy-MM-dd", anything after is
 * ignored). Confirming reports "yyyy-MM-dd" and the three numbers.
 */
public class TimeSelector implements NumberPicker.OnValueChangeListener {

    public interface OnTimeSelectListener {
        void onTimeSelect(String fullTime, int year, int month, int day);
    }

    /** Only year, month and day are offered. */
    public enum MODE {YMD}

    private final Dialog dialog;
    private final OnTimeSelectListener listener;
    /**
     * Year, month from 1 to 12, and day, as parse returns them.
     */
    private final int[] start;
    private final int[] end;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private MODE mode = MODE.YMD;

    public TimeSelector(Context context, OnTimeSelectListener listener, String startDate, String endDate) {
        this.listener = listener;
        start = parse(startDate);
        end = parse(endDate);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_time_selector);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_widget_dialog);
        yearPicker = dialog.findViewById(R.id.time_selector_year);
        monthPicker = dialog.findViewById(R.id.time_selector_month);
        dayPicker = dialog.findViewById(R.id.time_selector_day);
        yearPicker.setMinValue(start[0]);
        yearPicker.setMaxValue(end[0]);
        yearPicker.setOnValueChangedListener(this);
        // The day picker has no change listener because no bound depends on the day.
        monthPicker.setOnValueChangedListener(this);
        dialog.findViewById(R.id.time_selector_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.time_selector_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read before dismissing, so the listener runs after the dialog is
                // gone.
                int y = yearPicker.getValue(), m = monthPicker.getValue(), d = dayPicker.getValue();
                dialog.dismiss();
                // %04d pads the year to four digits and %02d pads month and day to two, so a month
                // of 3 becomes 03.
                TimeSelector.this.listener.onTimeSelect(String.format("%04d-%02d-%02d", y, m, d), y, m, d);
            }
        });
    }

    /** A date that can't be read counts as today. */
    private int[] parse(String date) {
        try {
            // Only the first 10 characters are split on '-', so anything after them is dropped. A
            // null, a shorter string, a missing part or a non-number throws a RuntimeException and
            // falls to the catch.
            String[] parts = date.substring(0, 10).split("-");
            return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])};
        } catch (RuntimeException e) {
            Calendar today = Calendar.getInstance();
            // Calendar.MONTH counts from 0, hence the +1 to match the months 1 to 12 of parsed
            // dates.
            return new int[]{today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH)};
        }
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    public void setIsLoop(boolean loop) {
        // Wrapping lets each wheel step from its maximum straight to its minimum.
        yearPicker.setWrapSelectorWheel(loop);
        monthPicker.setWrapSelectorWheel(loop);
        dayPicker.setWrapSelectorWheel(loop);
    }

    /** Opens on the given day; with no year given, on the date written in text. */
    public void show(int year, int month, int day, String text) {
        // A year of zero or less means the date is read from text, and an unreadable text falls
        // back to today.
        int[] date = year > 0 ? new int[]{year, month, day} : parse(text);
        yearPicker.setValue(date[0]);
        // The month bounds are recomputed for the new year before the month is set, so setValue
        // clamps the month against the right range and not the previous one.
        updateRanges();
        monthPicker.setValue(date[1]);
        updateRanges();
        dayPicker.setValue(date[2]);
        dialog.show();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        updateRanges();
    }

    /** Keeps the months and days within the start and end dates and the month's length. */
    private void updateRanges() {
        int year = yearPicker.getValue();
        // In the start year months begin at the start month, and in the end year they stop at the
        // end month. Any other year allows 1 to 12.
        monthPicker.setMinValue(year == start[0] ? start[1] : 1);
        monthPicker.setMaxValue(year == end[0] ? end[1] : 12);
        int month = monthPicker.getValue();
        Calendar calendar = Calendar.getInstance();
        // Uses the first day of the chosen month, with Calendar's 0-based month, so
        // getActualMaximum gives that month's length, for example 29 for February in a leap year.
        calendar.set(year, month - 1, 1);
        // The day bounds narrow only in the exact start or end month. Setting new bounds pulls the
        // current value inside them.
        dayPicker.setMinValue(year == start[0] && month == start[1] ? start[2] : 1);
        dayPicker.setMaxValue(year == end[0] && month == end[1] ? end[2]
                : calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
