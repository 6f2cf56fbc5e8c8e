/*
 * Covers FlightTrendsHelper's two histories and the DateUtils rules. The flight history keeps the
 * newest five numbers, newest first; a repeat moves to the front and removal drops one entry. The
 * route history stores each route as "city&code@city&code", newest first and capped at five.
 * getAirportHistory lists the airports from those routes, departure before arrival. The date tests
 * use yyyy-MM-dd strings built from the current day.
 */
package com.jalsatro.bxtrip.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.jalsatro.bxtrip.bean.AirportBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The flight and route histories (newest five) and the DateUtils rules. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndDateTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flightHistoryKeepsNewestFiveAndMovesRepeatsToFront() {
        assertNull(FlightTrendsHelper.getFlightHistory(context));
        for (String flight : new String[]{"CA1", "CA2", "CA3", "CA4", "CA5", "CA6"}) {
            FlightTrendsHelper.saveFlightHistory(context, flight);
        }
        // Six saves keep five, so the oldest, CA1, is gone.
        assertArrayEquals(new String[]{"CA6", "CA5", "CA4", "CA3", "CA2"}, FlightTrendsHelper.getFlightHistory(context));

        // Saving the existing CA4 moves it to the front without growing the list.
        FlightTrendsHelper.saveFlightHistory(context, "CA4");
        assertArrayEquals(new String[]{"CA4", "CA6", "CA5", "CA3", "CA2"}, FlightTrendsHelper.getFlightHistory(context));

        FlightTrendsHelper.removeFlightHistory(context, "CA5");
        assertArrayEquals(new String[]{"CA4", "CA6", "CA3", "CA2"}, FlightTrendsHelper.getFlightHistory(context));

        // Trace: [CA4,CA6,CA3,CA2] plus CA12 gives five entries; CA1 then pushes out CA2; removing
        // CA4 leaves [CA1,CA12,CA6,CA3].
        FlightTrendsHelper.saveFlightHistory(context, "CA12");
        FlightTrendsHelper.saveFlightHistory(context, "CA1");
        FlightTrendsHelper.removeFlightHistory(context, "CA4");
        assertArrayEquals(new String[]{"CA1", "CA12", "CA6", "CA3"}, FlightTrendsHelper.getFlightHistory(context));
    }

    @Test
    public void routeHistoryKeepsNewestFiveAndListsEachAirportOnce() {
        assertEquals(0, FlightTrendsHelper.getTrendsHistory(context).length);
        String[][] routes = {{"北京", "PEK", "上海", "SHA"}, {"广州", "CAN", "北京", "PEK"}, {"成都", "CTU", "西安", "XIY"},
                {"深圳", "SZX", "重庆", "CKG"}, {"杭州", "HGH", "南京", "NKG"}, {"武汉", "WUH", "长沙", "CSX"}};
        for (String[] r : routes) {
            FlightTrendsHelper.saveTrendsHistory(context, r[0], r[1], r[2], r[3]);
        }
        // Of six routes, the first (PEK to SHA) is dropped; the newest is at index 0 and the
        // oldest kept at index 4.
        String[] history = FlightTrendsHelper.getTrendsHistory(context);
        assertEquals(5, history.length);
        assertEquals("武汉&WUH@长沙&CSX", history[0]);
        assertEquals("广州&CAN@北京&PEK", history[4]);

        List<AirportBean> airports = FlightTrendsHelper.getAirportHistory(context);
        // Five routes with ten distinct codes give ten airports, newest route first and departure
        // before arrival.
        assertEquals(10, airports.size());
        assertEquals("WUH", airports.get(0).getAirportCode());
        assertEquals("长沙", airports.get(1).getAirportName());

        // This sixth route pushes out the CAN to PEK route, so its two airports lead the list and
        // PEK appears once.
        FlightTrendsHelper.saveTrendsHistory(context, "上海", "SHA", "北京", "PEK");
        airports = FlightTrendsHelper.getAirportHistory(context);
        assertEquals("SHA", airports.get(0).getAirportCode());
        assertEquals("PEK", airports.get(1).getAirportCode());
        long pekCount = airports.stream().filter(a -> a.getAirportCode().equals("PEK")).count();
        assertEquals(1, pekCount);
    }

    @Test
    public void dateUtilsRules() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar today = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Today is not past and yesterday is; an unparseable string also counts as past.
        assertFalse(DateUtils.isPastDate(format.format(today.getTime())));
        assertTrue(DateUtils.isPastDate(format.format(yesterday.getTime())));
        assertTrue(DateUtils.isPastDate("not a date"));

        // True only when the second date is strictly later; equal dates and bad input give false.
        assertTrue(DateUtils.isDateAfter("2024-01-01", "2024-01-02"));
        assertFalse(DateUtils.isDateAfter("2024-01-02", "2024-01-02"));
        assertFalse(DateUtils.isDateAfter("x", "2024-01-02"));

        // The day count is the same in either order, and an unparseable date gives -1.
        assertEquals(4, DateUtils.daysBetween("2024-03-05", "2024-03-01"));
        assertEquals(4, DateUtils.daysBetween("2024-03-01", "2024-03-05"));
        assertEquals(-1, DateUtils.daysBetween("2024-03-01", "bad"));

        // 2024-01-01 was a Monday, so the weekday labels run Monday through Sunday.
        assertEquals("周一", DateUtils.getWeekday("2024-01-01"));
        assertEquals("周日", DateUtils.getWeekday("2024-01-07"));
        assertEquals("03月05日", DateUtils.toChineseMonthDay("2024-03-05"));
        // Month-day conversion needs the dashed form; the undashed "20240305" yields an empty
        // string.
        assertEquals("", DateUtils.toChineseMonthDay("20240305"));

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // A negative offset of -3 still yields today's date, while an offset of 1 yields tomorrow
        // with the weekday that getWeekday gives.
        assertEquals(format.format(today.getTime()), DateUtils.getDateAndWeekday(-3)[0]);
        assertEquals(format.format(tomorrow.getTime()), DateUtils.getDateAndWeekday(1)[0]);
        assertEquals(DateUtils.getWeekday(format.format(tomorrow.getTime())), DateUtils.getDateAndWeekday(1)[1]);
        // The default date-time is the date 1960-01-01, followed by a space and a time part.
        assertTrue(DateUtils.getDefaultDateTime().startsWith("1960-01-01 "));
    }
}
