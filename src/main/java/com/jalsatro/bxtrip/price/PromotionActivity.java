/*
 * Shows a pull-to-refresh list of promotions fetched from the server, and opens a promotion's
 * external link in WebViewActivity when it is tapped. onCreate sets up the views and an empty
 * adapter first, then requests the first page. The response comes back through the ResultListener
 * callbacks and replaces the adapter's items, so the list stays blank until a request succeeds.
 */
package com.jalsatro.bxtrip.price;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.price.adapter.PromotionAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class PromotionActivity extends BaseActivity implements View.OnClickListener,ResultListener {
    private PromotionAdapter adapter;

    /**
     * Builds the service and enqueues the call with this activity as listener and request code 1.
     * limit and start are passed through unchanged, so onCreate asks for 10 items starting at 1.
     */
    private void loadPromotions(int limit,int start){
        ApiService api = new RequestManager().createRetrofit("http://203.0.113.10:8080/").create(ApiService.class);
        Call<Map<String,Object>> result = api.getPromotions(limit,start);
        new RequestManager().enqueue(result,this,1);
    }

    private void initViews() {
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        AppUtils.fitStatusBarView(this, (View) findViewById(R.id.frg_status_bar));

        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        adapter = new PromotionAdapter(this, items);
        PullToRefreshListView mListView = (PullToRefreshListView) findViewById(R.id.frg_prm_list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing or empty externalurl shows a toast instead of opening the page.
                // Otherwise the URL goes in the "link" extra, which WebViewActivity reads on
                // start.
                Map<String,Object> priceInfo = adapter.getItemData(position);
                String link = priceInfo.get("externalurl") == null?"":priceInfo.get("externalurl").toString();
                if(!link.equals("")) {
                    Intent intent = new Intent(PromotionActivity.this, WebViewActivity.class);
                    intent.putExtra("link", link);
                    startActivity(intent);
                }else{
                    ToastUtils.showToast(PromotionActivity.this,"暂时无法跳转~");
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.frg_promotion);
        // initViews must run before loadPromotions, because onSuccess writes into the adapter that
        // initViews creates.
        initViews();
        loadPromotions(10,1);
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        Map<String,Object> mapResult = (Map<String,Object>)result;
        String rtnCd = mapResult.get("code") == null?"":mapResult.get("code").toString();
        // Only a "00000" code updates the list; any other code, or none, leaves the current items
        // in place. A missing data entry replaces them with an empty list.
        if(rtnCd.equals("00000")) {
            List<Map<String,Object>> items = (mapResult.get("data") == null)?new ArrayList<Map<String, Object>>():(List<Map<String,Object>>)mapResult.get("data");
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back_layout){
            finish();
        }
    }
}
