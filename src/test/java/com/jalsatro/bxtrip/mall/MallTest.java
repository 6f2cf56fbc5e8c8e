/*
 * Hosts MallFragment in a bare activity and checks its goods list and two child fragments, taken
 * from the child fragment manager by index: 0 is the hot destinations and 1 the destination tabs.
 * Each tap starts an activity whose link extra is the shop page, and the whole link is compared.
 */
package com.jalsatro.bxtrip.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.mine.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MallTest extends StandInTest {

    /** Job 8: the mall's goods and its destination tabs, each opening its shop page. */
    @Test
    public void goodsAndDestinationsOpenTheirShopPages() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        MallFragment mall = new MallFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mall).commitNow();
        // The goods list is found under the fragment's root view and fills asynchronously with two
        // current items.
        RecyclerView goods = mall.getRootView().findViewById(R.id.rv_main);
        waitFor(() -> goods.getAdapter().getItemCount() == 2);
        assertEquals(2, goods.getAdapter().getItemCount());          // g1 and g3 are the current goods
        goods.measure(0, 0);
        // The list is laid out in a 2000 by 600 box so that the first row gets a holder before it
        // is clicked.
        goods.layout(0, 0, 2000, 600);
        goods.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("https://shop.example:8443/h5web/mall/index.html#/productDetail?goodsCode=g1",
                shadowOf(host).getNextStartedActivity().getStringExtra("link"));

        // The casts depend on the child order: index 1 must be MallInnerFragment and index 0
        // MallHotFragment, or a ClassCastException is thrown.
        MallInnerFragment inner = (MallInnerFragment) mall.getChildFragmentManager().getFragments().get(1);
        waitFor(() -> inner.listManager.getAdapter().getItemCount() == 3);
        assertEquals(3, inner.listManager.getAdapter().getItemCount());   // 广州, 杭州, 北京
        MallHotFragment hot = (MallHotFragment) mall.getChildFragmentManager().getFragments().get(0);
        // The hot list needs all three of its destinations loaded before the third row is laid out
        // and tapped.
        waitFor(() -> hot.listManager.getAdapter().getItemCount() == 3);
        RecyclerView hotList = hot.getView().findViewById(R.id.rv_main);
        hotList.measure(0, 0);
        hotList.layout(0, 0, 1000, 1000);
        hotList.findViewHolderForAdapterPosition(2).itemView.performClick();   // 东京, hot and abroad
        // The destination name goes into the link as it stands, not encoded.
        assertEquals("https://shop.example:8443/h5web/mall/index.html#/search_all_Index?destination=东京",
                shadowOf(host).getNextStartedActivity().getStringExtra("link"));
    }
}
