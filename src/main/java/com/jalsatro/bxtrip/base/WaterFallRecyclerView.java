/*
 * Sets itself up as a two-column vertical staggered grid and reports when the user has scrolled
 * down to the last item. onScrolled records whether the latest movement was downward. When
 * scrolling stops, onScrollStateChanged compares the highest last-visible position across the
 * columns with the last adapter index and then calls the ScrollBottomListener.
 * SpacesItemDecoration adds spacing between the two columns and below each card.
 */
package com.jalsatro.bxtrip.base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class WaterFallRecyclerView extends RecyclerView {

    public ScrollBottomListener scrollBottomListener;

    public WaterFallRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to close
        // gaps, so each card stays in its column once it is laid out.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(layoutManager);

        this.addOnScrollListener(new OnScrollListener() {
            boolean scrollingDown = false;

            //判断是否到最底部
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                //0 代表RecyclerView不在滚动，以下操作仅在视图不再滚动时才执行，减少操作
                if (newState == 0) {
                    // Each column reports its own last visible position, and the largest one is
                    // the list's furthest item. Example: columns ending at 18 and 19 in a list of
                    // 20 items give 19, which equals 20 - 1, so the listener fires if the last
                    // movement was downward.
                    int[] lastPositions = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                    int lastPosition = findMaxPosition(lastPositions);
                    //向下滑动到最后一项时通知监听者
                    if ((lastPosition == layoutManager.getItemCount() - 1) && scrollingDown) {
                        if (scrollBottomListener != null) {
                            scrollBottomListener.onScrollBottom();
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A dy of zero or less clears the flag, so only the most recent onScrolled call
                // decides whether reaching the bottom counts.
                if (dy > 0) {
                    scrollingDown = true;
                } else {
                    scrollingDown = false;
                }
            }
        });
    }

    //获取瀑布流布局最后各列最后一个位置角标的最大值
    private int findMaxPosition(int[] positions) {
        // Starts at Integer.MIN_VALUE so that any real position replaces it, including -1 for a
        // column with nothing visible.
        int maxPosition = Integer.MIN_VALUE;
        for (int i : positions) {
            if (i > maxPosition) {
                maxPosition = i;
            }
        }
        return maxPosition;
    }

    public void setScrollBottomListener(ScrollBottomListener scrollBottomListener) {
        this.scrollBottomListener = scrollBottomListener;
    }

    public interface ScrollBottomListener {
        void onScrollBottom();
    }

    public class SpacesItemDecoration extends ItemDecoration {

        int itemSpacing;

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, State state) {
            // Span 0 gets no left offset and span 1 gets itemSpacing on its left, so the gap
            // appears only between the columns. Every card also gets itemSpacing below it. The
            // cast relies on the StaggeredGridLayoutManager set in the constructor.
            int position = ((StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams()).getSpanIndex();
            if(position % 2 == 0) {
                outRect.left = 0;
            } else {
                outRect.left = itemSpacing;
            }
            outRect.right = 0;

            outRect.bottom = itemSpacing; // item bottom
            outRect.top = 0;
        }
    }
}
