/*
 * Drives the flight-fare screens: one-way and round-trip result lists, the detail page and its
 * booking hand-off through AutoSkipActivity to WebViewActivity, the date calendar, promotions, and
 * low-price reminders. Searches all use one route built by fares, CAN to NKG, and dates are
 * computed from today, with weekday stepping off Fridays and Sundays so the expected prices hold.
 * Each booking step reads the intent the previous screen started and builds the next activity from
 * it. Asynchronous loads are awaited on visible text or on a recorded next activity before
 * asserting.
 */
package com.jalsatro.bxtrip.price;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.home.OneWayFlightListActivity;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.price.adapter.CalendarGridAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Map;

/** Dates, fares of every channel, booking, low-price reminders, promotions. */
public class FaresTest extends StandInTest {

    /** Taps the day in the calendar's month (0: this month). */
    private static void pick(ListView months, int month, LocalDate day) {
        // Inflates the month's row straight from the list adapter instead of using a row on
        // screen, then reaches its day grid.
        GridView grid = months.getAdapter().getView(month, null, months).findViewById(R.id.item_calendar_grid);
        CalendarGridAdapter days = (CalendarGridAdapter) grid.getAdapter();
        // Days match on their ISO text under the key day; every matching cell is clicked, and none
        // is when the day is not in that month's grid.
        for (int i = 0; i < days.getCount(); i++) {
            if (day.toString().equals(days.getDay(i).get("day"))) grid.performItemClick(null, i, i);
        }
    }

