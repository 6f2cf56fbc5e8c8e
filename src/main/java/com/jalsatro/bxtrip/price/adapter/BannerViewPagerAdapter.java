/*
 * Supplies banner pages for a ViewPager from a list of maps. Each page shows an image transformed
 * with CircleTransform at 5 dp, plus origin, destination and text fields. instantiateItem builds
 * and adds a fresh view for each position, and destroyItem removes it again. Taps are forwarded by
 * position to an optional BannerClickListener.
 */
package com.jalsatro.bxtrip.price.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.tools.CircleTransform;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class BannerViewPagerAdapter extends PagerAdapter {
    //定义用于存放数据的列表
    private  List<Map<String,Object>> items;
    private  Context context;
    private int width;
    private int height;
    private BannerClickListener listener;

    /**
     * width and height are applied as the image's layout size on every page.
     */
    public BannerViewPagerAdapter(Context context,List<Map<String,Object>> infos,int width,int height){
        this.context =context;
        this.items =infos;
        this.height = height;
        this.width = width;
    }

    public List<Map<String,Object>> getItems(){
        return items;
    }

    public void setBannerClickListener(BannerClickListener listener){
        this.listener = listener;
    }

    /**
     * Replaces the list without notifying, so callers need notifyDataSetChanged for the pager to
     * see the change.
     */
    public void setItems(List<Map<String,Object>> items){
        this.items = items;
    }

    //销毁position位置的界面
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    //获得当前界面
    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        View inflate = LayoutInflater.from(context).inflate(R.layout.item_banner, null);
        ImageView imgView = inflate.findViewById(R.id.item_home_list_img);
        TextView toDestinationText = inflate.findViewById(R.id.item_home_list_toCity);
        TextView fromDestinationText = inflate.findViewById(R.id.item_home_list_fromCity);

        TextView discount = (TextView) inflate.findViewById(R.id.item_home_list_price_discount);
        TextView price = (TextView) inflate.findViewById(R.id.item_home_list_price);
        TextView info = (TextView) inflate.findViewById(R.id.item_home_list_info);
        // Missing keys become empty strings, and a blank or whitespace-only image URL is passed to
        // Picasso as null rather than as a blank path.
        imgView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        Map<String,Object> priceInfo =items.get(position);
        String from = priceInfo.get("fromDestination") == null?"":priceInfo.get("fromDestination").toString();
        String to = priceInfo.get("toDestination") == null?"":priceInfo.get("toDestination").toString();
        String imgUrl = priceInfo.get("imagesUrl") == null?"":priceInfo.get("imagesUrl").toString();
        String info_content = priceInfo.get("text") == null?"":priceInfo.get("text").toString();
        Picasso.with(context).load(imgUrl.trim().isEmpty() ? null : imgUrl).transform(new CircleTransform(DensityUtils.dp2px(context,5))).into(imgView);
        toDestinationText.setText(to);
        fromDestinationText.setText(from);
        info.setText(info_content);
        // The listener is read at click time, so a listener set after the page was built still
        // receives the click. With none set, taps do nothing.
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onBannerClick(position);
                }
            }
        });
        // The inflated view is both added to the container and returned as the page key. That is
        // why isViewFromObject compares by identity and destroyItem casts the key back to a View.
        container.addView(inflate);
        return inflate;
    }
    //判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    public interface BannerClickListener{
        public void onBannerClick(int index);
    }

}
