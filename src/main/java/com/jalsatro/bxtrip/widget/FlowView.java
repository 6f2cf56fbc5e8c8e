/*
 * Arranges children left to right in rows that wrap at the content width, with horizontalSpacing
 * between children and verticalSpacing between rows. bindData rebuilds the children from a data
 * list, inflating one item per element and handing it to a Binder with a ViewHolder. onMeasure
 * groups the visible children into Row objects held in rows, capped at maxRows, and sizes the view
 * from them; onLayout then reads those rows and lets each Row place its children according to
 * alignment.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.base.BxApplication;

import java.util.ArrayList;
import java.util.List;

public class FlowView extends ViewGroup {
    /**
     * The row being filled during onMeasure; reset replaces it at the start of each pass.
     */
    private Row currentRow = null;
    /**
     * 子视图之间像素点间隔
     */
    private int horizontalSpacing = 20;
    private int verticalSpacing = 20;
    /**
     * 当前行的长度
     */
    private int currentRowWidth = 0;
    /**
     * 当前所有行
     */
    private final List<Row> rows = new ArrayList<Row>();
    /**
     * 居中方式
     */
    private int alignment = 1;
    /**
     * 支持最大行数, 默认无限制
     */
    private int maxRows = Integer.MAX_VALUE;
    boolean autoMeasure = true;

    /**
     * 0 pushes each row to the right edge, 2 centers it, and any other value, including the
     * default 1, keeps it at the left padding.
     */
    public void setAlignByCenter(int center) {
        this.alignment = center;
        requestLayoutOnMainThread();
    }

    /**
     * Posting to the main looper lets the setters run from any thread; each call creates a new
     * Handler and the layout request runs later, not during the call.
     */
    private void requestLayoutOnMainThread() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * Fills one item view; bindData passes the inflated item view as the third argument, not this
     * FlowView.
     */
    public abstract static class Binder<T> {
        public abstract void bind(T data, ViewHolder viewHolder, View parent, int position);
    }

    /**
     * Each ViewHolder keeps its own lookup cache, which shadows this field.
     */
    private SparseArray<View> viewCache;

    public class ViewHolder {
        View itemView;
        private SparseArray<View> viewCache;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            viewCache = new SparseArray<View>();
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int id) {
            View view = viewCache.get(id);
            if (null == view) {
                view = itemView.findViewById(id);
                viewCache.put(id, view);
            }
            return (T) view;
        }

        public void setTextById(int id, String text) {
            TextView view = findView(id);
            BxApplication.log(" setText Refresh_SearchTab=" + id + ",text=" + text);
            if (null != view) {
                view.setText(text);
            }
        }
    }

    /**
     * Null data leaves the current children in place, while an empty list removes them all.
     * Spacing is set to 8dp both ways, then each item is inflated fresh, bound through binder and
     * added in list order.
     */
    public void bindData(List<?> data, int layoutResId, Binder binder) {
        if (data == null) {
            return;
        }
        if (null != viewCache) {
            viewCache.clear();
        }
        BxApplication.log(" setAdapter Refresh_SearchTab=" + data.size() + "," + data.toString());
        removeAllViews();
        int haveSpace = dpToPx(getContext(), 8);
        setHorizontalSpacing(haveSpace);
        setVerticalSpacing(haveSpace);

        int count = data.size();

        for (int i = 0; i < count; i++) {
            Object item = data.get(i);
            View convertView;

            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);

            ViewHolder holder = new ViewHolder(convertView);

            binder.bind(item, holder, convertView, i);
            addView(convertView);
        }

    }

    /**
     * px与dp转换
     */
    public static int dpToPx(Context context, float dipValue) {
        // Scales by the display density and truncates toward zero: 8dp is 24px at density 3.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public FlowView(Context context) {
        this(context, null);
    }

    public FlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        if (this.horizontalSpacing != horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            requestLayoutOnMainThread();
        }
    }

    public void setVerticalSpacing(int verticalSpacing) {
        if (this.verticalSpacing != verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            requestLayoutOnMainThread();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingRight() - this.getPaddingLeft();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // rows and currentRowWidth are rebuilt from scratch on each measure pass; onLayout reads
        // the rows left by the most recent pass.
        reset();

        /*
         * 接下来考虑自定义ViewGroup的大小，
		 * widthMeasureSpec只作为一个参考，建议值。
		 * 从widthMeasureSpec.EXACTLY考虑，
		 * 要么自定义的ViewGroup设置的是具体dp值，而不是wrap_content和fill_parent，
		 * 则该值一般不会变
		 * 即measureSpec.AT_MOST
		 * 当控件要设置wrap_content，则应该由子视图的宽度当决定整个ViewGroup的宽度。
		 * 对于margin值也需要考虑在内。
		 * 因此在自定义父容器时，需要提前测量一下子视图的大小，
		 * 判断子视图的宽度是否超过了限定最大宽度，从而判断调用那一种初始化一个子视图
		 */

        int childCount = getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View child = getChildAt(childIndex);

            // GONE children are not measured and join no row, so onLayout never places them.
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            // An EXACTLY parent spec is relaxed to AT_MOST so children may be smaller than the
            // content area; other modes pass through.
            child.measure(
                    MeasureSpec.makeMeasureSpec(widthSize, (widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : widthMode)),
                    MeasureSpec.makeMeasureSpec(heightSize, (heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : heightMode)));

            if (currentRow == null) {
                // first
                currentRow = new Row();
            }

            int childWidth = child.getMeasuredWidth();
            currentRowWidth += childWidth;

            // With content width 300, spacing 20 and three 100px children, the running width is
            // 120 after the first and 240 after the second; the third makes 340 > 300, so it opens
            // a second row whose running width becomes 120.
            if (currentRowWidth <= widthSize) {
                currentRow.addChild(child);
                currentRowWidth += this.horizontalSpacing;
                if (currentRowWidth >= widthSize) {
                    // startNewRow returns false once maxRows rows exist; measuring stops and the
                    // remaining children are in no row.
                    if (!startNewRow()) {
                        break;
                    }
                }
            } else {
                // too wide，需要整理多出来的.
                //两种情况.
                if (currentRow.childCount() == 0) {
                    currentRow.addChild(child);
                    if (!startNewRow()) {
                        break;
                    }
                } else {
                    // 换行.
                    if (!startNewRow()) {
                        break;
                    }
                    currentRow.addChild(child);

                    currentRowWidth += childWidth;
                    currentRowWidth += this.horizontalSpacing;
                }
            }
        }

        // The last row is added only if it holds children and was not already added by a
        // startNewRow that reached maxRows.
        if (currentRow != null && currentRow.childCount() > 0 && !rows.contains(currentRow)) {
            rows.add(currentRow);
        }

        // The measured width is always the spec size including padding, never derived from the
        // children; only the height goes through resolveSize.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;

        for (Row row : rows) {
            height += row.height;
        }

        if (!rows.isEmpty()) {
            height += this.verticalSpacing * (rows.size() - 1);
        }
        height += getPaddingTop() + getPaddingBottom();
        height = resolveSize(height, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Reset所有参数至默认值
     */
    private void reset() {
        rows.clear();
        currentRow = new Row();
        currentRowWidth = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are repositioned on every layout pass, whether or not the bounds changed.
        {
            final int paddingLeft = this.getPaddingLeft();
            int paddingTop = this.getPaddingTop();
            //考虑居中，分别实现对应的函数
            for (int i = 0, size = rows.size(); i < size; i++) {
                Row row = rows.get(i);
                row.layoutChildren(paddingLeft, paddingTop);
                // Each row starts below the previous one by that row's height plus
                // verticalSpacing, matching the height summed in onMeasure.
                paddingTop += row.height + this.verticalSpacing;
            }
        }
    }

    /**
     * Add一个新行
     */
    private boolean startNewRow() {
        rows.add(currentRow);
        if (rows.size() < maxRows) {
            // flag,是否实例一个新的Row对象
            currentRow = new Row();
            currentRowWidth = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 用于处理子视图的关系处理，考虑居中
     */
    class Row {
        int width = 0;
        int height = 0;
        //view列表
        List<View> children = new ArrayList<View>();

        /**
         * 添加一个View
         */
        public void addChild(View child) {
            children.add(child);
            this.width += child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            this.height = this.height >= childHeight ? this.height : childHeight;
        }

        public int childCount() {
            return children.size();
        }

        public void layoutChildren(int paddingLeft, int paddingTop) {
            int left, top, right, bottom;
            int childCount = childCount();
            // offset is the content width left after children and gaps; for content width 300, two
            // 100px children and spacing 20 it is 80, so alignment 2 starts at paddingLeft + 40.
            int offset = (FlowView.this.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - width - horizontalSpacing * (childCount - 1));

            // A row whose children and gaps overflow the content width is not laid out here, so
            // its children keep whatever bounds they had.
            if (offset < 0) {
                return;
            }

            left = top = right = bottom = 0;
            for (int i = 0; i < childCount; i++) {
                View child = children.get(i);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();

                // Each child is centered vertically in the row and rounded: a row height of 50 and
                // a child of 35 give 7.5, rounded to 8.
                top = (int) (0.5 + ((height - childHeight) / 2.0));
                if (top < 0) {
                    top = 0;
                }

                switch (i) {
                    case 0:
                        switch (alignment) {
                            case 0:
                                left = paddingLeft + offset;
                                break;
                            case 2:
                                left = paddingLeft + offset / 2;
                                break;
                            default:
                                left = paddingLeft;
                                break;
                        }
                        break;
                }
                top += paddingTop;
                right = left + childWidth;
                bottom = top + childHeight;

                child.layout(left, top, right, bottom);
                left = left + childWidth + horizontalSpacing;

            }
        }
    }
}
