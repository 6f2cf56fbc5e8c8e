/*
 * Supplies the explore page's banner ViewPager with one page per drawable in a fixed array,
 * currently a single image. Each page is inflated from a layout, given its image, added to the
 * container and returned as its own key, so isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.jalsatro.bxtrip.home.explore;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;

/**
 * 发现页面广告Banner的ViewPager的适配器
 */
public class ExploreBannerAdapter extends PagerAdapter {

    private Context context;

    // Banner图资源
    private int [] bannerImages;

    public ExploreBannerAdapter(Context context) {
        this.context = context;
        this.bannerImages = new int []{
                R.drawable.pic_explore_banner_01
        };
    }

    @Override
    public int getCount() {
        return bannerImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View bannerItem = View.inflate(context, R.layout.explore_banner_viewpager_item, null);
        ImageView imgView = (ImageView) bannerItem.findViewById(R.id.iv_banner);
        imgView.setImageResource(bannerImages[position]);
        container.addView(bannerItem);
        return bannerItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
