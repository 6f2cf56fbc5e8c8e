/*
 * Auto-advancing image pager. A ViewPager fills this frame. start() installs an adapter that makes
 * one ImageView per entry of images, filled by the ImageLoader, and then schedules turn. turn
 * steps to the next page, wrapping to the first, and reposts itself every delayTime ms. The loader
 * and the images must be set before start(), because the adapter reads both whenever it builds a
 * page. Detaching from the window cancels the pending turn.
 */
package com.jalsatro.bannerview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalsatro.bannerview.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through images, one page each, moving on by itself every delay time and starting again
 * after the last. The image loader fills each page from its entry in the image list.
 */
public class Banner extends FrameLayout {

    private final ViewPager pager;
    /**
     * Holds the entries by reference. The adapter reads this list each time it counts or builds
     * pages.
     */
    private final List<Object> images = new ArrayList<>();
    private ImageLoader imageLoader;
    /**
     * Milliseconds between page turns. It is also the wait before the first turn after start().
     */
    private int delayTime = 2000;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            // With zero or one image the runnable does nothing and does not repost, so the loop
            // ends until start() is called again.
            if (images.size() > 1) {
                // With 3 images on page 2, (2 + 1) % 3 = 0, so the pager wraps back to the first
                // page.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Replaces the whole list with a copy of the given entries. Call start() afterwards so a fresh
     * adapter shows them.
     */
    public void setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    /** Shows the images from the first and starts turning the pages. */
    public void start() {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // imageLoader must already be set when the pager asks for a page, which happens
                // only after start().
                imageLoader.displayImage(getContext(), images.get(position), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Clears any pending turn first, so that calling start() twice leaves one loop and not
        // two.
        removeCallbacks(turn);
        postDelayed(turn, delayTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the reposting loop while the view is off screen.
        removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
