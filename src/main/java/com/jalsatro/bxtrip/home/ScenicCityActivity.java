/*
 * Shows one city's introduction, header picture and scenic spots, loaded from the server by the
 * city name passed in the intent. onCreate sizes the header image, sets up the list, sets the page
 * to 1 and sends one request with id 1 for up to 20 spots. onSuccess fills in the title,
 * introduction and image and hands the spot list to the adapter. Tapping a spot that has a
 * non-empty "scenicCode" opens ScenicVideoGridActivity with that spot's name, introduction and
 * code plus the city name. Cancelled or failed requests leave the screen unchanged with no
 * message.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import retrofit2.Retrofit;
import retrofit2.Call;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.adapter.ScenicCityAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 城市景点详情页
 */

public class ScenicCityActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    // 适配器
    private ScenicCityAdapter adapter;

    // 当前页码
    private int pageNumber;

    /**
     * 视图初始化
     */
    private void initViews() {
        // 沉浸式状态栏适配
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this); // 返回键

        // 初始化列表视图
        ListView listView = findViewById(R.id.act_scenic_list_view);
        // The list starts empty and is filled once the response arrives.
        adapter = new ScenicCityAdapter(this, new ArrayList<Map<String, Object>>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取被点击的景点详细信息
                Map<String, Object> map = adapter.getRow(position);
                // Missing fields become empty strings, so the extras carry "" rather than null.
                String scenicName = map.get("scenicName") == null ? "" : map.get("scenicName").toString();
                String scenicIntro = map.get("introduce") == null ? "" : map.get("introduce").toString();
                String scenicCode = map.get("scenicCode") == null ? "" : map.get("scenicCode").toString();
                // A spot without a code cannot be opened, so a toast is shown instead.
                if (scenicCode.equals("")) {
                    ToastUtils.showToast(ScenicCityActivity.this, "暂无景点详细信息~");
                } else { // 进入景点详细介绍页
                    // The city name is read from this screen's own intent before the variable is
                    // reused for the new one.
                    Intent intent = ScenicCityActivity.this.getIntent();
                    String cityName = intent.getStringExtra("cityName");
                    intent = new Intent(ScenicCityActivity.this, ScenicVideoGridActivity.class);
                    intent.putExtra("scenicName", scenicName);
                    intent.putExtra("introduce", scenicIntro);
                    intent.putExtra("scenicCode", scenicCode);
                    intent.putExtra("cityName", cityName);
                    ScenicCityActivity.this.startActivity(intent);
                }
            }
        });

        // 配置顶部图片容器大小
        int screenWidth = (int) DensityUtils.getScreenWidth(this);
        // The height is 60 percent of the screen width; for example, 1080 px wide gives a 648 px
        // tall header.
        int imgHeight = (int) (screenWidth * 0.6);
        // A width of MATCH_PARENT plus the computed height fixes the header's proportions whatever
        // size the loaded picture is.
        android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, imgHeight);
        ImageView imageView = findViewById(R.id.act_scenic_img);
        imageView.setLayoutParams(params);
    }

    /**
     * 加载城市景点数据
     */
    private void loadScenicData() {
        UserBean loginUser = AppUtils.loadLoginUser(this);
        Intent intent = getIntent();
        String cityName = intent.getStringExtra("cityName");
        Map<String, Object> params = new HashMap<>();
        params.put("cityName", cityName);
        // pageNumber is set to 1 in onCreate before this method runs, and "rows" caps the reply at
        // 20 spots.
        params.put("page", pageNumber);
        params.put("rows", 20);
        Retrofit retrofit = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", loginUser.getToken(), loginUser.getAbsTk());
        params.put("userName", loginUser.getUserName());
        ApiService apiService = retrofit.create(ApiService.class);
        Call<Map<String, Object>> call = apiService.getScenicByCity(params);
        // Request id 1 matches the only branch that onSuccess handles.
        new RequestManager().enqueueWithLoading(call, this, 1, "正在加载数据", true, this);
    }

    @Override
    public void onSuccess(Object res, int what) {
        Map<String, Object> resMap = (Map<String, Object>) res;
        String code = resMap.get("code") == null ? "" : resMap.get("code").toString();
        if (what == 1) {
            if (code.equals("00000")) {
                // "data" is read as a map holding the "scenic" list and the city fields; missing
                // values become an empty list or empty strings.
                Map<String, Object> data = resMap.get("data") == null ? new HashMap<String, Object>() :
                        (Map<String, Object>) resMap.get("data");
                // 景点列表数据
                List<Map<String, Object>> items = data.get("scenic") == null ? new ArrayList<Map<String, Object>>() :
                        (List<Map<String, Object>>) data.get("scenic");
                adapter.getItems();
                // This replaces the adapter's list; the redraw happens at notifyDataSetChanged at
                // the end of this branch.
                adapter.setItems(items);

                // 城市基本信息
                String cityName = data.get("cityName") == null ? "" : data.get("cityName").toString();
                String cityIntro = data.get("introduce") == null ? "" : data.get("introduce").toString();
                String cityImgUrl = data.get("imgUrl") == null ? "" : data.get("imgUrl").toString();
                TextView cityNameTV = findViewById(R.id.act_scenic_title);
                TextView cityIntroTV = findViewById(R.id.act_scenic_info);
                cityNameTV.setText(cityName);
                cityIntroTV.setText(cityIntro);
                ImageView imageView = findViewById(R.id.act_scenic_img);
                // Without an image URL a bundled picture is shown; otherwise Picasso loads the URL
                // into the view.
                if (cityImgUrl.equals("")) {
                    imageView.setImageResource(R.mipmap.pic_travel_02);
                } else {
                    Picasso.with(this).load(cityImgUrl).into(imageView);
                }
                // 更新列表视图
                adapter.notifyDataSetChanged();

            } else if (code.equals("10006")) {
                // Codes other than "00000" and "10006" are ignored and show no message.
                ToastUtils.showLoginAgainToast(this);
            }
        }
    }

    /**
     * A cancelled request leaves the empty list and the unfilled header as they are.
     */
    @Override
    public void onCancel(int what) {

    }

    @Override
    public void onError(int what) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_layout: // 返回键
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scenic_city);
        initViews();
        // The page must be set before loadScenicData runs, because it sends this value as "page".
        pageNumber = 1;
        loadScenicData();
    }
}
