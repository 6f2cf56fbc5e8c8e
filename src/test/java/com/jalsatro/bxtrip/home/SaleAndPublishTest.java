/*
 * Exercises home-screen fragments and dialogs: each test attaches the fragment or dialog to a bare
 * activity, clicks synchronously and asserts on adapters, item maps, labels or the next started
 * activity. host adds a fragment to a BaseActivity's content view and commits it at once. Dialog
 * fragments are shown and then executePendingTransactions is called so that their views exist
 * before any lookup. Only the goods sheet waits for asynchronous data.
 */
package com.jalsatro.bxtrip.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.TicketFragment;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.price.OffSaleTicketActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The travel services list, the special-fare tiles and their filter, the goods sheet, the publish chooser. */
public class SaleAndPublishTest extends StandInTest {

    private static FragmentActivity host(Fragment fragment) {
        // commitNow attaches the fragment before returning, so its views can be found right away;
        // with a plain commit, findViewById could still return null.
        FragmentActivity host = Robolectric.setupActivity(BaseActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    @Test
    public void theTravelServicesListOpensTheSaleHub() {
        FragmentActivity host = host(new TicketFragment());
        ListView list = host.findViewById(R.id.frg_ticket_list);
        // Six service rows; index 3 must start the off-sale activity.
        assertEquals(6, list.getAdapter().getCount());
        shadowOf(list).performItemClick(3);   // 旅行特卖
        assertEquals(OffSaleTicketActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFareGroupShowsFourTilesUntilExpandedAndTheFilterKeepsOneChoice() {
        FragmentActivity host = host(new HomeOnSaleTicketFragment());
        GridView grid = host.findViewById(R.id.item_special_ticket_grid);
        // A fare group shows four tiles while collapsed and ten once expanded, and the toggle
        // label switches.
        assertEquals(4, grid.getAdapter().getCount());
        host.findViewById(R.id.item_special_ticket_expand_layout).performClick();
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("收起", ((TextView) host.findViewById(R.id.item_special_ticket_expand)).getText().toString());

        // Builds two filter types; the popup puts its own unrestricted choice at index 0, so the
        // two types sit at 1 and 2.
        List<Map<String, Object>> types = new ArrayList<>();
        for (String name : new String[]{"国内", "国际"}) {
            Map<String, Object> type = new HashMap<>();
            type.put("name", name);
            types.add(type);
        }
        SpecialTicketPopupWindow filter = new SpecialTicketPopupWindow(host, types, 0);
        ListView choices = filter.getContentView().findViewById(R.id.popup_layout_special_ticket_list_view);
        assertEquals("不限", ((Map<?, ?>) choices.getAdapter().getItem(0)).get("name"));
        // Choosing 2 and then 1 must leave only 1 checked; each map holds its flag as the string
        // "yes" or "no".
        shadowOf(choices).performItemClick(2);
        shadowOf(choices).performItemClick(1);
        assertEquals("yes", ((Map<?, ?>) choices.getAdapter().getItem(1)).get("isChecked"));
        assertEquals("no", ((Map<?, ?>) choices.getAdapter().getItem(2)).get("isChecked"));
        // Reset moves the check back to index 0.
        filter.getContentView().findViewById(R.id.popup_layout_special_ticket_reset).performClick();
        assertEquals("yes", ((Map<?, ?>) choices.getAdapter().getItem(0)).get("isChecked"));
    }

    @Test
    public void theGoodsSheetShowsTheItemAndOpensItsPage() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        HotelInfoDialog sheet = new HotelInfoDialog();
        Bundle args = new Bundle();
        // goodCode is the only argument; the sheet loads the item by it, hence the wait on the
        // title.
        args.putString("goodCode", "g1");
        sheet.setArguments(args);
        sheet.show(host.getSupportFragmentManager(), "goods");
        // Runs the transaction from show so that getDialog is not null.
        host.getSupportFragmentManager().executePendingTransactions();
        TextView title = sheet.getDialog().findViewById(R.id.tv_hotel_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("白云山一日游", title.getText().toString());
        assertEquals("￥199.0", ((TextView) sheet.getDialog().findViewById(R.id.tv_hotel_cost)).getText().toString());
        sheet.getDialog().findViewById(R.id.tv_hotel_info_to_go).performClick();
        // The go button starts a page whose link ends with the product detail path built from
        // goodCode.
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("link").endsWith("productDetail?goodsCode=g1"));
    }

    @Test
    public void thePublishChooserHandsEachChoiceToItsListener() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        final List<String> chosen = new ArrayList<>();
        PublishDialog chooser = new PublishDialog();
        // Records each callback in the order it fires.
        chooser.setOnPublishClickListener(new PublishDialog.OnPublishClickListener() {
            @Override
            public void onVideoClick() {
                chosen.add("video");
            }

            @Override
            public void onPictureClick() {
                chosen.add("picture");
            }
        });
        chooser.show(host.getSupportFragmentManager(), "publish");
        host.getSupportFragmentManager().executePendingTransactions();
        // Picture is tapped before video, so the recorded order shows each button reached its own
        // callback.
        chooser.getDialog().findViewById(R.id.cl_picture_publish).performClick();
        chooser.getDialog().findViewById(R.id.cl_video_publish).performClick();
        assertEquals("[picture, video]", chosen.toString());
    }
}
