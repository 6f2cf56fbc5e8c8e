/*
 * Robolectric tests of the world map screen: its price markers, its flight filter popup, its
 * filter view and its switch between map and list. Marker checks read the map's private marker
 * list by reflection. Popup checks take the newest popup window the application shadow has seen
 * and look inside its content view. Each test builds a fresh activity, so no state carries over
 * between tests.
 */
package com.jalsatro.bxtrip.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.world.adapter.CheckListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The world map: price markers by zoom, the filter popup's panels and lists, the filter view and list mode. */
@RunWith(RobolectricTestRunner.class)
public class WorldMapTest {

    /**
     * Reads the map's markers field and each marker's options field by reflection; it asserts nine
     * markers with the first titled ￥1024 on every call, so a zoom that adds, drops or reorders
     * markers fails here, then returns that marker's position.
     */
    private static LatLng firstMarker(AMap map) {
        List<Object> markers = ReflectionHelpers.getField(map, "markers");
        assertEquals(9, markers.size());
        Object options = ReflectionHelpers.getField(markers.get(0), "options");
        assertEquals("￥1024", ReflectionHelpers.getField(options, "title"));
        return ReflectionHelpers.getField(options, "position");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theMarkersMoveToTheClusterPointsBelowZoomFour() {
        WorldMapActivity screen = Robolectric.buildActivity(WorldMapActivity.class).setup().visible().get();
        AMap map = ((MapView) screen.findViewById(R.id.frg_map)).getMap();
        // At the zoom the screen opens with, the first marker sits on its own point.
        assertEquals(39.99252, firstMarker(map).latitude, 1e-6);
        // Zoom 3 is below four, so the marker moves to its cluster point at latitude 53.387350,
        // longitude 20.762046.
        map.moveCamera(CameraUpdateFactory.zoomTo(3f));
        assertEquals(53.387350, firstMarker(map).latitude, 1e-6);
        assertEquals(20.762046, firstMarker(map).longitude, 1e-6);
        map.moveCamera(CameraUpdateFactory.zoomTo(4f));
        // At zoom 4 the marker is back on its own point; only the longitude, 116.336170, is
        // checked.
        assertEquals(116.336170, firstMarker(map).longitude, 1e-6);
    }

    @Test
    public void theFilterPopupShowsOnePanelAndItsChoices() {
        WorldMapActivity screen = Robolectric.buildActivity(WorldMapActivity.class).setup().visible().get();
        // The flight button opens the popup with the first panel shown and the fifth hidden.
        screen.findViewById(R.id.frg_map_show_flight).performClick();
        // getLatestPopupWindow gives the newest popup shown, so it is read right after each click.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View panel = popup.getContentView();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.dlg_layout1).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.dlg_layout5).getVisibility());
        ((SeekBar) panel.findViewById(R.id.dialog_world_bar_flight_time_prg)).setProgress(3);
        assertEquals("3天", text(panel, R.id.dialog_world_bar_flight_time));
        SeekBar hours = panel.findViewById(R.id.dialog_world_bar_flight_hours_prg);
        hours.setProgress(24);
        assertEquals("24小时", text(panel, R.id.dialog_world_bar_flight_hours));
        // Progress 25 is the step past 24 and shows a text label instead of an hour count.
        hours.setProgress(25);
        assertEquals("任意时间", text(panel, R.id.dialog_world_bar_flight_hours));
        assertEquals(5, ((ListView) panel.findViewById(R.id.dlg_list_view)).getAdapter().getCount());
        // The search button closes the popup.
        panel.findViewById(R.id.btn_dialog_world_bar_search_flight).performClick();
        assertFalse(popup.isShowing());

        // the last button shows the continent panel; its list keeps one choice
        screen.findViewById(R.id.frg_map_show_world).performClick();
        // The world button opens a new content view, so the panel is looked up again.
        panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.dlg_layout5).getVisibility());
        ListView areas = panel.findViewById(R.id.dlg_area_list_view);
        // Clicking row 2 marks it "yes" and leaves the other rows "no", so the list keeps one
        // choice.
        shadowOf(areas).performItemClick(2);
        List<Map<String, Object>> rows = ((CheckListAdapter) areas.getAdapter()).getItems();
        assertEquals("亚洲", rows.get(2).get("name"));
        assertEquals("yes", rows.get(2).get("check"));
        assertEquals("no", rows.get(0).get("check"));
    }

    @Test
    public void theFilterViewAndTheListModeOpenAndClose() {
        // The filter view is part of the screen's own layout rather than a popup, and this test
        // does not make the activity visible.
        WorldMapActivity screen = Robolectric.buildActivity(WorldMapActivity.class).setup().get();
        screen.findViewById(R.id.frg_map_flt).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.filter_view).getVisibility());
        ((SeekBar) screen.findViewById(R.id.dlg_seek_price)).setProgress(800);
        // The price label is found from the decor view because it sits in the screen's layout.
        assertEquals("￥800", text(screen.getWindow().getDecorView(), R.id.dialog_world_bar_flight_price));
        // The same search button id closes the filter view and brings back the filter button.
        screen.findViewById(R.id.btn_dialog_world_bar_search_flight).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.filter_view).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frg_map_flt).getVisibility());

        // The toggle hides the map and shows the list; the second toggle button brings the map
        // back.
        screen.findViewById(R.id.btn_toggle_map).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.frg_map).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frg_map_list).getVisibility());
        screen.findViewById(R.id.btn_toggle_map1).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.frg_map).getVisibility());
    }
}
