package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.DensityUtils;

/**
 * A horizontal strip of equally weighted title TextViews that paints an indicator drawable behind
 * them and follows a ViewPager. setViewPage hooks in the page listener. Tab clicks move the pager,
 * and pager scrolling moves the indicator through scrollPx (the current page's cell start) and
 * scrollOffset (the drag inside it). onLayout supplies tabWidth and the centring offsets, so
 * indicator positions are right only after the first layout.
 */
public class SlidingTabTile extends LinearLayout {
    private ViewPager viewPager = null;
    private CharSequence[] titles = null;
    private int textSize = 16;
    private int normalColor = 0x00FFFFFF;
    /**
     * The same transparent default as normalColor.
     */
    private int selectedColor = 0x00FFFFFF;

    private Drawable indicator = null;

    private int indicatorWidth = 0;
    private int indicatorHeight = 0;
    private int indicatorOffsetX = 0;
    private int indicatorY = 0;

    private int tabWidth = 0;
    private int width = 0;
    private int height = 0;
    private int scrollOffset = 0;
    private int currentPage = 0;
    /**
     * Left edge of the current page's cell, kept equal to tabWidth × currentPage.
     */
    private int scrollPx = 0;
    private boolean enabledFlag = false;
    private boolean initializedFlag = false;
    private TabTitleChangeListener titleChangeListener = null;
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (viewPager != null) {
                // The tag is the Integer index set in init.
                viewPager.setCurrentItem((int) v.getTag());
            }
        }
    };
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Divides the pager's pixel offset by the tab count. With a 900 px pager and 3 titles,
            // a 450 px drag moves the indicator 150 px, i.e. half of a 300 px tab when the strip
            // matches the pager's width.
            scrollOffset = titles == null ? 0 : positionOffsetPixels / (titles.length);
            if (currentPage != position) {
                scrollPx = tabWidth * position;
                currentPage = position;
            }
            // Clamped so the indicator never runs past the next cell.
            scrollOffset = scrollOffset > tabWidth ? tabWidth : scrollOffset;
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            // Every child is cast to TextView, which holds because init adds only those.
            for (int r = 0; r < getChildCount(); r++) {
                TextView tv = (TextView) getChildAt(r);
                tv.setTextColor(position == r ? selectedColor : normalColor);
            }
            if (titleChangeListener != null) {
                titleChangeListener.onTabSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    private int tabPadding;

    public SlidingTabTile(Context context) {
        this(context, null);
    }

    public SlidingTabTile(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SlidingTabTile);
        titles = arr.getTextArray(5);
        textSize = arr.getDimensionPixelSize(4, textSize);
        tabPadding = (int) arr.getDimension(3, 0);
        normalColor = arr.getColor(2, normalColor);
        // Falls back to the normal colour just read, so without the attribute, selected tabs look
        // unselected.
        selectedColor = arr.getColor(1, normalColor);
        indicator = arr.getDrawable(0);
        arr.recycle();
        init(context);
    }


    public void init(Context context) {
        setOrientation(HORIZONTAL);
        if (titles != null) {
            for (int r = 0; r < titles.length; r++) {
                // -1 is MATCH_PARENT; weight 1 gives each title an equal share of the width.
                LayoutParams params = new LayoutParams(-1, -1);
                params.weight = 1.0f;
                TextView tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setText(titles[r]);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tv.setTextColor(r == 0 ? selectedColor : normalColor);
                tv.setTag(Integer.valueOf(r));
                tv.setClickable(true);
                tv.setOnClickListener(tabClickListener);
                addView(tv, params);
            }
            Paint tPaint = new Paint();
            tPaint.setTextSize(textSize);
            Paint.FontMetrics metrics = tPaint.getFontMetrics();
            // Sized from the first title. Width is twice its text width, and height is (line
            // height + 5 dp) × 1.5 in integer steps: a 20 px line plus 10 px gives 30, then 45.
            indicatorHeight = (int) (Math.ceil(metrics.bottom - metrics.top) + DensityUtils.dp2px(getContext(), 5f));
            indicatorWidth = (int) tPaint.measureText(titles[0].toString());
            indicatorWidth = indicatorWidth * 2;
            indicatorHeight = indicatorHeight + (indicatorHeight / 2);
        }
        // LinearLayout skips onDraw by default; without this the indicator would never paint.
        setWillNotDraw(false);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        width = r - l;
        height = b - t;
        // e.g. 600 px wide with 3 titles gives tabWidth 200, and an 80 px indicator is centred at
        // offset 60; without titles there are no tabs.
        tabWidth = titles == null ? 0 : width / titles.length;
        // Recomputed because tabWidth can change with each layout.
        scrollPx = tabWidth * currentPage;
        indicatorOffsetX = (tabWidth / 2) - (indicatorWidth / 2);
        indicatorY = (height / 2) - (indicatorHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The indicator is painted in onDraw, before dispatchDraw paints the tab TextViews, so it
        // sits beneath them; without the indicator drawable attribute none is painted.
        if (indicator != null) {
            // With tabWidth 200, offset 60, page 1 and a 50 px drag, an 80 px indicator spans 310
            // to 390.
            indicator.setBounds(indicatorOffsetX + scrollOffset + scrollPx, indicatorY, indicatorWidth + indicatorOffsetX + scrollOffset + scrollPx, indicatorHeight + indicatorY);
            indicator.draw(canvas);
        }
        super.onDraw(canvas);
    }

    public void setOnTabTitleChangeListener(TabTitleChangeListener l) {
        this.titleChangeListener = l;
    }

    public void setViewPage(ViewPager viewPager) {
        if (viewPager == null) {
            throw new NullPointerException("ViewPage is null！");
        }
        this.viewPager = viewPager;
        // setOnPageChangeListener holds a single listener, so this replaces any listener set
        // earlier through it.
        this.viewPager.setOnPageChangeListener(pageChangeListener);
        this.currentPage = this.viewPager.getCurrentItem();
        // Before the first layout tabWidth is 0, so this stays 0 until onLayout recomputes it from
        // currentPage.
        this.scrollPx = tabWidth * currentPage;
        for (int r = 0; r < getChildCount(); r++) {
            ((TextView) getChildAt(r)).setTextColor(r == currentPage ? selectedColor : normalColor);
        }
        invalidate();
    }

    public interface TabTitleChangeListener {
        void onTabSelected(int index);
    }
}
