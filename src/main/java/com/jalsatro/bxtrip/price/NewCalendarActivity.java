package com.jalsatro.bxtrip.price;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.price.adapter.CalendarAdapter;
import com.jalsatro.bxtrip.tools.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Date picker of the flight screens and the video publisher. Extras: goDay (yyyy-MM-dd, the day
 * marked as departure; today when absent or not a date) and days, 1 for one day or 2 for a
 * departure and a return. Returns goDay, and backDay when days is 2. Past days can't be picked,
 * nor a return day that isn't after the departure.
 */
public class NewCalendarActivity extends BaseActivity implements View.OnClickListener, CalendarAdapter.OnDateSelectListener {

    private CalendarAdapter adapter;
    private int days;
    private String goDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_calendar);
        findViewById(R.id.btn_back_calendar).setOnClickListener(this);

        days = getIntent().getIntExtra("days", 1);
        String given = getIntent().getStringExtra("goDay");
        String today = DateUtils.getDateAndWeekday(0)[0];
        String start = given != null && given.matches("\\d{4}-\\d{2}-\\d{2}") && !DateUtils.isPastDate(given) ? given : today;

        List<String> months = new ArrayList<>();
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < 12; i++) {
            months.add(format.format(month.getTime()));
            month.add(Calendar.MONTH, 1);
        }

        adapter = new CalendarAdapter(this, months, start, "");
        adapter.setSelectMode(days);
        adapter.setOnDateSelectListener(this);
        ((ListView) findViewById(R.id.new_calendar_list)).setAdapter(adapter);
        ((TextView) findViewById(R.id.new_calendar_tip)).setText(R.string.calendar_pick_go_day);
    }

    @Override
    public void onDateSelected(Map<String, Object> date) {
        String day = date.get("day").toString();
        if (days == 2 && goDay == null) {
            goDay = day;
            adapter.setGoDate(day);
            adapter.notifyDataSetChanged();
            ((TextView) findViewById(R.id.new_calendar_tip)).setText(R.string.calendar_pick_back_day);
            return;
        }
        Intent result = new Intent();
        if (days == 2) {
            result.putExtra("goDay", goDay);
            result.putExtra("backDay", day);
        } else {
            result.putExtra("goDay", day);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_calendar) {
            finish();
        }
    }
}
