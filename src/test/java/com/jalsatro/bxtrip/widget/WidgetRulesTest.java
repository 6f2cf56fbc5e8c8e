/*
 * Robolectric tests that drive four custom widgets through real measure, layout and touch calls
 * and check what they report. Views that are not attached get their size from the layout helper.
 * The touch helpers build every gesture from single MotionEvents at a fixed x of 20, so a test
 * sees only what dispatchTouchEvent does with them. Only the pull-to-refresh test puts its view
 * into an activity.
 */
package com.jalsatro.bxtrip.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list rules the screens rest on: the side bar's letter lookup, pull to refresh / load more, the tags' flow, the tab strip. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    /**
     * The Robolectric application, used as the context of every view here except the
     * pull-to-refresh list, which is built on an activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A view outside a window gets no layout pass of its own, so this measures it at exactly width
     * by height and places it at the origin; without this its children have no positions and it
     * has no height to divide.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, x is 20, the y is given and there is no meta
        // state; recycle hands the event back to the pool, so nothing may keep it after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 20, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A drag from one height to another, as a finger makes it. */
    public static void pull(View view, float fromY, float toY) {
        // A down, a move to the midpoint, a move to the end and an up, so the view sees the drag
        // in two steps; a pull from 100 to 500 passes through 300.
        touch(view, MotionEvent.ACTION_DOWN, fromY);
        touch(view, MotionEvent.ACTION_MOVE, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toY);
        touch(view, MotionEvent.ACTION_UP, toY);
    }

    @Test
    public void sideBarReportsEachLetterTouchedOnceAndShowsItWhileTouched() {
        SideBar sideBar = new SideBar(app, Robolectric.buildAttributeSet().build());
        TextView shown = new TextView(app);
        List<String> reported = new ArrayList<>();
        sideBar.setTextView(shown);
        sideBar.setOnTouchingLetterChangedListener(reported::add);
        layout(sideBar, 40, 560); // 28 rows of 20 px: history, hot, A..Z

        // Rows are 20 px high, so y 5 and y 15 both land on row 0, 25 on row 1, 45 on row 2 and
        // 559 on row 27.
        touch(sideBar, MotionEvent.ACTION_DOWN, 5);
        touch(sideBar, MotionEvent.ACTION_MOVE, 15);
        touch(sideBar, MotionEvent.ACTION_MOVE, 25);
        touch(sideBar, MotionEvent.ACTION_MOVE, 45);
        touch(sideBar, MotionEvent.ACTION_MOVE, 559);
        assertEquals("Z", shown.getText().toString());
        assertEquals(View.VISIBLE, shown.getVisibility());
        touch(sideBar, MotionEvent.ACTION_UP, 559);

        // The move to 15 stays on row 0 and adds nothing; lifting the finger hides the shown
        // letter and reports nothing.
        assertEquals(Arrays.asList("历史", "热门", "A", "Z"), reported);
        assertEquals(View.INVISIBLE, shown.getVisibility());
    }

    @Test
    public void flowLayoutTakesPlainParamsStartsEachLineAtTheLeftPaddingAndMeasuresItsLinesInAScroll() {
        FlowLayout flow = new FlowLayout(app);
        flow.setPadding(10, 0, 40, 0);
        // The children get plain ViewGroup.LayoutParams rather than margin params, and the layout
        // must accept them.
        flow.addView(new View(app), new ViewGroup.LayoutParams(60, 20));
        // The second 60 px child would end at 120 on a 100 px line, so it wraps.
        flow.addView(new View(app), new ViewGroup.LayoutParams(60, 20));
        layout(flow, 150, 100);                                        // 100 px of line after the padding
        // The wrapped child starts at the left padding of 10, not at 0, and one line height (20)
        // down.
        assertEquals(10, flow.getChildAt(1).getLeft());
        assertEquals(20, flow.getChildAt(1).getTop());
        flow.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));   // as a ScrollView measures
        // With no height limit the layout reports what its lines need: two lines of 20 px make 40.
        assertEquals(40, flow.getMeasuredHeight());
    }

    @Test
    public void slidingTabTileMadeInCodeLaysOutAndDraws() {
        // Made from the context alone, with no attribute set; the test passes when layout and draw
        // run on a 300 by 40 bitmap without throwing and the strip has no children.
        SlidingTabTile tabs = new SlidingTabTile(app);
        layout(tabs, 300, 40);
        tabs.draw(new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888)));
        assertEquals(0, tabs.getChildCount());
    }

    @Test
    public void pullDownRefreshesPullUpLoadsMoreUntilNoMoreDataAndAPullWaitsForTheLastToEnd() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PullToRefreshListView list = new PullToRefreshListView(activity, Robolectric.buildAttributeSet().build());
        list.setAdapter(new ArrayAdapter<>(app, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        List<String> calls = new ArrayList<>();
        list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
                calls.add("more");
            }
        });
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 800)); // a list takes touches once on screen
        // Runs the main looper's pending work, so attaching and the first layout are done before
        // the first drag.
        shadowOf(Looper.getMainLooper()).idle();

        // Trace: the down pull refreshes and the repeat is dropped; after onRefreshComplete an up
        // pull loads more; after onNoMoreData the up pull is dropped; a new refresh lifts that
        // state, so after it completes the up pull loads more again.
        pull(list, 100, 500);
        pull(list, 100, 500); // still refreshing: ignored
        list.onRefreshComplete();
        pull(list, 700, 200);
        list.onNoMoreData();
        pull(list, 700, 200); // nothing more to load
        pull(list, 100, 500); // a refresh starts over
        list.onRefreshComplete();
        pull(list, 700, 200);

        // Exactly four calls in this order; a call from any ignored pull would show up here.
        assertEquals(Arrays.asList("refresh", "more", "refresh", "more"), calls);
    }
}
