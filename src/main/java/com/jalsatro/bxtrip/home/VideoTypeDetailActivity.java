/*
 * Shows one video category as a two-column pull-to-refresh grid, with a header built from the
 * launching intent. Each pull resets or advances currentPage and sends a request with the user's
 * token for that page of the videoType category. onSuccess replaces or appends the grid items, and
 * onError rolls the page back. A tap opens the list screen at that item, and the sort tabs only
 * change their colours.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.adapter.VideoTypeDetailAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class VideoTypeDetailActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    private PullToRefreshGridView gridView;
    private VideoTypeDetailAdapter gridAdapter;
    /**
     * A 1-based page index: pull-down resets it to 1, pull-up increments it, and a failed request
     * undoes the increment.
     */
    private int currentPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_type_detail);
        initViews();
        // Set after initViews but before the first request; the refresh listeners registered there
        // only fire later.
        currentPage = 1;
        loadVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews(){
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.act_v_detail_hot).setOnClickListener(this);
        findViewById(R.id.act_v_detail_time).setOnClickListener(this);

        gridView = (PullToRefreshGridView)findViewById(R.id.act_type_detail_grid);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.i("--->", "下拉刷新");
                currentPage = 1;
                loadVideos();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                Log.i("--->", "上拉加载更多");
                currentPage += 1;
                loadVideos();
            }
        });
        List<Map<String, Object>> list = new ArrayList<>();
        // Same sizing as the search grid: half the screen minus 15dp, with a 169:245 ratio.
        int width = AppUtils.getDeviceWidth(this) / 2 - DensityUtils.dp2px(this, 15);
        int height = width  * 245 / 169;
        gridAdapter = new VideoTypeDetailAdapter(this, width, height);
        gridView.setAdapter(gridAdapter);

        // The intent must carry a map under data, or the get calls fail; missing name or detail
        // keys show as empty text.
        Map<String, Object> data = (Map<String, Object>) getIntent().getSerializableExtra("data");
        String name = data.get("name") == null ? "" : data.get("name").toString();
        String detail = data.get("detail") == null ? "" : data.get("detail").toString();

        ((TextView)findViewById(R.id.act_v_detail_title)).setText(name);
        ((TextView)findViewById(R.id.act_v_detail_info)).setText(detail);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(VideoTypeDetailActivity.this, VideoTypeListActivity.class);
                // The list screen gets the category, the loaded items, the tapped index and the
                // page, so it can keep paging the same category.
                intent.putExtra("videoType", getIntent().getStringExtra("videoType"));
                intent.putExtra("listData", (Serializable) gridAdapter.getItems());
                intent.putExtra("clickIndex", position);
                intent.putExtra("pages", currentPage);
                intent.putExtra("hasData", true);
                startActivity(intent);
            }
        });

        findViewById(R.id.act_v_detail_record).setOnClickListener(this);
        findViewById(R.id.btn_search_layout).setOnClickListener(this);
    }

    private void loadVideos(){
        UserBean userInfo = AppUtils.loadLoginUser(this);
        Map<String, Object> params = new HashMap<>();
        params.put("pageSize", 10);
        params.put("currentPage", currentPage);
        // The category is read from the intent on every call.
        String type = getIntent().getStringExtra("videoType");
        params.put("type",type);
        params.put("userName", userInfo.getUserName());

        Call<Map<String, Object>> call = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/"
                , userInfo.getToken()
                , userInfo.getAbsTk()).create(ApiService.class).getVideoListByType(params);
        new RequestManager().enqueue(call, this, 1);
    }


    /**
     * Index 0 colours time #5079ee and hot #666666, and any other index does the reverse.
     */
    private void highlightSortTab(int index){
        TextView hot = (TextView)findViewById(R.id.act_v_detail_hot),
                time = (TextView) findViewById(R.id.act_v_detail_time);
        hot.setTextColor(Color.parseColor(index == 0 ? "#666666" :"#5079ee"));
        time.setTextColor(Color.parseColor(index == 0 ? "#5079ee" :"#666666"));
    }

    @Override
    public void onClick(View view) {
        // Offset stays -1 for back and search, so only the two sort tabs repaint; hot passes 1,
        // which highlights hot, and time passes 0.
        int offset = -1;
        switch (view.getId()) {
            case R.id.btn_search_layout:
                startActivity(new Intent(this, SearchVideoActivity.class));
                break;
            case R.id.btn_back_layout:
                finish();
                break;
            case R.id.act_v_detail_hot:
                offset = 1;
                break;
            case R.id.act_v_detail_time:
                offset = 0;
                break;
        }
        if(offset != -1){
            highlightSortTab(offset);
        }
    }

    @Override
    public void onSuccess(Object object, int requestId) {
        Map<String, Object> result = (Map<String, Object>) object;
        String code = result.get("code") == null ? "" : result.get("code").toString();
        if(requestId == 1){
            if(code.equals("00000")){
                // Here data is the list itself, while the search reply nests it under video; a
                // missing data field becomes an empty page.
                List<Map<String, Object>> listData = result.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) result.get("data");
                // Page 1 replaces the items, and later pages are appended to the adapter's own
                // list.
                if(currentPage == 1) gridAdapter.setItems(listData);
                else {
                    List<Map<String, Object>> videoList = gridAdapter.getItems();
                    videoList.addAll(listData);
                    gridAdapter.setItems(videoList);
                }
                gridAdapter.notifyDataSetChanged();
            }
            else if(code.equals("10006"))
                ToastUtils.showLoginAgainToast(this);
            else if(currentPage == 1)
            ToastUtils.showToast(this, "暂无相关视频数据，请稍后再试~");

            // Runs for every reply, so the pull indicator always stops; before this, code 10006
            // shows the log-in-again toast, and any other failure shows a no-data toast only on
            // page 1.
            gridView.onRefreshComplete();
        }
    }

    @Override
    public void onCancel(int requestId) {

    }

    @Override
    public void onError(int requestId) {
        // A failure shows a toast and steps a later page back so the next pull-up asks for it
        // again; page 1 stays at 1.
        if(requestId == 1){
            ToastUtils.showToast(this, "获取数据失败~");
            if(currentPage > 1) currentPage -= 1;
            gridView.onRefreshComplete();
        }
    }
}
