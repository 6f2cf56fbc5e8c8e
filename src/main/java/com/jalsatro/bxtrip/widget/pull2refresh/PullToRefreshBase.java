/*
 * Stacks a hidden header hint, the list or grid made by the subclass, and a hidden footer hint in
 * a vertical LinearLayout. onInterceptTouchEvent claims a vertical drag past the touch slop when
 * the list rests at its top or bottom. After that, onTouchEvent updates the matching hint while
 * the finger moves. On release it either resets or starts refresh or loadMore, which set busy and
 * call the listener's down or up method. busy blocks new pulls until onRefreshComplete. noMoreData
 * is set by onNoMoreData and cleared only when a refresh starts.
 */
package com.jalsatro.bxtrip.widget.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;

/**
 * A list or grid with a hint above and below it. Pulling down at the top refreshes, pulling up at
 * the bottom loads more; the listener is told once per pull, and onRefreshComplete() ends either.
 * After onNoMoreData() pulls up load nothing until the next refresh.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /** Pull down is a refresh, pull up a load of more. */
    public interface OnRefreshListener<V extends AbsListView> {
        /**
         * Pull down defaults to onRefresh and pull up to onLoadMore, so a listener can override
         * either pair. The defaults of those two do nothing.
         */
        default void onPullDownToRefresh(PullToRefreshBase<V> refreshView) {
            onRefresh(refreshView);
        }

        default void onPullUpToRefresh(PullToRefreshBase<V> refreshView) {
            onLoadMore(refreshView);
        }

        default void onRefresh(PullToRefreshBase<V> refreshView) {
        }

        default void onLoadMore(PullToRefreshBase<V> refreshView) {
        }
    }

    public interface OnRefreshListener2<V extends AbsListView> extends OnRefreshListener<V> {
    }

    /**
     * The direction of the gesture this view has claimed. It stays NONE until a move passes the
     * slop at an edge.
     */
    private static final int NONE = 0, DOWN = 1, UP = 2;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    /**
     * 60 dp; releasing a pull at least this long starts the action. At density 2 that is 120 px.
     */
    private final int releaseDistance;
    private OnRefreshListener<T> listener;
    private float downY;
    private int pulling = NONE;
    /**
     * True from the start of a refresh or load until onRefreshComplete.
     */
    private boolean busy;
    private boolean noMoreData;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        releaseDistance = (int) (60 * getResources().getDisplayMetrics().density);
        headerView = createHint(context);
        footerView = createHint(context);
        // The subclass hook runs inside this constructor, before the subclass's own field
        // initialisers, so implementations can use only static or local state.
        refreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the list take all the space the hints leave.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private TextView createHint(Context context) {
        TextView hint = new TextView(context);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        hint.setPadding(0, padding, 0, padding);
        hint.setGravity(Gravity.CENTER);
        hint.setVisibility(GONE);
        return hint;
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
    }

    /** Ends a refresh or a load of more. */
    public void onRefreshComplete() {
        busy = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    /** Ends a load of more that found nothing; later pulls up only show that there is no more. */
    public void onNoMoreData() {
        onRefreshComplete();
        noMoreData = true;
    }

    private boolean isReadyForPullDown() {
        // An empty list counts as being at the top, so pulling down can refresh it. Pulling up
        // needs items.
        if (refreshableView.getChildCount() == 0) {
            return true;
        }
        // The list is at its top only when the first item shows and is not scrolled up under the
        // top padding.
        return refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getListPaddingTop();
    }

    private boolean isReadyForPullUp() {
        ListAdapter adapter = refreshableView.getAdapter();
        int count = refreshableView.getChildCount();
        // With no adapter, an empty adapter or no laid-out children there is nothing to load
        // after, so pulling up is refused.
        if (adapter == null || adapter.isEmpty() || count == 0) {
            return false;
        }
        // The last adapter item must be visible, with its bottom inside the bottom padding,
        // meaning the list is scrolled fully to the end.
        return refreshableView.getLastVisiblePosition() == adapter.getCount() - 1
                && refreshableView.getChildAt(count - 1).getBottom()
                <= refreshableView.getHeight() - refreshableView.getListPaddingBottom();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While busy, every touch goes to the list, so pulling during a refresh only scrolls.
        if (busy) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each gesture starts unclaimed, measured from its own down position.
                pulling = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Example with a slop of 16: after a down at y 100, a move to y 120 gives dy 20,
                // which claims a pull down if the list is at its top. Returning true sends this
                // and the rest of the gesture to onTouchEvent.
                if (dy > touchSlop && isReadyForPullDown()) {
                    pulling = DOWN;
                } else if (dy < -touchSlop && isReadyForPullUp()) {
                    pulling = UP;
                }
                return pulling != NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a claimed pull the event is not handled here and returns false.
        if (pulling == NONE) {
            return false;
        }
        // The distance is positive in the pull's direction. Down at 100 and now at 260 gives 160
        // for a pull down; moving back past the start makes it negative.
        float distance = pulling == DOWN ? ev.getY() - downY : downY - ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pulling == DOWN) {
                    showHint(headerView, distance >= releaseDistance
                            ? R.string.p2r_release_to_refresh : R.string.p2r_pull_to_refresh);
                } else {
                    // After onNoMoreData the footer only says there is no more, however far it is
                    // pulled.
                    showHint(footerView, noMoreData ? R.string.p2r_no_more_data : distance >= releaseDistance
                            ? R.string.p2r_release_to_load : R.string.p2r_pull_to_load);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The direction is kept in pulled so pulling can be cleared before acting, leaving
                // the next gesture unclaimed.
                int pulled = pulling;
                pulling = NONE;
                // A short pull, a cancel, or a pull up with no more data only hides the hints.
                // With a release distance of 120 px, a pull of 100 px does nothing and one of 130
                // px acts.
                if (distance < releaseDistance || ev.getActionMasked() == MotionEvent.ACTION_CANCEL
                        || (pulled == UP && noMoreData)) {
                    onRefreshComplete();
                } else if (pulled == DOWN) {
                    refresh();
                } else {
                    loadMore();
                }
                return true;
        }
        // Other actions, such as a second pointer, are consumed while a pull is claimed.
        return true;
    }

    private void showHint(TextView hint, int text) {
        hint.setText(text);
        hint.setVisibility(VISIBLE);
    }

    private void refresh() {
        busy = true;
        // Starting a refresh clears noMoreData, so later pulls up load again.
        noMoreData = false;
        showHint(headerView, R.string.p2r_refreshing);
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        } else {
            // With no listener the action completes at once, so busy does not stay set.
            onRefreshComplete();
        }
    }

    private void loadMore() {
        busy = true;
        showHint(footerView, R.string.p2r_loading);
        if (listener != null) {
            listener.onPullUpToRefresh(this);
        } else {
            onRefreshComplete();
        }
    }
}
