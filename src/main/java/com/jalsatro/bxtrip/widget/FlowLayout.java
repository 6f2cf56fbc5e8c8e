package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * FlowLayout
 * 自动换行的布局
 */

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Children get margin params, from XML or by default, as arrangeChildren reads them. */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Children are placed left to right and wrap to a new line when the next one would pass the
     * limit. Each child's rectangle is computed during measure and stored in its tag for onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 推荐宽度/高度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 测量模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 获取子View
        measureChildren(widthMeasureSpec, heightMeasureSpec); // 调用每个子视图的measure方法,获取每个子视图的大小,这样之后才可以获取到childView.getWidth()

        // measureChildren must run first so arrangeChildren can read each child's measured size.
        Map<String, Integer> sizeMap = arrangeChildren(widthSize - getPaddingRight()); // 返回 Map中包括FlowLayout的长和宽

        /*
         * 如果是wrap_content设置为我们计算的值
         * 否则：直接设置为parentSize,size表示真实的布局宽和高, 所以: setMeasuredDimension(int size, int size2)中的size和size2是FlowLayout的实际大小, 即 敲定了FlowLayout的大小.
         */
        int width = 0;
        int height = 0;

        // An UNSPECIFIED width matches neither branch and stays 0; an UNSPECIFIED height (inside a
        // scrolling parent) is the children's, as for wrap_content.
        if (widthMode == MeasureSpec.EXACTLY) {
            // 指定了精确的大小（非wrap_content时）
            // 即 如果 android:layout_width设置 fill_parent值或者 具体的距离值, 那么 直接设置FlowLayout的大小
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // 非精确的大小（wrap_content时）
            // 即 如果 android:layout_width设置的是wrap_content, 那么 宽度为孩子的总宽度
            // 获取 到孩子 想需的 长度
            width = sizeMap.get("allChildWidth");
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // 指定了精确的大小（非wrap_content时）
            // 即 如果 android:layout_height设置 fill_parent值或者 具体的距离值, 那么 直接设置FlowLayout的大小
            height = heightSize;
        } else {
            // 即 如果 android:layout_height设置的是wrap_content, 那么 高度为孩子的总高度
            // 获取 到孩子 想需的 高度
            height = sizeMap.get("allChildHeight");
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Relies on arrangeChildren having stored a Rect in every child's tag during
            // onMeasure. Any other tag set on a child after measuring makes this cast fail.
            Rect rect = (Rect) getChildAt(i).getTag();
            childView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * 计算放在每个孩子的位置
     *
     * @return 返回所有View一行放完的长度和高度 的map <"allChildWidth", 10> <"allChildHeight", 20>
     */
    private Map<String, Integer> arrangeChildren(int maxWidth) {

        // 设置初始位置 坐标
        int offsetX = getPaddingLeft();
        int offsetY = getPaddingTop();

        int currentLineMaxHeight = 0; // 某一行最高的值
        boolean isOneLine = true;

        //遍历所有孩子
        for (int i = 0; i < getChildCount(); i++) {
            // 子View孩子
            View childView = getChildAt(i);
            // 子View的 宽和高
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            // Always MarginLayoutParams: the generateLayoutParams overrides above give them.
            ViewGroup.MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            // 子View需要的长度 = view的宽度加上两边的margin
            int childNeedWidth = params.leftMargin + params.rightMargin + width;
            // 子View需要的高度 = view的高度加上上下的margin
            int childNeedHeight = params.topMargin + params.bottomMargin + height;

            // The line height takes this child into account before the wrap check. If it wraps,
            // the height is reset to this child's alone.
            currentLineMaxHeight = Math.max(currentLineMaxHeight, childNeedHeight); // currentLineHeight:当前行的高度
            // 当所有的View加起来的宽度+ 需要的长度大于限定的长度
            // 即 当一行已经放满 或者 加上当前View就要超出FlowLayout右边的边界时 换行
            if (offsetX + childNeedWidth > maxWidth) {
                offsetX = getPaddingLeft(); // 换到第2行起始位置
                offsetY += currentLineMaxHeight; // 换到第2行起始位置
                currentLineMaxHeight = childNeedHeight; // 修改行高

                isOneLine = false; // 重置 只有一行 的状态
            }

            // 计算
            // ---------------------------------------------------------------
            // 记录当前子VIew的矩形范围,用于 onLayout(boolean changed, int l, int t, int r, int b)
            // ---------------------------------------------------------------
            offsetX += childNeedWidth;

            Rect rect = new Rect(offsetX - childNeedWidth + params.leftMargin, // 子view的左边界 + param.leftMargin
                    offsetY + params.topMargin, // 子view的上边界 + param.topMargin
                    offsetX - params.rightMargin, // 子view的右边界 - param.rightMargin
                    offsetY + childNeedHeight - params.bottomMargin); // 子view的下边界 - param.bottomMargin
            // 将 矩形 保存的 childView 的 tag 中
            childView.setTag(rect);

        }
        // 保存 所有 行的宽和高,onMeasure 中有用
        Map<String, Integer> sizeMap = new HashMap<>();

        // offsetX:累计所有的View的宽度，表示FlowLayout的长度,
        // maxWidth：FlowLayout赋予的最大长度
        if (isOneLine) { // 只有一行时 宽度为 所有的View加起来的宽度 + paddingLeft
            sizeMap.put("allChildWidth", offsetX);
        } else {// 超过一行时 宽度为赋予的最大长度
            sizeMap.put("allChildWidth", maxWidth);
        }

        // offsetY:累计所有的View的高度
        sizeMap.put("allChildHeight", offsetY + currentLineMaxHeight + getPaddingBottom());

        return sizeMap; // 返回 本FlowLayout的长和宽
    }

}
