/*
 * Activity that lists group tours. onCreate builds the list and the back button, then loadData
 * sends a Retrofit request for the tour list through RequestManager with action id 1.
 * RequestManager reports back to this activity as its ResultListener. onSuccess for action 1
 * replaces the adapter's list when the response code matches. Tapping a row opens that row's
 * httpUrl in WebViewActivity, or shows a toast when the row has no URL.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.HomeListAdapter;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * 首页-跟团游
 */

public class HomeTravelActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    private HomeListAdapter adapter;

    //--- 初始化视图 ---
    private void initViews() {
        //添加顶部translsteStatusBar颜色
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        //-- listView数据--
        int listWidth = DensityUtils.getScreenWidth(this);
        int padding = DensityUtils.dp2px(this, 20.0F);
        double itemWidth = listWidth - padding;
        // Item height is 0.58 × (screen width − 20 dp); for example, 1080 px with 60 px of padding
        // gives 1020 × 0.58 = 591.6, which the cast truncates to 591.
        int itemHeight = (int) (itemWidth * 0.58);
        // The list stays empty until the request returns.
        List<Map<String, Object>> values = new ArrayList<>();
        adapter = new HomeListAdapter(this, values, itemHeight);
        PullToRefreshListView listView = findViewById(R.id.frg_home_list);
        listView.setAdapter(adapter);
        //列表点击跳转事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, Object> itemValue = adapter.getItem(i);
                Intent webIntent = null;
                // A missing or null httpUrl becomes "", which leads to the toast branch.
                String gUrl = itemValue.get("httpUrl") == null ? "" : itemValue.get("httpUrl").toString();
                if (!gUrl.equals("")) {
                    webIntent = new Intent(HomeTravelActivity.this, WebViewActivity.class);
                    webIntent.putExtra("link", gUrl);
                    startActivity(webIntent);
                } else {
                    ToastUtils.showToast(HomeTravelActivity.this, "暂时无法跳转~");
                }
            }
        });
    }

    //--加载数据事件
    private void loadData() {
        Call<Map<String, Object>> tourCall = new RequestManager().createRetrofit("http://203.0.113.1:8080/").create(ApiService.class).getTravelList();
        // Action id 1 is the key onSuccess checks to recognise this response.
        new RequestManager().enqueue(tourCall, this, 1);
    }

    //----- 接口事件实现 -----

    @Override
    public void onSuccess(Object response, int actionName) {
        // The response is cast to a map. A missing code becomes "", which fails the comparison and
        // leaves the list unchanged.
        Map<String, Object> data = (Map<String, Object>) response;
        String code = data.get("code") == null ? "" : data.get("code").toString();
        if (actionName == 1) { //加载首页数据
            if (code.equals("00000")) {
                // The "data" value must be a list of maps; it replaces the adapter's list as a
                // whole rather than appending to it.
                List<Map<String, Object>> homeDatas = (List<Map<String, Object>>) data.get("data");
                adapter.setList(homeDatas);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onError(int actionName) {

    }

    @Override
    public void onCancel(int actionName) {

    }

    //----- 点击事件-----
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
        }
    }

    //---- 生命周期 ----

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frg_home_travel);

        initViews();

        loadData(); //加载数据
    }
}
