/*
 * Drives the flight screens under Robolectric against the local server that the base class runs,
 * and checks what they render. Each test builds an activity with the intent extras it reads, polls
 * with waitFor until asynchronous loading has filled a view, then asserts on view text, adapter
 * rows or the intent of the next started activity. The static helpers build a date string relative
 * to today, read a TextView's text, read a private field by reflection and reach the inner
 * ListView of a pull-to-refresh layout. The route test changes follow state on the server, so it
 * logs a user in first.
 */
package com.jalsatro.bxtrip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.home.explore.FlightDataWVActivity;
import com.jalsatro.bxtrip.home.explore.ShareFlightDialog;
import com.jalsatro.bxtrip.mine.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Flight status (by number, by route), following a flight, the route filters, the flight price page. */
public class FlightsTest extends StandInTest {

    /**
     * Returns today plus inDays in ISO form (yyyy-MM-dd), so day(1) is always tomorrow's date; the
     * requested date moves with the clock instead of being fixed.
     */
    static String day(int inDays) {
        return LocalDate.now().plusDays(inDays).toString();
    }

    /**
     * The cast is unchecked, so an id that does not name a TextView throws ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField searches only the owner's own class, so a field declared in a superclass
     * throws NoSuchFieldException; setAccessible lets a private field be read.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The rows of a PullToRefreshListView (its list is the middle child). */
    static ListAdapter rows(Activity activity, int id) {
        return ((ListView) ((LinearLayout) activity.findViewById(id)).getChildAt(1)).getAdapter();
    }