    /** A day in ten days or more that fares carry no weekend surcharge on. */
    private static LocalDate weekday(int inDays) {
        LocalDate day = LocalDate.now().plusDays(inDays);
        while (day.getDayOfWeek() == DayOfWeek.FRIDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        return day;
    }

    private static OneWayFlightListActivity fares(Intent search) throws InterruptedException {
        // The route extras every search shares; callers add the dates, the trip type and whether
        // it is one way.
        search.putExtra("dpt", "广州").putExtra("des", "南京").putExtra("dptCode", "CAN").putExtra("desCode", "NKG").putExtra("cabinType", "1");
        OneWayFlightListActivity list = Robolectric.buildActivity(OneWayFlightListActivity.class, search).setup().get();
        TextView found = list.findViewById(R.id.one_way_top_loading_result_text);
        // The result line gains this prefix only once the search has finished.
        waitFor(() -> found.getText().toString().startsWith("已为您搜索到"));
        return list;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everyChannelsFaresAreMergedAtTheLowestPriceAndAFlightIsBookedThroughItsCheapestChannel() throws Exception {
        // Ten days ahead, moved off a surcharge day, so the prices listed below apply.
        String go = weekday(10).toString();
        OneWayFlightListActivity list = fares(new Intent().putExtra("goDay", go).putExtra("type", 0).putExtra("isOneWay", true));
        assertEquals("已为您搜索到4条报价", ((TextView) list.findViewById(R.id.one_way_top_loading_result_text)).getText().toString());
        ListView rows = list.findViewById(R.id.one_way_list);
        list.findViewById(R.id.one_way_sort_price).performClick();                 // high to low
        list.findViewById(R.id.one_way_sort_price).performClick();                 // low to high
        int[] prices = new int[4];
        // Reads lowestPrice from each row after the second sort click, so the array comes out in
        // ascending order.
        for (int i = 0; i < 4; i++) prices[i] = ((Number) ((Map<String, Object>) rows.getAdapter().getItem(i)).get("lowestPrice")).intValue();
        assertEquals("[480, 560, 600, 680]", java.util.Arrays.toString(prices));   // 3U8833, CZ3593, CZ3501, MU2882
        Map<String, Object> cz3501 = (Map<String, Object>) rows.getAdapter().getItem(2);
        assertEquals(3, cz3501.get("count"));                                     // 620, 650, 600 from three channels
        assertEquals(3, cz3501.get("lowestChannelName").toString().split("、").length);
        assertEquals(2, ((Map<String, Object>) rows.getAdapter().getItem(0)).get("count"));   // 3U8833: two channels, each once

        // Row 2 of the ascending list is CZ3501, the flight with three channels.
        rows.performItemClick(null, 2, 2);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("CZ3501", open.getStringExtra("flightNo"));
        assertEquals("CAN", open.getStringExtra("fromAirportCode"));
        // The detail page is built from the list's own intent; its cheapest channel, 600, and its
        // three channel rows agree with the list row.
        OneWayDetailActivity detail = Robolectric.buildActivity(OneWayDetailActivity.class, open).setup().get();
        TextView cheapest = detail.findViewById(R.id.one_way_detail_select_origen_price);
        waitFor(() -> cheapest.getText().length() > 0);
        assertEquals("600", cheapest.getText().toString());
        assertEquals("比价直销", ((TextView) detail.findViewById(R.id.one_way_detail_select_origen_name)).getText().toString());
        assertEquals(3, ((ListView) detail.findViewById(R.id.one_way_detail_list)).getAdapter().getCount());
        // Booking waits on the channel's link, which is filled with the departure day and both
        // airports.
        detail.findViewById(R.id.one_way_detail_bt_layout).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent booking = shadowOf(detail).getNextStartedActivity();
        assertEquals("http://ch5.booking.example/flight?from=CAN&to=NKG&date=" + go + "&fromAirport=CAN&toAirport=NKG", booking.getStringExtra("link"));
        assertEquals(600, booking.getIntExtra("lowestPrice", 0));

        // AutoSkipActivity first names the channel and only later starts the web page, hence the
        // wait before reading that intent.
        AutoSkipActivity skip = Robolectric.buildActivity(AutoSkipActivity.class, booking).setup().get();
        assertEquals("比价直销", ((TextView) skip.findViewById(R.id.auto_skip_channel_name)).getText().toString());
        waitFor(() -> shadowOf(skip).peekNextStartedActivity() != null);
        Intent page = shadowOf(skip).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(booking.getStringExtra("link"), page.getStringExtra("link"));

        // Same flight with a return three days later on a flight number no channel lists, so
        // loading the detail fails and only a toast appears.
        Intent noReturn = new Intent(open).putExtra("backDay", LocalDate.parse(go).plusDays(3).toString()).putExtra("reFlightNo", "XX0000");
        Robolectric.buildActivity(OneWayDetailActivity.class, noReturn).setup();
        waitFor(() -> "获取详情数据失败，请稍后再试~".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void roundTripsPairEachChannelsFlightsAndAReturnBeforeTheDepartureIsRefused() throws Exception {
        String go = weekday(10).toString(), back = LocalDate.parse(go).plusDays(3).toString();
        // type 1 with isOneWay false searches outbound and return together; each result row pairs
        // one channel's two flights.
        OneWayFlightListActivity list = fares(new Intent().putExtra("goDay", go).putExtra("backDay", back).putExtra("type", 1).putExtra("isOneWay", false));
        assertEquals("已为您搜索到8条报价", ((TextView) list.findViewById(R.id.one_way_top_loading_result_text)).getText().toString());
        Map<String, Object> pair = (Map<String, Object>) ((ListView) list.findViewById(R.id.one_way_list)).getAdapter().getItem(0);
        // The paired return flight starts on the return day.
        assertTrue(((Map<String, Object>) pair.get("returnFlight")).get("startTime").toString().startsWith(back));

        // Calling the API directly with the dates given as back then go puts the return before the
        // departure, which the server answers with code 20004.
        Map<String, Object> refused = api(null).getPriceLineWithReturn("CAN", "广州", "NKG", "南京", back, go, "ch1", "1").execute().body();
        assertEquals("20004", refused.get("code"));
    }

    @Test
    public void openPromotionsAreListedAndOneWithoutAPageSaysSo() throws Exception {
        PromotionActivity promotions = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        // The promotions list is the second child of that layout.
        ListView rows = (ListView) ((LinearLayout) promotions.findViewById(R.id.frg_prm_list)).getChildAt(1);
        waitFor(() -> rows.getAdapter().getCount() == 3);                          // the closed one is left out
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);                                         // 国航会员日: no page
        assertEquals("暂时无法跳转~", ShadowToast.getTextOfLatestToast());
        rows.performItemClick(null, 1, 1);
        // The second row has a page, so tapping it starts a screen with that row's link.
        assertEquals("http://h5.example:8080/promotion/mu-weekend", shadowOf(promotions).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void aRoundTripIsPickedAndAReturnBeforeTheDepartureOrAPastDayIsRefused() {
        // days set to 2 makes the calendar take two taps, a departure and then a return.
        NewCalendarActivity calendar = Robolectric.buildActivity(NewCalendarActivity.class, new Intent().putExtra("days", 2)).setup().get();
        ListView months = calendar.findViewById(R.id.new_calendar_list);
        LocalDate next = LocalDate.now().plusMonths(1);
        // Yesterday is only in this month's grid when today is not the first; had that tap been
        // accepted as a departure, the next tap would end the calendar and the isFinishing check
        // below would fail.
        if (LocalDate.now().getDayOfMonth() > 1) {
            pick(months, 0, LocalDate.now().minusDays(1));
        }
        // The 10th next month becomes the departure; the 5th comes before it and is refused with a
        // toast naming the 10th; the 12th completes the pair and finishes with both days as the
        // result.
        pick(months, 1, next.withDayOfMonth(10));
        pick(months, 1, next.withDayOfMonth(5));
        assertEquals("请选择" + next.withDayOfMonth(10) + "之后的日期", ShadowToast.getTextOfLatestToast());
        assertFalse(calendar.isFinishing());
        pick(months, 1, next.withDayOfMonth(12));
        assertTrue(calendar.isFinishing());
        Intent result = shadowOf(calendar).getResultIntent();
        assertEquals(next.withDayOfMonth(10).toString(), result.getStringExtra("goDay"));
        assertEquals(next.withDayOfMonth(12).toString(), result.getStringExtra("backDay"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void remindersShowTheLowestFareFoundAndOneIsDeletedBySwiping() throws Exception {
        loggedIn("13800000001", null);                                   // bx10001
        LowerPriceRemindActivity reminds = Robolectric.buildActivity(LowerPriceRemindActivity.class).setup().get();
        ListView list = reminds.findViewById(R.id.price_remind_list);
        // This user has three reminders.
        waitFor(() -> list.getAdapter().getCount() == 3);
        Map<String, Object> found = (Map<String, Object>) list.getAdapter().getItem(0);
        assertEquals("0", found.get("isPull"));                            // 广州-南京 at 480, wanted 600
        assertEquals(480.0, found.get("price"));
        // The second reminder carries isPull 1.
        assertEquals("1", ((Map<String, Object>) list.getAdapter().getItem(1)).get("isPull"));
        Map<String, Object> over = (Map<String, Object>) list.getAdapter().getItem(2);
        assertEquals("0", over.get("isObsolete"));
        assertNull(over.get("price"));

        // A left swipe on the first row, 260 px from x 300 to x 40 near the list's top, deletes
        // that reminder.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 21, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 40, 22, 0));
        waitFor(() -> list.getAdapter().getCount() == 2);
        // After the delete, the former second reminder r2 is first.
        assertEquals("r2", ((Map<String, Object>) list.getAdapter().getItem(0)).get("id"));
        // Asking the server for the same user's reminders proves the delete reached it, not just
        // the adapter.
        Map<String, Object> left = api(null).getPriceRemindList(params("userName", "bx10001")).execute().body();
        assertEquals(2, ((java.util.List<?>) left.get("data")).size());
    }
}
