package com.jalsatro.bxtrip.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.PoiItem;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.mine.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

/** Pick a place near the user or a scenic spot, for a video and for a photo post. */
public class PlacePickersTest extends StandInTest {

    @Before
    public void locateInGuangzhou() {
        shadowOf(BxApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        System.setProperty("bx.location.city", "广州市");
        AMapLocationClient client = new AMapLocationClient(BxApplication.getInstance());
        // Each fix the client reports is stored with BxApplication.setLocation; the client is
        // stopped once the wait is over.
        client.setLocationListener(location -> BxApplication.getInstance().setLocation(location));
        client.startLocation();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // a location fix takes a second
        client.stopLocation();
    }

    private static void search(Activity screen, String text) {
        EditText edit = screen.findViewById(R.id.act_poi_search_et);
        edit.setText(text);
        // Fires the search action as the keyboard's search key would, so the picker runs its
        // search without a button tap.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String title(ListView list, int row) {
        Object item = list.getAdapter().getItem(row);
        // Rows are either PoiItem objects or maps with a scenicName key; any other row type fails
        // with a ClassCastException, and a null row fails with a NullPointerException.
        return item instanceof PoiItem ? ((PoiItem) item).getTitle() : String.valueOf(((Map<?, ?>) item).get("scenicName"));
    }

    @Test
    public void aPlaceNearTheUserComesBackWithItsPoint() throws Exception {
        PoiActivity picker = Robolectric.buildActivity(PoiActivity.class).setup().get();
        ListView list = picker.findViewById(R.id.act_poi_list);
        // Waits for more than the two fixed rows, that is, until the nearby places have come in.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // no address, the city, then the six places of the stand-in's list within 1000 m, nearest first
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("广州市", title(list, 1));
        assertEquals("人民公园", title(list, 2));
        // Row 3 is the second nearest place, because rows 0 and 1 are the fixed rows.
        shadowOf(list).performItemClick(3);
        ShadowActivity shadow = shadowOf(picker);
        Intent result = shadow.getResultIntent();
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(2, result.getIntExtra("positionType", -1));
        assertEquals("中山纪念堂", result.getStringExtra("title"));
        // Latitude and longitude come back as doubles and are compared within 1e-6.
        assertEquals(23.1335, result.getDoubleExtra("lat", 0), 1e-6);
        assertEquals(113.2644, result.getDoubleExtra("lng", 0), 1e-6);
    }

    @Test
    public void aScenicSpotOfTheCityOrFoundByKeyword() throws Exception {
        ScenicActivity picker = Robolectric.buildActivity(ScenicActivity.class,
                new Intent().putExtra("cityName", "广州市")).setup().get();
        ListView list = picker.findViewById(R.id.act_poi_list);
        // The city's spots arrive with no search, from the cityName extra alone.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());   // 白云山, 广州塔, 陈家祠
        search(picker, "岭南");
        // The keyword search replaces the list, so the single match is now row 0.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("陈家祠", title(list, 0));
        shadowOf(list).performItemClick(0);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("陈家祠", result.getStringExtra("scenicName"));
        // The spot's code goes back along with its name.
        assertEquals("s103", result.getStringExtra("scenicCode"));
    }

    @Test
    public void thePhotoPostPickersFilterByKeywordAndAnswerWithTextPoints() throws Exception {
        PoiForSnapshotActivity places = Robolectric.buildActivity(PoiForSnapshotActivity.class).setup().get();
        ListView list = places.findViewById(R.id.act_poi_list);
        waitFor(() -> list.getAdapter().getCount() > 2);
        search(places, "寺");
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertEquals(5, list.getAdapter().getCount());   // no place, the city, three temples within 10 km
        // Row 2 is the first of the three temples, after the no place row and the city row.
        shadowOf(list).performItemClick(2);
        Intent place = shadowOf(places).getResultIntent();
        assertEquals("六榕寺", place.getStringExtra("title"));
        // This picker sends the latitude as the string "23.131", where PoiActivity sends a double.
        assertEquals("23.131", place.getStringExtra("lat"));

        ScenicForSnapshotActivity spots = Robolectric.buildActivity(ScenicForSnapshotActivity.class,
                new Intent().putExtra("cityName", "广州市")).setup().get();
        ListView spotList = spots.findViewById(R.id.act_poi_list);
        // Four rows, with the no place row at row 0 and three spots after it.
        waitFor(() -> spotList.getAdapter().getCount() == 4);
        assertEquals(BxApplication.getInstance().getString(R.string.txt_no_place), title(spotList, 0));
        search(spots, "珠江");
        // The no place row stays at row 0 after the search, so the one match is row 1.
        waitFor(() -> spotList.getAdapter().getCount() == 2);
        shadowOf(spotList).performItemClick(1);
        Intent spot = shadowOf(spots).getResultIntent();
        assertEquals("广州塔", spot.getStringExtra("scenicName"));
        assertEquals("23.1066", spot.getStringExtra("lat"));
        assertEquals("113.3245", spot.getStringExtra("lng"));
        // Only the prefix of the code is checked.
        assertTrue(spot.getStringExtra("scenicCode").startsWith("s1"));
    }
}
