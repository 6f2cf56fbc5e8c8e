/*
 * Follows a search from SearchGuideActivity (hot words, suggestions while typing, stored history)
 * to SearchResultActivity with its five tab fragments, and on to the screen each result opens. It
 * also covers paging in the photo tab and a photo post's own page. The row and opened helpers lay
 * a list out in a fixed box so the holder for a position exists, tap it, and read the Intent that
 * was recorded rather than started. The tests reach fragment fields such as videoFragment.model
 * and photoFragment.presenter directly, so they depend on those fields' names and types.
 */
package com.jalsatro.bxtrip.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.home.ScenicVideoGridActivity;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.mine.StandInTest;
import com.jalsatro.bxtrip.mine.UserPagerActivity;
import com.jalsatro.bxtrip.widget.FlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchTest extends StandInTest {

    /**
     * Lays the list out in a 1000 by 3000 box and returns the row at the position; a position
     * outside the laid-out rows has no holder, and the call then throws a NullPointerException.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Taps a row and returns the class name of the activity it started; if nothing was started the
     * next Intent is null and this throws.
     */
    private static String opened(SearchResultActivity activity, RecyclerView list, int position) {
        row(list, position).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    /** Job 1: hot words, suggestions while typing; a suggestion opens the tabbed results. */
    @Test
    public void hotWordsAndSuggestionsLeadToTheResults() throws Exception {
        SearchGuideActivity guide = Robolectric.buildActivity(SearchGuideActivity.class).setup().get();
        FlowLayout hot = guide.findViewById(R.id.fl_hot_tab);
        // The four hot words load asynchronously; the first one must be 西湖.
        waitFor(() -> hot.getChildCount() == 4);
        assertEquals("西湖", ((TextView) hot.getChildAt(0)).getText().toString());
        EditText input = guide.findViewById(R.id.et_search);
        // Typing the text triggers the suggestion lookup, which for this text returns exactly one
        // guess.
        input.setText("西溪");
        RecyclerView guesses = guide.findViewById(R.id.rv_guess_word);
        waitFor(() -> guesses.getAdapter() != null && guesses.getAdapter().getItemCount() == 1);
        row(guesses, 0).findViewById(R.id.cl_guess_word).performClick();   // 西溪湿地
        Intent results = shadowOf(guide).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("西溪湿地", results.getStringExtra("keyWord"));
        // Choosing a suggestion also finishes the guide, so the results screen replaces it.
        assertTrue(guide.isFinishing());
    }

    /** The history keeps the ten newest words, a repeated word moves to the front; a blank search does nothing. */
    @Test
    public void historyIsCappedAndDeduplicatedAndABlankSearchIsIgnored() throws Exception {
        SearchGuideActivity guide = Robolectric.buildActivity(SearchGuideActivity.class).setup().get();
        EditText input = guide.findViewById(R.id.et_search);
        // A text of spaces counts as blank: the search action starts nothing and the guide stays
        // open.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(guide.isFinishing());
        // Trace: after w1 to w11 the ten newest are w11 down to w2, with w1 dropped; searching w5
        // again moves it to the front, giving w5, w11, w10, w9, w8, w7, w6, w4, w3, w2. So
        // position 1 is w11 and position 9 is w2.
        for (int i = 1; i <= 11; i++) guide.search("w" + i);
        guide.search("w5");
        // A new guide activity reads the history back, so it must be stored beyond the first
        // activity.
        SearchGuideActivity again = Robolectric.buildActivity(SearchGuideActivity.class).setup().get();
        FlowLayout history = again.findViewById(R.id.fl_history_tab);
        assertEquals(10, history.getChildCount());
        assertEquals("w5", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("w11", ((TextView) history.getChildAt(1)).getText().toString());
        assertEquals("w2", ((TextView) history.getChildAt(9)).getText().toString());
    }

    /** Job 2: one keyword in five tabs, each tap opening its screen; a tab without hits shows its empty view. */
    @Test
    public void everyTabSearchesTheKeywordAndOpensItsScreen() throws Exception {
        Intent open = new Intent().putExtra("keyWord", "西湖");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, open).setup().get();
        SearchResultUI ui = activity.resultUI;
        // Four tabs have hits for this keyword: one video, one scenic spot, one product and two
        // photo posts. The user tab finds nothing and shows its empty view instead.
        waitFor(() -> ui.videoFragment.model.getVideoList().size() == 1 && ui.scenicFragment.resultController.getListData().size() == 1
                && ui.goodsFragment.dataModel.getDataList().size() == 1 && ui.photoFragment.presenter.getDataList().size() == 2);
        assertEquals(View.VISIBLE, ui.userFragment.getView().findViewById(R.id.frg_empty_view).getVisibility());

        RecyclerView videos = ui.videoFragment.getView().findViewById(R.id.rv_main);
        assertEquals(VideoTypeListActivity.class.getName(), opened(activity, videos, 0));
        RecyclerView scenic = ui.scenicFragment.getView().findViewById(R.id.rv_main);
        assertEquals(ScenicVideoGridActivity.class.getName(), opened(activity, scenic, 0));
        RecyclerView goods = ui.goodsFragment.getView().findViewById(R.id.rv_main);
        // The goods row is checked only through the link extra it starts, which must name product
        // g2.
        row(goods, 0).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("link").endsWith("productDetail?goodsCode=g2"));
        RecyclerView photos = ui.photoFragment.getView().findViewById(R.id.rv_main);
        assertEquals(SearchFastPhotoMainActivity.class.getName(), opened(activity, photos, 0));

        // search re-runs the query inside the same activity; the user tab then holds one user,
        // bx10002.
        activity.resultModel.search("北行");                              // a user, not followed by the visitor
        waitFor(() -> ui.userFragment.resultController.getListData().size() == 1);
        RecyclerView users = ui.userFragment.getView().findViewById(R.id.rv_main);
        row(users, 0).performClick();
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserPagerActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("bx10002", user.getStringExtra("userName"));
        // The default is true, so the extra must be present and false for an author the visitor
        // does not follow.
        assertFalse(user.getBooleanExtra("hasFollow", true));
    }

    /** Load more stops at the last page: no request goes out and the spinner stops at once. */
    @Test
    public void theLastPageStopsLoadMore() throws Exception {
        // An empty keyword matches every photo post: ten on the first page and twelve in all.
        Intent open = new Intent().putExtra("keyWord", "");
        SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class, open).setup().get();
        SearchFastPhotoPresenter photos = activity.resultUI.photoFragment.presenter;
        waitFor(() -> photos.getDataList().size() == 10);
        // startRefresh must accept the request before loadData is called; loadData with page 1
        // then adds the last two posts, bringing the list from 10 to 12.
        assertTrue(activity.resultUI.photoFragment.ui.startRefresh(true));
        photos.loadData(null, 1, photos.getQueryParam());
        waitFor(() -> photos.getDataList().size() == 12);
        assertEquals(12, photos.getDataList().size());                 // all twelve posts
        // The second attempt is accepted too, but with all twelve posts loaded loadData sends
        // nothing, so the spinner must be off and the count must stay at 12.
        assertTrue(activity.resultUI.photoFragment.ui.startRefresh(true));
        photos.loadData(null, 1, photos.getQueryParam());
        android.support.v4.widget.SwipeRefreshLayout spinner = activity.resultUI.photoFragment.getView().findViewById(R.id.frg_swipeRefreshLayout);
        assertFalse(spinner.isRefreshing());
        assertEquals(12, photos.getDataList().size());
    }

    /** Job 3: a photo post's pictures and its recommended goods, which open their shop page. */
    @Test
    public void photoPostShowsItsPicturesAndGoods() throws Exception {
        // The post is chosen by the shootId extra; its title loads asynchronously, so the test
        // waits for text first.
        Intent open = new Intent().putExtra("shootId", "p203");
        SearchFastPhotoMainActivity post = Robolectric.buildActivity(SearchFastPhotoMainActivity.class, open).setup().get();
        TextView title = post.findViewById(R.id.tv_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals("西湖边的傍晚", title.getText().toString());
        // The post p203 has two pictures, one pager page each.
        assertEquals(2, ((android.support.v4.view.ViewPager) post.findViewById(R.id.vp_pictures)).getAdapter().getCount());
        RecyclerView goods = post.findViewById(R.id.rv_main);
        row(goods, 0).performClick();
        assertTrue(shadowOf(post).getNextStartedActivity().getStringExtra("link").endsWith("productDetail?goodsCode=g2"));
    }
}
