/*
 * Lets the user pick a scenic spot for a city and returns its name and code as an activity result.
 * onCreate shows the city from the launching Intent and loads that city's spots through a
 * token-carrying request with request code 2, while the search action in the editor sends a
 * keyword request with code 3. Both replies arrive in onSuccess, which swaps the adapter's list
 * and redraws it. Tapping the city label opens a city picker under request 3030 whose answer
 * reloads the list, and tapping a row returns the chosen spot and finishes.
 */
package com.jalsatro.bxtrip.world;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;


import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.trends.AirportActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Retrofit;

public class ScenicActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    /**
     * Holds the list that onSuccess replaces; both requests and the item click go through it.
     */
    private ScenicAdapter adapter;

    class ScenicAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String, Object>> scenics;
        private List<Map<String, Object>> filteredScenics;
        /**
         * Starts at -1, and getView shows the check image only on the row equal to this value.
         */
        private int selectedPosition;
        /**
         * Selects which of the two lists getScenic, getCount and getView read; it starts false, so
         * they use scenics unless it is changed.
         */
        private boolean filterMode;

        public ScenicAdapter(Context context, List<Map<String, Object>> scenics) {
            this.context = context;
            this.scenics = scenics;
            this.selectedPosition = -1;
            this.filteredScenics = new ArrayList<>();
        }

        public Map<String, Object> getScenic(int position) {
            List<Map<String, Object>> objects = filterMode ? filteredScenics : scenics;
            return objects.get(position);
        }

        public void setScenics(List<Map<String, Object>> scenics) {
            this.scenics = scenics;
        }

        public int getCount() {
            List<Map<String, Object>> objects = filterMode ? filteredScenics : scenics;
            return objects.size();
        }

        public Object getItem(int position) {
            return getScenic(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Reuses convertView with a ViewHolder stored in its tag, but the holder's views are
         * looked up again on every call, so a recycled row is always rebound to the current
         * position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            class ViewHolder{
                TextView title;
                TextView info;
                ImageView image;
            }

            ViewHolder viewHolder;

            if(convertView==null){
                viewHolder = new ViewHolder();
                View view = LayoutInflater.from(this.context).inflate(R.layout.item_list_poi,null);
                convertView = view;
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title = (TextView) convertView.findViewById(R.id.item_list_poi_tv);
            viewHolder.info = (TextView) convertView.findViewById(R.id.item_list_poi_info);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.item_list_poi_image);
            viewHolder.image.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);//设置选中

            //设置item数据
            List<Map<String, Object>> objects = filterMode ? filteredScenics : scenics;
            Map<String, Object> item = objects.get(position);
            // A missing scenicName or introduce key shows as empty text rather than the word null.
            String title = item.get("scenicName")==null ? "" : item.get("scenicName").toString();
            String info = item.get("introduce")==null ? "" : item.get("introduce").toString();
            viewHolder.title.setText(title);
            viewHolder.info.setText(info);
            return convertView;
        }

    }

    /**
     * Reads the saved login user for its token, absTk and userName, and asks for page 1 with up to
     * 20 rows for the city under request code 2, which onSuccess uses to choose how to parse the
     * reply.
     */
    private void loadScenics(String cityName) {
        UserBean user = AppUtils.loadLoginUser(this);
        Map<String,Object> postMap = new HashMap<>();
        postMap.put("cityName",cityName);
        postMap.put("page",1);
        postMap.put("rows",20);

        RequestManager requestManager = new RequestManager();
        Retrofit retrofit = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/",
                user.getToken(), user.getAbsTk());
        postMap.put("userName",user.getUserName());
        ApiService service = retrofit.create(ApiService.class);

        //请求网络 显示加载Loading框
        requestManager.enqueueWithLoading(service.getScenicsByCity(postMap),this,2,"正在加载数据",true, this);
    }

    /**
     * Sends only the keyword, with no token or user name, under request code 3; onSuccess reads
     * this reply's data field as the list itself.
     */
    private void searchScenics(String keywords) {
        Map<String,Object> postMap = new HashMap<>();
        postMap.put("searchContent",keywords);

        RequestManager requestManager = new RequestManager();
        Retrofit retrofit = requestManager.createRetrofit("http://203.0.113.10:8080/");
        ApiService service = retrofit.create(ApiService.class);

        //请求网络 显示加载Loading框
        requestManager.enqueueWithLoading(service.searchScenicByKeyword(postMap),this,3,"正在加载数据",true, this);
    }

    private void initViews(){
        AppUtils.fitStatusBarView(this,findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.act_slc_city).setOnClickListener(this);
        findViewById(R.id.btn_top_finish).setOnClickListener(this);

        ListView listView  = (ListView) findViewById(R.id.act_poi_list);
        List<Map<String, Object>> tmpItemList = new ArrayList<>();

        adapter = new ScenicAdapter(this,tmpItemList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                //点击选中后的返回事件
                Map<String, Object> sceneItem = adapter.getScenic(pos);
                Intent intent = new Intent();
                // A missing name or code becomes an empty string, so the caller always receives
                // both extras.
                String scenicName = sceneItem.get("scenicName") == null ? "" : sceneItem.get("scenicName").toString();
                String scenicCode = sceneItem.get("scenicCode") == null ? "" : sceneItem.get("scenicCode").toString();

                intent.putExtra("scenicName",scenicName);//景点名称
                intent.putExtra("scenicCode",scenicCode);//景点代码
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


        final EditText searchEdit = (EditText) findViewById(R.id.act_poi_search_et);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchKeys = v.getText().toString().trim();
                // Only the search action with non-blank text sends a query, and the selected city
                // is not part of that request.
                if(actionId== EditorInfo.IME_ACTION_SEARCH&&!searchKeys.equals("")){
                    //执行搜索事件

                    //提交后软键盘收起
                    AppUtils.hideKeyboard(ScenicActivity.this,searchEdit);
                    searchScenics(searchKeys);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the POI picker's layout, so the list, search field and buttons are found by the
        // same view ids.
        setContentView(R.layout.activity_poi);
        initViews();
        //获得城市名称
        String cityName = getIntent().getStringExtra("cityName");
        TextView tvCityName = (TextView) findViewById(R.id.act_slc_city);
        // The same cityName extra is shown on the label and sent in the first load.
        tvCityName.setText(cityName);
        loadScenics(cityName);
    }

    @Override
    public void onSuccess(Object response, int reqCode) {
        List<Map<String,Object>> scenics;
        // Every reply is treated as a map with a code field, and only the code 00000 loads data.
        Map<String,Object> map = (Map<String, Object>) response;
        switch (reqCode){
            // Code 2 nests the list at data.scenic; a missing data or scenic entry gives an empty
            // list and so an empty screen.
            case 2:
                String code = map.get("code") == null ? "" : map.get("code").toString();
                if(code.equals("00000")){
                    Map<String, Object> data = ((Map<String, Object>)map.get("data")) == null ? new HashMap<String, Object>() : (Map<String, Object>)map.get("data");
                    scenics = (List<Map<String, Object>>) ((data.get("scenic")) == null ? new ArrayList<Map<String, Object>>() : data.get("scenic"));
                    //给adapter装载数据
                    adapter.setScenics(scenics);
                    adapter.notifyDataSetChanged();
                    break;
                }

            // With any other code, case 2 has no break of its own, so control runs into case 3,
            // checks the same code again and reaches the no-data toast.
            case 3:
                String state = map.get("code") == null ? "" : map.get("code").toString();
                if(state.equals("00000")){
                    // Code 3 puts the list directly under data, unlike the nested shape of code 2.
                    scenics = (List<Map<String, Object>>) (map.get("data") == null ? new ArrayList<Map<String, Object>>() : map.get("data"));
                    //给adapter装载数据
                    adapter.setScenics(scenics);
                    // Replacing the whole list drops earlier results, so a search shows only its
                    // matches and a later city load replaces them again.
                    adapter.notifyDataSetChanged();
                    break;
                }

                ToastUtils.showToast(this,"暂无景点数据~");
                break;
        }
    }

    @Override
    public void onError(int reqCode) {
        // Any failed request, load or search, shows the same no-data message and leaves the
        // current list as it is.
        ToastUtils.showToast(this,"暂无景点数据~");
    }

    /**
     * Nothing happens on cancel; the list keeps its previous contents.
     */
    @Override
    public void onCancel(int reqCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A picker closed without a result delivers a null Intent, so nothing is reloaded.
        if(intent==null) return;
        switch(requestCode){
            // 3030 is the code onClick uses when it opens the city picker.
            case 3030:
                //选择城市
                String cityName = intent.getStringExtra("name");
                TextView tvCityName = (TextView) findViewById(R.id.act_slc_city);
                tvCityName.setText(cityName);
                //重新刷出景点列表
                loadScenics(cityName);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch(v.getId()){
            case R.id.act_slc_city:
                intent = new Intent(this, AirportActivity.class);
                intent.putExtra("isSence",true);//景点
                intent.putExtra("changeCity",true);//更改城市
                // The reply comes back to onActivityResult under 3030, which reads its name extra.
                startActivityForResult(intent,3030);
                break;
            case R.id.btn_back_layout:
            case R.id.btn_top_finish:
                // Both buttons leave without setting a result, so the caller receives the default
                // canceled result.
                finish();
                break;
        }

    }
}
