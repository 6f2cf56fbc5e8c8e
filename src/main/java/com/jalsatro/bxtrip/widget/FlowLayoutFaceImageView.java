/*
 * Shows one image per URL, loaded with Glide, in rows that wrap at the content width and in which
 * neighbouring images overlap by spWidth pixels. Adding URLs appends to urls and rebuilds all
 * children through reloadViews. onMeasure sizes the view with the same row-breaking rule that
 * onLayout uses to regroup the children into parallel lists of rows and row heights before placing
 * them. The flag field reverses each row's order at layout time.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.transform.RoundedCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FlowLayoutFaceImageView extends ViewGroup {
    private Context context;
    private List<String> urls = new ArrayList<String>();
    /**
     * When true, onLayout places the children of each row in reverse order.
     */
    private boolean flag = false;
    /**
     * Pixels by which each child overlaps the next: measuring and layout both subtract it from
     * every child's width step.
     */
    private int spWidth = 20;

    public void setSpWidth(int spWidth) {
        this.spWidth = spWidth;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * Appends to the existing list instead of replacing it, then rebuilds every child, so earlier
     * URLs stay shown.
     */
    public void setUrls(List<String> urls) {
        this.urls.addAll(urls);
        reloadViews();
    }

    public void setOneUrls(String url) {
        urls.add(url);
        reloadViews();
    }

    public FlowLayoutFaceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FlowLayoutFaceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();// 总共子类数量

        int lineWidth = 0;// 每行宽度
        int lineHeight = 0;// 每行高度

        int width = 0;// 总宽度
        int height = 0;// 总高度

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);// 子类View

            measureChild(child, widthMeasureSpec, heightMeasureSpec);// 测量子类大小

            // 动态获取子类的margin值
            MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            // Widths are summed with margins, and lineWidth subtracts spWidth per child as onLayout does.
            int childWidth = marginLayoutParams.leftMargin + marginLayoutParams.rightMargin + child.getMeasuredWidth();
            int childHeight = marginLayoutParams.topMargin + marginLayoutParams.bottomMargin + child.getMeasuredHeight();

            // A new row starts when the child would not fit in the content width; a row's width is
            // its overlapped width plus spWidth, so three 60px children with spWidth 20 give
            // 40+40+40+20 = 140.
            if (lineWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {// 另起一行
                height += lineHeight;
                lineHeight = childHeight;
                width = Math.max(width, lineWidth + spWidth);
                lineWidth = childWidth - spWidth;
            } else {//否则累加值lineWidth,lineHeight取最大高度
                lineWidth += childWidth - spWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }

            // The last child closes the final row, adding its height and width; with no children
            // the content size stays 0 by 0 and only padding is measured.
            if (i == count - 1) {
                height += lineHeight;
                width = Math.max(lineWidth + spWidth, width);
            }
        }

        // Only EXACTLY uses the given size. AT_MOST and UNSPECIFIED both use the computed content
        // size plus padding.
        setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : width + getPaddingLeft() + getPaddingRight(),
                heightMode == MeasureSpec.EXACTLY ? heightSize : height + getPaddingTop() + getPaddingBottom());
    }


    private List<List<View>> lineViews = new ArrayList<List<View>>();// 每行view列表
    private List<Integer> lineHeights = new ArrayList<Integer>();// 每行高度列表

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The row lists are rebuilt on every layout pass from the measured children, so lineViews
        // and lineHeights stay index-aligned and the reversal below never compounds across passes.
        lineViews.clear();
        lineHeights.clear();


        int width = getWidth();// 获取实际的宽
        int lineWidth = 0;
        int lineHeight = 0;
        List<View> childList = new ArrayList<View>();
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams margin = (MarginLayoutParams) childView.getLayoutParams();

            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            // Rows are regrouped with the same fit rule as onMeasure but against the final width;
            // GONE children still take part in the grouping.
            if (childWidth + lineWidth + margin.leftMargin + margin.rightMargin > width - getPaddingRight() - getPaddingLeft()) {
                lineHeights.add(lineHeight);
                lineViews.add(childList);
                childList = new ArrayList<View>();
                lineWidth = 0;
                lineHeight = childHeight + margin.topMargin + margin.bottomMargin;
            }

            lineWidth += childWidth + margin.leftMargin + margin.rightMargin - spWidth;

            lineHeight = Math.max(lineHeight, childHeight + margin.topMargin + margin.bottomMargin);
            childList.add(childView);
        }

        lineHeights.add(lineHeight);// 因为上面只有在超过的时候才加，所以这里补上最后一行
        lineViews.add(childList);// 同上

        int left = getPaddingLeft();// 实际开始排列左边距
        int top = getPaddingTop();// 实际开始排列顶边距

        // 开始排列
        // -------------------------------------------------------------------
        int lineNums = lineViews.size();
        int linetempHeights;

        for (int i = 0; i < lineNums; i++) {
            List<View> lineList = lineViews.get(i);
            linetempHeights = lineHeights.get(i);

            // Reversing changes only which child is placed first; the row still starts at the left
            // padding.
            if (flag) {
                Collections.reverse(lineList);
            }
            for (int j = 0; j < lineList.size(); j++) {
                View childView = lineList.get(j);
                if (childView.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams margin = (MarginLayoutParams) childView.getLayoutParams();
                int leftChild = left + margin.leftMargin;
                // Each child is aligned to the top of its row plus its top margin, not centered in
                // the row height.
                int topChild = top + margin.topMargin;
                int rightChild = leftChild + childView.getMeasuredWidth();
                int bottomChild = topChild + childView.getMeasuredHeight();

                childView.layout(leftChild, topChild, rightChild, bottomChild);
                // The next child starts spWidth before this one's right margin ends, so with
                // spWidth 20 a 60px child is followed at 40px.
                left += childView.getMeasuredWidth() + margin.leftMargin + margin.rightMargin - spWidth;
            }

            left = getPaddingLeft();
            top += linetempHeights;
        }
    }

    /**
     * 重新加载视图
     */
    private void reloadViews() {

        // Every call discards all children and inflates one view per URL, so child order always
        // follows urls.
        removeAllViews();// 如果有view，先移除所有子类

        for (int i = 0; i < urls.size(); i++) {
            // Inflating with this view as root but unattached gives the child the
            // MarginLayoutParams from generateLayoutParams, which onMeasure and onLayout cast to.
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_praise, this, false);
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.error(R.mipmap.pic_mine_notloggedin);
            requestOptions.transform(new RoundedCornerTransform());

            // Glide loads each URL asynchronously into its view, applying the error image and
            // rounded-corner transform built above.
            Glide.with(context).load(urls.get(i)).apply(requestOptions).into(imageView);
            addView(imageView);
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }
}
