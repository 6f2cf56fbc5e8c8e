/*
 * Tests the flight search screens by tapping their views and answering each launched screen
 * through shadowOf(...).receiveResult. The calendar and airport pickers are never actually run;
 * their results are fed in. Covered are the status search by flight number and by route,
 * FlightDynamicFragment's route tab, and the AirportActivity city picker with its two tabs and
 * keyword search. The FlightParityFragment one-way and round-trip comparison search is covered
 * too. Dates come from FlightsTest.day, and the recent-search lists are read back through
 * FlightTrendsHelper.
 */
package com.jalsatro.bxtrip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.AirportBean;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.price.NewCalendarActivity;
import com.jalsatro.bxtrip.tools.FlightTrendsHelper;
import com.jalsatro.bxtrip.trends.AirportActivity;
import com.jalsatro.bxtrip.trends.AirportAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.jalsatro.bxtrip.home.FlightsTest.day;

/** The search screens: flight status by number or route, the city picker, the fare comparison search. */
public class FlightSearchTest extends StandInTest {

    @Test
    public void aFlightIsLookedUpByNumberOrByRouteWithThePickedDateAndPlacesAndKeptInTheRecentSearches() {
        FlightDynamicActivity search = Robolectric.buildActivity(FlightDynamicActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.dynamic_flight_no)).setText("cz3501");
        search.findViewById(R.id.dynamic_flight_date_layout).performClick();
        Intent calendar = shadowOf(search).getNextStartedActivity();
        assertEquals(NewCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        // The calendar's answer is only a goDay of day(5), which the detail Intent then carries.
        shadowOf(search).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("goDay", day(5)));
        search.findViewById(R.id.frg_btn_search).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(FlightDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("CZ3501", detail.getStringExtra("flight"));
        assertEquals(day(5), detail.getStringExtra("date"));
        // The newest flight-number search is the first history entry.
        assertEquals("CZ3501", FlightTrendsHelper.getFlightHistory(search)[0]);

        search.findViewById(R.id.frg_f_rb2).performClick();                        // a tap (check() would report the old button too)
        search.findViewById(R.id.dynamic_flight_depart_layout).performClick();
        Intent airport = shadowOf(search).getNextStartedActivity();
        assertEquals(AirportActivity.class.getName(), airport.getComponent().getClassName());
        // Beijing is picked as the departure, then the switch swaps it with the arrival, Nanjing
        // here. The route searched is therefore NKG to BJS.
        shadowOf(search).receiveResult(airport, Activity.RESULT_OK, new Intent().putExtra("name", "北京").putExtra("code", "BJS"));
        search.findViewById(R.id.dynamic_flight_switch).performClick();
        search.findViewById(R.id.frg_btn_search).performClick();
        Intent route = shadowOf(search).getNextStartedActivity();
        assertEquals(FlightDynamicListActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("NKG", route.getStringExtra("departCode"));
        assertEquals("BJS", route.getStringExtra("reachCode"));
        // Route history entries are stored as name&code@name&code, departure first.
        assertEquals("南京&NKG@北京&BJS", FlightTrendsHelper.getTrendsHistory(search)[0]);

        GridView places = search.findViewById(R.id.flight_dynamic_place_history);
        // The first row's view is built and its delete icon tapped.
        places.getAdapter().getView(0, null, places).findViewById(R.id.item_dynamic_flight_no_del).performClick();
        assertEquals(0, places.getAdapter().getCount());                           // a deleted route leaves the list at once
    }

    @Test
    public void theSearchFragmentTakesThePickedCitiesAndRouteDate() {
        // A plain FragmentActivity hosts the fragment, so the screens it launches are read from
        // the host's shadow.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        FlightDynamicFragment search = new FlightDynamicFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        // Tab 1 is the route search, whose city and date views are answered below.
        search.onTabChanged(1);
        answer(host, R.id.dynamic_flight_depart_city, city("NKG", "南京", 1));
        answer(host, R.id.dynamic_flight_reach_city, city("BJS", "北京", 1));
        Intent calendar = answer(host, R.id.dynamic_flight_date1, new Intent().putExtra("goDay", day(5)));
        assertEquals(NewCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        host.findViewById(R.id.frg_btn_search).performClick();
        Intent route = shadowOf(host).getNextStartedActivity();
        assertEquals("NKG", route.getStringExtra("departCode"));
        assertEquals("北京", route.getStringExtra("reachCity"));
        assertEquals(day(5), route.getStringExtra("date"));
    }

    @Test
    public void aCityIsPickedFromEitherTabByLetterOrByKeyword() throws Exception {
        Intent open = new Intent().putExtra("dataType", 0).putExtra("startCode", "CAN");
        AirportActivity picker = Robolectric.buildActivity(AirportActivity.class, open).setup().get();
        ListView list = picker.findViewById(R.id.act_airport_list_view);
        AirportAdapter cities = (AirportAdapter) list.getAdapter();
        waitFor(() -> cities.getCount() == 10);                                   // history and hot rows, eight cities
        assertEquals(10, cities.getCount());
        // getPositionForSection('G') gives the first row under the letter G. That row is
        // Guangzhou, checked because startCode was CAN.
        AirportBean guangzhou = cities.getItem(cities.getPositionForSection('G'));
        assertEquals("广州", guangzhou.getAirportName());
        assertTrue(guangzhou.isChecked());
        // The second tab lists the cities abroad.
        picker.findViewById(R.id.frg_f_rb2).performClick();
        assertEquals(6, cities.getCount());                                       // four cities abroad

        EditText keyword = picker.findViewById(R.id.airport_search_et);
        keyword.setText("tokyo");
        // Pressing Enter in the box runs the keyword search, which leaves three rows, and row 2 is
        // Tokyo.
        keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> cities.getCount() == 3);
        list.performItemClick(null, 2, 2);
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals("TYO", picked.getStringExtra("code"));
        assertEquals("东京", picked.getStringExtra("name"));
        assertEquals(0, picked.getIntExtra("type", 1));                           // abroad
        // Picking a row sets the result and finishes the picker.
        assertTrue(picker.isFinishing());

        open = new Intent().putExtra("isSence", true).putExtra("changeCity", true);   // the scenic pickers' city list
        AirportActivity scenic = Robolectric.buildActivity(AirportActivity.class, open).setup().get();
        ListView sceneCities = scenic.findViewById(R.id.act_airport_list_view);
        waitFor(() -> sceneCities.getAdapter().getCount() == 10);
        // In the scenic city list, row 2 is Beijing.
        sceneCities.performItemClick(null, 2, 2);
        assertEquals("北京", shadowOf(scenic).getResultIntent().getStringExtra("name"));
    }

    /** Taps the view, then answers the screen it opened with the result. */
    private static Intent answer(Activity screen, int view, Intent result) {
        screen.findViewById(view).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(opened, Activity.RESULT_OK, result);
        return opened;
    }

    /**
     * Type 1 is used for the domestic cities here, and type 0 is what the picker returns for
     * Tokyo, abroad.
     */
    private static Intent city(String code, String name, int type) {
        return new Intent().putExtra("code", code).putExtra("name", name).putExtra("type", type);
    }

    @Test
    public void aOneWayOrRoundTripComparisonIsAskedForThePickedCitiesAndDates() {
        FlightParityFragment parity = Robolectric.buildActivity(FlightParityFragment.class).setup().get();
        // Without a departure city, the search only shows a toast and launches nothing.
        parity.findViewById(R.id.frg_btn_search).performClick();
        assertEquals("请选择出发城市~", ShadowToast.getTextOfLatestToast());
        answer(parity, R.id.frg_parity_one_way_depart_layout, city("CAN", "广州", 1));
        answer(parity, R.id.frg_parity_one_way_reach_layout, city("NKG", "南京", 1));
        parity.findViewById(R.id.frg_btn_search).performClick();
        Intent oneWay = shadowOf(parity).getNextStartedActivity();
        assertEquals(OneWayFlightListActivity.class.getName(), oneWay.getComponent().getClassName());
        assertEquals("CAN", oneWay.getStringExtra("dptCode"));
        // With no date picked, the one-way search asks for day(1). cityType is false because both
        // cities are of type 1.
        assertEquals(day(1), oneWay.getStringExtra("goDay"));
        assertFalse(oneWay.getBooleanExtra("cityType", true));

        parity.findViewById(R.id.frg_f_rb2).performClick();
        Intent calendar = answer(parity, R.id.frg_parity_roundWay_date_layout, new Intent().putExtra("goDay", "2030-05-01").putExtra("backDay", "2030-05-04"));
        // The calendar was opened with days 2 for the round-trip tab, and the picked return day is
        // passed on unchanged below.
        assertEquals(2, calendar.getIntExtra("days", 1));
        answer(parity, R.id.frg_parity_roundWay_depart_layout, city("CAN", "广州", 1));
        answer(parity, R.id.frg_parity_roundWay_reach_layout, city("TYO", "东京", 0));
        parity.findViewById(R.id.frg_btn_search).performClick();
        Intent roundTrip = shadowOf(parity).getNextStartedActivity();
        assertEquals("2030-05-04", roundTrip.getStringExtra("backDay"));
        // type 1 marks the round trip, and one end of type 0, Tokyo, makes cityType true.
        assertEquals(1, roundTrip.getIntExtra("type", 0));
        assertTrue(roundTrip.getBooleanExtra("cityType", false));                 // international channels
    }

}