    @Test
    public void aFlightsStatusTimesGatesAndStopsAreShownAndAnUnknownFlightShowsNoResult() throws Exception {
        Intent open = new Intent().putExtra("flight", "ca4501").putExtra("date", day(1));
        FlightDetailActivity detail = Robolectric.buildActivity(FlightDetailActivity.class, open).setup().get();
        // The flight loads asynchronously, so the test waits for the name to be filled before
        // asserting on any other field.
        waitFor(() -> text(detail, R.id.flight_detail_name).length() > 0);
        assertEquals("中国国际航空CA4501", text(detail, R.id.flight_detail_name));
        assertEquals("计划", text(detail, R.id.flight_detail_status));
        assertEquals("飞行时长260分钟", text(detail, R.id.flight_detail_time));
        assertEquals("飞行里程1697公里", text(detail, R.id.flight_detail_distance));
        assertEquals("08:00", text(detail, R.id.flight_detail_plan_time1));
        assertEquals("118", text(detail, R.id.flight_detail_gate1));
        assertEquals("成都", text(detail, R.id.title_flight_detail_dpt));
        assertEquals("北京", text(detail, R.id.title_flight_detail_des));
        assertEquals("24", text(detail, R.id.flight_detail_end_xl));
        // This flight must render exactly one stop view.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.flight_detail_stops_layout)).getChildCount());

        // An unknown flight number on the same date must show the no-result view instead of
        // details.
        open = new Intent().putExtra("flight", "XX9999").putExtra("date", day(1));
        FlightDetailActivity none = Robolectric.buildActivity(FlightDetailActivity.class, open).setup().get();
        waitFor(() -> none.findViewById(R.id.base_no_result_view).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, none.findViewById(R.id.base_no_result_view).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRoutesFlightsAreFollowedFilteredAndShared() throws Exception {
        // Following a flight needs a logged-in user.
        loggedIn(newPhone(), null);
        Intent open = new Intent().putExtra("departCity", "广州").putExtra("reachCity", "南京")
                .putExtra("departCode", "CAN").putExtra("reachCode", "NKG").putExtra("date", day(2));
        FlightDynamicListActivity list = Robolectric.buildActivity(FlightDynamicListActivity.class, open).setup().get();
        // The route is expected to list four flights once loaded.
        waitFor(() -> rows(list, R.id.flight_dynamic_listView).getCount() == 4);
        // The adapter is captured once and read again after each filter, so the filters must
        // change this same adapter's rows in place.
        ListAdapter flights = rows(list, R.id.flight_dynamic_listView);
        assertEquals(4, flights.getCount());

        // getView renders row 1 afresh and the click sends the follow; the response is
        // asynchronous, so the test waits for the toast.
        flights.getView(1, null, null).findViewById(R.id.item_flight_dynamic_focus_tv).performClick();
        waitFor(() -> "关注成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(true, ((Map<String, Object>) flights.getItem(1)).get("isFollow"));
        // A second activity for the same route reloads from the server, showing the follow was
        // stored there and not only in the first list's row map.
        FlightDynamicListActivity again = Robolectric.buildActivity(FlightDynamicListActivity.class, open).setup().get();
        waitFor(() -> rows(again, R.id.flight_dynamic_listView).getCount() == 4);
        assertEquals(true, ((Map<String, Object>) rows(again, R.id.flight_dynamic_listView).getItem(1)).get("isFollow"));

        // Opening the company filter creates the popup kept in companyFilterPopup, read here by
        // reflection; choosing item 0 narrows four flights to two.
        list.findViewById(R.id.flight_list_filter_company).performClick();      // 南航, 东航, 川航
        ((ListView) ((PopupWindow) field(list, "companyFilterPopup")).getContentView().findViewById(R.id.filter_list_view))
                .performItemClick(null, 0, 0);
        assertEquals(2, flights.getCount());                                     // CZ3501, CZ3593
        // The time filter applies on top of the company filter: choosing index 2 leaves one of the
        // two, so the filters combine instead of replacing each other.
        list.findViewById(R.id.flight_list_filter_time).performClick();
        ((ListView) ((PopupWindow) field(list, "timeFilterPopup")).getContentView().findViewById(R.id.filter_list_view))
                .performItemClick(null, 2, 2);                                   // 14:00-19:00
        assertEquals(1, flights.getCount());
        assertEquals("CZ3593", ((Map<String, Object>) flights.getItem(0)).get("flightNo"));

        // Tapping the WeChat button in the share dialog must dismiss the dialog.
        list.findViewById(R.id.btn_flight_list_share).performClick();
        ShareFlightDialog share = (ShareFlightDialog) ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_share_wx).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void comingGroupToursAreListedWithTheirFareAndOpenTheirPage() throws Exception {
        // Two rows are expected; the trailing comment gives the reason for the missing third.
        HomeTravelActivity tours = Robolectric.buildActivity(HomeTravelActivity.class).setup().get();
        waitFor(() -> rows(tours, R.id.frg_home_list).getCount() == 2);            // the tour that has left is not listed
        Map<String, Object> first = (Map<String, Object>) rows(tours, R.id.frg_home_list).getItem(0);
        assertEquals("曼谷", first.get("toDestination"));
        // The message argument prints the actual text when the check fails.
        assertTrue(first.get("text").toString(), first.get("text").toString().contains("机票￥"));
        ((ListView) ((LinearLayout) tours.findViewById(R.id.frg_home_list)).getChildAt(1)).performItemClick(null, 0, 0);
        // Tapping the first row starts an activity whose "link" extra is that tour's page URL.
        assertEquals("http://h5.example:8080/tour/bangkok", shadowOf(tours).getNextStartedActivity().getStringExtra("link"));
    }

    @Test
    public void theFlightPricePageLoadsTheRoutesFareCalendarFromTheStandIn() throws Exception {
        // Only the city names are passed; the page builds the calendar query URL from them and the
        // base class's server port.
        Intent open = new Intent().putExtra("fromCityName", "广州").putExtra("toCityName", "南京");
        FlightDataWVActivity page = Robolectric.buildActivity(FlightDataWVActivity.class, open).setup().get();
        // The shadow records the last URL passed to loadUrl; the WebView does not fetch it.
        String url = shadowOf((WebView) page.findViewById(R.id.flight_data_web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:" + server.port() + "/weixin/flight/searchCalendars?fromCityName=广州"));
        // Fetches the same URL directly with OkHttp and checks that the body holds the code field
        // and an entry dated 29 days ahead.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(body, body.contains("\"code\":\"00000\"") && body.contains("\"date\":\"" + day(29) + "\""));
    }
}
