/*
 * Feeds a ViewPager a near-endless page count that cycles through a fixed list of views, adding
 * the view for each position to the pager and never removing it, since destroyItem does nothing.
 */
package com.jalsatro.bxtrip.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FVpAdapter extends PagerAdapter {
    private List<View> views = new ArrayList<>();
    public void setViews(List<View> views) {
         if (views == null){
            return;
        }
        this.views.clear();
        this.views.addAll(views);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        if (views == null || views.size() < 1){
            return null;
        }
        // Positions wrap by modulo: with three views, position 7 shows index 1; an exception from
        // addView is only logged and the same view is still returned.
        try {
            ((ViewPager) container).addView(views.get(position % views.size()));
        }catch (Exception e){
            e.printStackTrace();
        }
        return views.get(position % views.size());
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

    }
}
