/*
 * Shows a screen of discounted flight offers: a banner pager of at most three promotions with dot
 * indicators, and a grid of at most six route prices. onCreate builds empty adapters in initViews,
 * then loadData sends two requests. Both responses arrive in onSuccess and are told apart by tag
 * (1 for banners, 2 for prices), and each fills its adapter. The indicatorViews list is shared:
 * buildIndicators rebuilds it and the pager's page listener recolours it. Taps on banners, grid
 * cells and the two layouts open WebViewActivity or EasyGoDetailActivity with extras taken from
 * the item maps.
 */
package com.jalsatro.bxtrip.price;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.price.adapter.BannerViewPagerAdapter;
import com.jalsatro.bxtrip.price.adapter.EasyGoAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.DefinedGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class OffSaleTicketActivity extends BaseActivity implements View.OnClickListener,ResultListener,
        BannerViewPagerAdapter.BannerClickListener{
    private BannerViewPagerAdapter bannerAdapter;
    /**
     * Dot views in page order, so index i must match banner page i for onPageSelected to highlight
     * the right dot; rebuilt on each successful banner response.
     */
    private List<ImageView> indicatorViews;
    private EasyGoAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_off_sale_ticket);
        // Created before initViews because the page listener registered there reads this list, and
        // a response could otherwise reach buildIndicators with a null list.
        indicatorViews = new ArrayList<>();
        initViews();
        loadData();
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this,findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);


        findViewById(R.id.act_off_sale_layout1).setOnClickListener(this);
        findViewById(R.id.act_off_sale_layout2).setOnClickListener(this);

        DefinedGridView gv = (DefinedGridView) findViewById(R.id.act_off_sale_grid);
        ArrayList<Map<String,Object>> items = new ArrayList<>();
        gridAdapter = new EasyGoAdapter(this, items);
        gv.setAdapter(gridAdapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked cell's map comes from the adapter's current items. Each missing key
                // becomes an empty string, so all six extras are non-null strings.
                Map<String, Object> data = gridAdapter.getItemData(position);
                String fromCity = data.get("dcityname")==null?"":data.get("dcityname").toString();
                String fromCityCode = data.get("dcitycode")==null?"":data.get("dcitycode").toString();
                String toCity = data.get("acityname")==null?"":data.get("acityname").toString();
                String toCityCode = data.get("acitycode")==null?"":data.get("acitycode").toString();
                String flightDate = data.get("ddate")==null?"":data.get("ddate").toString();
                String channelId = data.get("grabchannelId")==null?"":data.get("grabchannelId").toString();

                Intent intent = new Intent(OffSaleTicketActivity.this,EasyGoDetailActivity.class);
                intent.putExtra("fromCity",fromCity);
                intent.putExtra("fromCityCode", fromCityCode);
                intent.putExtra("toCity", toCity);
                intent.putExtra("toCityCode", toCityCode);
                intent.putExtra("flightDate",flightDate);
                intent.putExtra("channelId",channelId);

                startActivity(intent);
            }
        });


        ViewPager pager = (ViewPager)findViewById(R.id.vp_main_pager);
        int width = AppUtils.getDeviceWidth(this);
        // Leaves a 20dp margin across the screen; for example, a 1080 px wide screen at density 3
        // gives 1080 - 60 = 1020 px.
        width = width - DensityUtils.dp2px(this, 20.0F); // 设置图片显示宽度

        // Keeps a 1080:706 aspect ratio with integer division, so a 1020 px width gives 1020 * 706
        // / 1080 = 666 px.
        int height = width * 706 / 1080 ;
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(width,height);
        llp.gravity = Gravity.CENTER_HORIZONTAL ;
        pager.setLayoutParams(llp);

        ArrayList<Map<String,Object>> items2 = new ArrayList<>();
        // The adapter receives the same size the pager was given, so each image can be sized to
        // fill one page.
        bannerAdapter =  new BannerViewPagerAdapter(this,items2,width,height);
        pager.setAdapter(bannerAdapter);
        bannerAdapter.setBannerClickListener(this);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the dot whose index equals the selected page gets the white drawable and
                // every other dot gets the gray one.
                for(int i=0;i<indicatorViews.size();i++){
                    ImageView imageView = indicatorViews.get(i);
                    imageView.setImageResource(i == position?R.drawable.banner_white_radius:R.drawable.banner_gray_radius);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    private void loadData() {
        // Tag 1 requests the banners and shows a loading dialog while it runs; its result is
        // handled in onSuccess under tag 1.
        ApiService apiService2 = new RequestManager().createRetrofit("http://203.0.113.10/").create(ApiService.class);
        Call<Map<String,Object>> call2 = apiService2.getBanners();
        new RequestManager().enqueueWithLoading(call2,this,1,"正在获取数据...",true,this);


        // Tag 2 requests the price grid for a city; this request is sent without a loading dialog.
        RequestManager manager = new RequestManager();
        ApiService apiService = manager.createRetrofit("http://203.0.113.10/").create(ApiService.class);
        String cityName = getIntent().getStringExtra("cityName");
        // An explicit cityName extra wins; otherwise the city comes from the application's stored
        // location.
        if(cityName==null){
            if(((BxApplication) getApplication()).getLocation() == null){
                // With neither a city extra nor a location, the price request is never sent and
                // the grid stays empty with no message.
                return;
            }
            cityName = ((BxApplication) getApplication()).getLocation().getCity();
        }
        Call<Map<String,Object>> call = apiService.getSpecialPrice(cityName);
        manager.enqueue(call,this,2);
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object data, int tag) {
        Map<String, Object> result = (Map<String, Object>) data;
        // A missing code becomes an empty string, which fails the success check below, so neither
        // branch updates its adapter.
        String code = result.get("code")==null?"":result.get("code").toString();

        if(tag == 1){
            if(code.equals("00000")){
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) result.get("data");
                List<Map<String, Object>> dataListNew = new ArrayList<>();

                // Caps the banners at three, so a list of 5 shows 3 pages and a list of 2 shows 2.
                int itemCount = 3;
                if(dataList.size()<=3){
                    itemCount = dataList.size();
                }
                for(int i=0;i<itemCount;i++){
                    dataListNew.add(dataList.get(i));
                }

                bannerAdapter.setItems(dataListNew);
                bannerAdapter.notifyDataSetChanged();

                // Builds exactly one dot per banner page kept above.
                buildIndicators(itemCount);
            }
        }
        else if(tag == 2){
            if(code.equals("00000")) {
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) result.get("data");

                List<Map<String,Object>> list = new ArrayList<>();

                // Flattens each entry's hlPrices list into one list. The inner check stops adding
                // at six, so groups of 4 and 5 prices give 4 + 2 cells.
                for (int i = 0;i<dataList.size(); i++){
                    if(list.size()>6){
                        break;
                    }
                    Map<String,Object>  hlPrices = (Map<String, Object>) dataList.get(i);
                    List<Map<String,Object>> prices = (List<Map<String, Object>>) hlPrices.get("hlPrices");
                    for(int j = 0;j<prices.size();j++){
                        if(list.size()>=6){
                            break;
                        }
                        list.add(prices.get(j));
                    }
                }
                gridAdapter.setItems(list);
                gridAdapter.notifyDataSetChanged();
            }else{
                // Only the price request reports a failed code; a failed banner code leaves the
                // pager empty without a message.
                ToastUtils.showToast(this, "暂无百元随心飞数据~");
            }
        }
    }

    @Override
    public void onBannerClick(int position) {
        // The position indexes the adapter's current items, which are the at most three maps set
        // in onSuccess.
        Map<String, Object> data = (Map<String, Object> )bannerAdapter.getItems().get(position);
        String link = data.get("httpUrl")==null?"":data.get("httpUrl").toString();
        if(!link.equals("")){
            Intent intent = new Intent(this,WebViewActivity.class);
            intent.putExtra("link",link);
            startActivity(intent);
        }else{
            ToastUtils.showToast(this, "暂时无法跳转~");
        }
    }


    /**
     * A failed request of either tag shows nothing; the screen keeps the empty adapters built in
     * initViews.
     */
    @Override
    public void onError(int tag) {

    }

    @Override
    public void onCancel(int tag) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.act_off_sale_layout1:
                String link = "http://203.0.113.30:7071/weixin/flight/discount";
                Intent intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("link",link);
                startActivity(intent);
                break;
            case R.id.act_off_sale_layout2:
                // Without a stored location this item does nothing, because the target page needs
                // a city name.
                if(BxApplication.getInstance().getLocation() == null){
                    break;
                }
                link = "http://203.0.113.30:7071/weixin/flight/offSaleTicket?cityName="+BxApplication.getInstance().getLocation().getCity();
                intent = new Intent(this,WebViewActivity.class);
                intent.putExtra("link",link);
                startActivity(intent);
                break;
        }
    }


    /**
     * Clears the old dots and the list together so indexes stay aligned with the new pages. The
     * first dot starts white to match page 0, which the pager shows after a data change.
     */
    private void buildIndicators(int itemCount) {
        LinearLayout llIndicator = (LinearLayout)findViewById(R.id.act_off_sale_idct);
        llIndicator.removeAllViews();
        indicatorViews.clear();
        for(int i=0;i<itemCount;i++){
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // These sizes are raw pixels, so each dot is 10 by 10 px with 5 px on each side
            // regardless of screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            int imageRes = i == 0?R.drawable.banner_white_radius:R.drawable.banner_gray_radius;
            imageView.setImageResource(imageRes);
            indicatorViews.add(imageView);
            llIndicator.addView(imageView,layoutParams);
        }
    }

}
