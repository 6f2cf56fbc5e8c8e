/*
 * Logs in as the account 13800000001 and hosts WayVFragment, then waits until its idol list, login
 * status and first ranking tab are all loaded before reading them. Supporting the first idol goes
 * through a confirm dialog, after which the fragment starts WayvShareActivity with the idol's name
 * and a QR string carrying the supporter's username; the test builds that activity from the
 * recorded Intent. Once the support is stored, tapping a second idol shows a dialog naming the
 * idol already supported.
 */
package com.jalsatro.bxtrip.home.weishenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.home.wayv.WayvShareActivity;
import com.jalsatro.bxtrip.mine.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


public class WayVTest extends StandInTest {

    /**
     * Lays the list out in a 1000 by 2000 box so the row has a holder, then clicks the view with
     * the given id inside that row.
     */
    private static void tap(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    /** Job 6: counts, idols and rankings; supporting one idol leads to its share poster; a second idol is refused. */
    @Test
    public void supportingAnIdolOpensItsPosterAndASecondIsRefused() throws Exception {
        loggedIn("13800000001", null);                                 // bx10001, 120 trip points
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        WayVFragment wayv = new WayVFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, wayv).commitNow();
        // The three loads run independently, so all of them are waited on together.
        waitFor(() -> wayv.fansAdapter.getItemCount() == 4 && wayv.getLoginStatus() == 1 && wayv.firstTabAdapter.getItemCount() == 4);
        assertEquals("120", ((TextView) wayv.getView().findViewById(R.id.tv_wayv_trip_number)).getText().toString());
        assertEquals(4, wayv.firstTabAdapter.getItemCount());          // three users and the load-more footer

        tap(wayv.fansList, 0, R.id.tv_support);                        // 阿星, the most popular; no choice yet
        // The confirm dialog uses the same tv_support id as the list button; clicking it sends the
        // support.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_support).performClick();
        // peekNextStartedActivity does not consume the Intent, so the following
        // getNextStartedActivity returns the same one.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent poster = shadowOf(host).getNextStartedActivity();
        assertEquals(WayvShareActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("阿星", poster.getStringExtra("name"));
        // The QR string must carry the logged-in user's name, bx10001.
        assertTrue(poster.getStringExtra("QRCode").contains("username=bx10001"));

        WayvShareActivity share = Robolectric.buildActivity(WayvShareActivity.class, poster).setup().get();
        // The poster shows the idol's English name, Star, for 阿星.
        assertEquals("Star", ((TextView) share.findViewById(R.id.tv_ename)).getText().toString());
        share.findViewById(R.id.bt_share).performClick();
        // The back view finishes the poster screen.
        share.findViewById(R.id.tv_back).performClick();
        assertTrue(share.isFinishing());

        waitFor(() -> !wayv.fansAdapter.getmListData().get(1).isChek());   // only 阿星 is left to support
        Thread.sleep(1100);                                            // the screen ignores a second tap within a second
        tap(wayv.fansList, 1, R.id.tv_support);                        // 小河
        // The refusal dialog's text names the idol supported earlier, not the one just tapped.
        TextView told = ShadowDialog.getLatestDialog().findViewById(R.id.tv_show);
        assertEquals("你已支持阿星", told.getText().toString());
    }
}
