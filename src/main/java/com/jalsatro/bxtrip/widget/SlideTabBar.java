/*
 * A tab bar built from styled attributes. The constructor reads them, then works out one cell size
 * that every tab shares: the widest title and the tallest line, plus padding. It then stacks an
 * indicator TextView under a LinearLayout of tab TextViews. A tab click recolours the tabs and
 * slides the indicator from selectedIndex to the clicked index. selectedIndex moves only when the
 * slide ends, and the listener is told on every click.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.DensityUtils;

/**
 * SlideTabBar<br>
 * Sliding the move effect of tab bar
 */
public class SlideTabBar extends FrameLayout {
    /**
     * Index the indicator currently rests on, and the start point of the next slide; only the end
     * of an animation changes it.
     */
    private int selectedIndex = 0;
    /**
     * Compared with horizontal; any other value lays the tabs out vertically and makes the
     * indicator slide along Y.
     */
    private int orientation;
    private int horizontal = LinearLayout.HORIZONTAL;
    /**
     * Filled by measureTabs; every tab and the indicator use this single cell size.
     */
    private int tabWidth;
    private int tabHeight;
    private int textSize = 16;
    /**
     * Its alpha byte is zero, so unless the attribute sets a colour, unselected text is drawn
     * transparent.
     */
    private int normalTextColor = 0x00FFFFFF;
    private int selectedTextColor = 0;

    /**
     * -1 marks "no background", and initViews then leaves the indicator unstyled.
     */
    private int indicatorBackground = -1;

    private TextView indicator;
    private LinearLayout tabLayout;
    private int horizontalPadding = 20;
    private int verticalPadding = 10;
    private TabBarChangeListener changeListener;

    private CharSequence[] titles = null;

    public SlideTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are fetched by position within the SlideTabBtn styleable, so each index must
        // match that styleable's attribute order.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.SlideTabBtn);
        if (arr != null) {
            orientation = arr.getInt(3, horizontal);
            titles = arr.getTextArray(8);
            textSize = arr.getDimensionPixelSize(7, 16);
            normalTextColor = arr.getColor(6, normalTextColor);
            selectedTextColor = arr.getColor(5, selectedTextColor);
            indicatorBackground = arr.getResourceId(4, -1);
            horizontalPadding = arr.getDimensionPixelSize(1, 20);
            verticalPadding = arr.getDimensionPixelSize(2, 10);
            arr.recycle();
        }
        // Must run after the attributes are read, since sizing depends on titles, text size and
        // padding.
        initViews(context);
    }

    /**
     * set TabChangeListener
     *
     * @param l TabChangeListener
     */
    public void setOnTabBarChangeListener(TabBarChangeListener l) {
        this.changeListener = l;
    }

    /**
     * 创建滑动动画
     */
    private TranslateAnimation createSlideAnimation(int index) {
        // A click on the tab already selected gives null, so the caller skips the animation but
        // still notifies the listener.
        if (selectedIndex == index) {
            return null;
        }
        TranslateAnimation ani;
        if (orientation == horizontal) {
            // The indicator is laid out at cell 0, so offsets are absolute cell starts; with
            // tabWidth 120, moving from tab 0 to tab 2 gives fromX 0 and toX 240.
            int toX = index * tabWidth;
            int fromX = selectedIndex * tabWidth;
            ani = new TranslateAnimation(fromX, toX, 0f, 0f);
        } else {
            float toY = index * tabHeight;
            float fromY = selectedIndex * tabHeight;
            ani = new TranslateAnimation(0f, 0f, fromY, toY);
        }
        // The view's real position never changes, so fillAfter is what keeps the indicator on the
        // new tab instead of snapping back to cell 0.
        ani.setFillAfter(true);
        ani.setDuration(100);
        ani.setInterpolator(new LinearInterpolator());
        return ani;
    }

    /**
     * 初始化值
     */
    private void initViews(Context context) {
        measureTabs(context);
        if (titles != null) {
            int tabCount = titles.length;
            indicator = new TextView(context);
            // Added before tabLayout so the FrameLayout draws it beneath the tab text.
            FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(tabWidth, tabHeight);
            indicator.setLayoutParams(ll);
            if (indicatorBackground != -1) {
                indicator.setBackgroundResource(indicatorBackground);
            }
            addView(indicator);

            tabLayout = new LinearLayout(context);
            tabLayout.setOrientation(orientation);
            // Each tab's listener captures its own index; tab 0 starts in the selected colour to
            // match selectedIndex 0.
            for (int r = 0; r < titles.length; r++) {
                LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(tabWidth, tabHeight);
                TextView tabBtn = new TextView(context);
                tabBtn.setLayoutParams(rl);
                tabBtn.setText(titles[r]);
                tabBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                tabBtn.setTextColor(normalTextColor);
                tabBtn.setGravity(Gravity.CENTER);
                tabBtn.setOnClickListener(new TabClickListener(r));
                if (r == 0) {
                    tabBtn.setTextColor(selectedTextColor);
                }
                tabLayout.addView(tabBtn);
            }
            addView(tabLayout);
        }
    }

    /**
     * 测量标签的高度和宽度
     */
    private void measureTabs(Context context) {

        // With no titles, both sizes stay 0 and initViews builds no views.
        if (titles != null) {
            for (int i = 0; i < titles.length; i++) {
                Paint tPaint = new Paint();
                tPaint.setTextSize(textSize);
                Paint.FontMetrics fm = tPaint.getFontMetrics();
                int w = (int) tPaint.measureText(titles[i].toString());
                int h = (int) (Math.ceil(fm.bottom - fm.top) + 2);
                if (i == 0) {
                    tabWidth = (int) tPaint.measureText(titles[0].toString());
                    // Every title uses the same text size, so all font metrics are equal and the
                    // other titles can never exceed this height. tabHeight is therefore the line
                    // height + 2 + 10 dp, and only width varies per title.
                    tabHeight = (int) (Math.ceil(fm.bottom - fm.top) + 2 + DensityUtils.dp2px(getContext(), 10f));
                } else {
                    if (tabWidth < w) {
                        tabWidth = w;
                    }
                    if (tabHeight < h) {
                        tabHeight = h;
                    }
                }
            }
            // Padding is added once, after the maximum over all titles is known.
            tabHeight += verticalPadding;
            tabWidth += horizontalPadding;
        }
    }

    public interface TabBarChangeListener {
        void onTabChanged(int index);
    }

    private class TabClickListener implements OnClickListener {

        private int position = 0;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Assumes tabLayout holds exactly one TextView per title, in title order.
            for (int i = 0; i < titles.length; i++) {
                TextView btn = (TextView) tabLayout.getChildAt(i);
                btn.setTextColor(position == i ? selectedTextColor : normalTextColor);
            }
            TranslateAnimation a = createSlideAnimation(position);
            if (a != null) {
                a.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Runs only when the 100 ms slide finishes; a second click during the
                        // slide starts from the old index.
                        selectedIndex = position;
                    }
                });
                indicator.startAnimation(a);
            }
            // Fires on every click, including on the tab that is already selected.
            if (changeListener != null) {
                changeListener.onTabChanged(position);
            }
        }

    }

}
