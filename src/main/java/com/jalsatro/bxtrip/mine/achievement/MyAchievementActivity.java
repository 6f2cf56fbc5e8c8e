/*
 * Builds the achievements screen. onCreate inflates the layout, wires the views in initViews, then
 * loadAchievements asks the API for the logged-in user's achievements, with this activity as the
 * callback. The reply arrives in onSuccess under request id 1. onSuccess unpacks the data map,
 * shows or hides the no-city group and hands the data to the adapter. Scrolling the list hides or
 * shows the title and back button, depending on whether the list can still scroll up.
 */
package com.jalsatro.bxtrip.mine.achievement;

import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import android.util.Log;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen showing the signed-in user's achievements. It receives its own request results through
 * ResultListener.
 */
public class MyAchievementActivity extends BaseActivity implements ResultListener{

    private RecyclerView achievementList;
    private MyAchievementAdapter adapter;
    /**
     * Shown when the response holds no countries and hidden when it holds at least one; onSuccess
     * sets it.
     */
    private Group noCityGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_achievement_activity);
        // initViews must run before loadAchievements, because onSuccess writes to adapter and
        // noCityGroup, which initViews assigns.
        initViews();
        loadAchievements();
    }

    private void initViews(){
        achievementList = (RecyclerView) findViewById(R.id.rv_achievement);
        noCityGroup = (Group) findViewById(R.id.group_no_city_state);
        Group groupTitle = (Group) findViewById(R.id.group_title);
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        ivBack.setOnClickListener(view -> onBackClicked(view));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        achievementList.setLayoutManager(layoutManager);
        // Starts with an empty map so the list can be attached before any data arrives; onSuccess
        // later replaces it through setData.
        adapter = new MyAchievementAdapter(this, new HashMap());
        achievementList.setAdapter(adapter);

        // Hide the title bar once the list is scrolled away from the top
        achievementList.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                rv.canScrollVertically(1);

                // canScrollVertically(-1) is true once the list has moved off its top edge, for
                // example after scrolling down one row. At the very top it is false, so the title
                // and back button reappear.
                boolean res_yes = rv.canScrollVertically(-1);
                if (res_yes){
                    tvTitle.setVisibility(View.INVISIBLE);
                    ivBack.setVisibility(View.INVISIBLE);
                }
                else{
                    Log.d("滑动", "direction -1: false");
                    tvTitle.setVisibility(View.VISIBLE);
                    ivBack.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void onBackClicked(View view){
        finish();
    }

    private void loadAchievements(){
        String user = AppUtils.loadLoginUser(BxApplication.getInstance()).getUserName();
        // An empty user name ends the load without a request, which leaves the list on its empty
        // map.
        if (user.equals("")){
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("queryName", user);
        params.put("type", "1");

        RequestManager httpRequest = new RequestManager();
        // The trailing 1 is the request id that onSuccess expects in its what argument; replies
        // with any other id are ignored.
        httpRequest.enqueue(httpRequest
                .createRetrofit("http://api.example:8080/").create(ApiService.class)
                .queryAchievement(params), this, 1);
    }

    @Override
    public void onSuccess(Object response, int what) {
        Map result = (Map) response;
        // A missing code becomes an empty string, so the comparison below needs no null check and
        // rejects the reply.
        String code = result.get("code") == null ? "" : result.get("code").toString();
        if (what!=1 || !code.equals("00000")){
            return;
        }
        // Each missing level is replaced by an empty map or empty list, so the lookups further
        // down never dereference null.
        Map data = result.get("data") == null ? new HashMap() : (Map)result.get("data");
        Map index = data.get("achievementIndex") == null ? new HashMap() : (Map)data.get("achievementIndex");
        String days = index.get("days") == null ? "" : index.get("days").toString();
        String countryCount = index.get("country") == null ? "" : index.get("country").toString();
        String cityCount = index.get("ctiy") == null ? "" : index.get("ctiy").toString();
        String scenicCount = index.get("scenic") == null ? "" : index.get("scenic").toString();



        List<Map> countrys = data.get("country") == null ? new ArrayList<>() : (List)data.get("country");
        // For example, a data map with no "country" key yields an empty list, and the no-city
        // group is shown.
        if (countrys.size() > 0){
            noCityGroup.setVisibility(View.GONE);
        }
        else{
            noCityGroup.setVisibility(View.VISIBLE);
        }
        String achieveStatistics = String.format(BxApplication.getInstance().getString(R.string.txt_achievement_statistics),
                countryCount,
                cityCount,
                scenicCount);
        // notifyDataSetChanged redraws every row, since the whole map is swapped at once.
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Failures and cancellations leave the screen unchanged.
     */
    @Override
    public void onError(int what) {

    }

    @Override
    public void onCancel(int what) {

    }
}
