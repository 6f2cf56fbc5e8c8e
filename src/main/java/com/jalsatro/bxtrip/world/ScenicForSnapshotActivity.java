/*
 * Lets the user pick a scenic spot for a snapshot from a list served by the app's backend, either
 * all spots of a city or the spots matching a typed keyword. The city comes from the launching
 * intent's "cityName" extra and is replaced by a "name" extra returned for request code 3030. Both
 * requests report back through onSuccess, told apart by request type 2 for the city listing and 3
 * for the keyword search, and a non-empty result gets a leading "no place" entry. Tapping a row
 * sets an OK result with the spot's name, code and coordinates and closes the screen.
 */
package com.jalsatro.bxtrip.world;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;


import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Retrofit;

/**
 * Acts as the result listener for its own backend requests.
 */
public class ScenicForSnapshotActivity extends BaseActivity implements View.OnClickListener, ResultListener {
    /**
     * Refilled by onSuccess and read by the row tap handler.
     */
    private ScenicAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_snapshot);

        initViews();

        // Starts with the city passed in by the caller; a missing extra yields a null cityName
        // parameter.
        loadScenics(getIntent().getStringExtra("cityName"));
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired here; it closes without setting a result.
        if (v.getId() == R.id.act_slc_city) {//点击返回按钮
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return without data is ignored.
        if (data == null)
            return;

        // Request code 3030 brings back a chosen city in the "name" extra, and the spot list is
        // reloaded for it.
        if (requestCode == 3030) {
            String cityName = data.getStringExtra("name");
            loadScenics(cityName);
        }
    }

    @Override
    public void onCancel(int reqeustType) {

    }

    @Override
    public void onSuccess(Object results, int reqeustType) {
        @SuppressWarnings("unchecked")
        Map<String, Object> resultList = (Map<String, Object>) results;
        // Request type 2 is the city listing from loadScenics; its spots sit under data.scenic.
        if (reqeustType == 2) {
            String code = resultList.get("code") == null ? "" : resultList.get("code").toString();
            // Only code "00000" counts as success; a missing code becomes "" and shows the no-data
            // toast.
            if (code.equals("00000")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> data = resultList.get("data") == null ? new HashMap<String, Object>() :
                        (Map<String, Object>) resultList.get("data");
                // Missing data or scenic fields fall back to empty collections, so an empty reply
                // clears the adapter.
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> scenicList = data.get("scenic") == null ? new ArrayList<Map<String, Object>>() :
                        (List<Map<String, Object>>) data.get("scenic");

                // The added entry has an empty scenicCode, which the tap handler turns into
                // positionType 0; an empty list gets no such entry.
                if (!scenicList.isEmpty()){//添加‘不使用此景点’项
                    Map<String, Object> item = new HashMap<>();
                    item.put("scenicName", BxApplication.getInstance().getString(R.string.txt_no_place));
                    item.put("scenicCode", "");
                    scenicList.add(0, item);
                }
                adapter.setItems(scenicList);
                adapter.notifyDataSetChanged();
            } else
                ToastUtils.showToast(this, BxApplication.getInstance().getString(R.string.txt_no_scenic_data));
        } else if (reqeustType == 3){
            // Request type 3 is the keyword search from searchScenics; here data itself is the
            // list of spots.
            String code = resultList.get("code") == null ? "" : resultList.get("code").toString();
            if (code.equals("00000")){
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> scenicList = resultList.get("data") == null ? new ArrayList<Map<String, Object>>() :
                        (List<Map<String, Object>>) resultList.get("data");

                // Same leading "no place" entry as the city listing.
                if (!scenicList.isEmpty()){//添加‘不使用此景点’项
                    Map<String, Object> item = new HashMap<>();
                    item.put("scenicName", BxApplication.getInstance().getString(R.string.txt_no_place));
                    item.put("scenicCode", "");
                    scenicList.add(0, item);
                }
                adapter.setItems(scenicList);
                adapter.notifyDataSetChanged();
            } else
                ToastUtils.showToast(this, BxApplication.getInstance().getString(R.string.txt_no_scenic_data));
        }
    }

    @Override
    public void onError(int requestType) {
        // Any failed request, city listing or search, shows the same no-data message.
        ToastUtils.showToast(this, BxApplication.getInstance().getString(R.string.txt_no_scenic_data));
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        findViewById(R.id.act_slc_city).setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.act_poi_list);

        List<Map<String, Object>> items = new ArrayList<>();

        adapter = new ScenicAdapter(this, items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into the adapter's list, whose first entry is the "no
                // place" item whenever results exist.
                Map<String, Object> scenic = adapter.getScenic(position);
                Intent intent = new Intent();
                String name = scenic.get("scenicName") == null ? "" : scenic.get("scenicName").toString();
                String code = scenic.get("scenicCode") == null ? "" : scenic.get("scenicCode").toString();
                String longitude = scenic.get("longitude") == null ? "" : scenic.get("longitude").toString();
                String latitude = scenic.get("latitude") == null ? "" : scenic.get("latitude").toString();
                // Any row with a missing or empty scenicCode, including the added "no place"
                // entry, reports positionType 0; every other row reports 2. The name goes out
                // twice, as "title" and "scenicName", and absent coordinates are sent as "".
                intent.putExtra("positionType", code.isEmpty() ? 0 : 2);
                intent.putExtra("title", name);
                intent.putExtra("scenicName", name);
                intent.putExtra("scenicCode", code);
                intent.putExtra("lng", longitude);
                intent.putExtra("lat", latitude);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        final EditText searchEdit = (EditText) findViewById(R.id.act_poi_search_et);
        searchEdit.setHint(R.string.hint_search_all_scenic_spot2);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString().trim();
                // Only the search action with non-empty trimmed text fires; otherwise false leaves
                // the event to the editor. No text watcher is attached here, so clearing the box
                // keeps the last results.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!text.equals("")) {
                        AppUtils.hideKeyboard(ScenicForSnapshotActivity.this, searchEdit);
                        searchScenics(text);
                        return true;
                    }
                }
                return false;
            }
        });

    }

    private void loadScenics(String cityName) {
        // The stored login user supplies the token pair for the authenticated client and the
        // userName parameter.
        UserBean userBean = AppUtils.loadLoginUser(this);
        Map<String, Object> params = new HashMap<>();
        params.put("cityName", cityName);
        // Only the first page of 20 spots is requested.
        params.put("page", 1);
        params.put("rows", 20);

        RequestManager request = new RequestManager();
        Retrofit factory = request.createRetrofitWithToken("http://backend.example:8080/", userBean.getToken(), userBean.getAbsTk());
        params.put("userName", userBean.getUserName());
        // Request type 2 routes the reply to the city-listing branch of onSuccess; this activity
        // serves as both the context and the listener.
        request.enqueueWithLoading(factory.create(ApiService.class).getCityScenics(params), this,
                2, BxApplication.getInstance().getString(R.string.loading_text), true, this);
    }

    private void searchScenics(String searchText){
        Map<String, Object> params = new HashMap<>();
        params.put("searchContent", searchText);

        RequestManager request = new RequestManager();
        // The search uses a client without the user token, and request type 3 selects the search
        // branch of onSuccess.
        Retrofit factory = request.createRetrofit("http://backend.example:8080/");
        request.enqueueWithLoading(factory.create(ApiService.class).searchScenic(params), this,
                3, BxApplication.getInstance().getString(R.string.loading_text), true, this);
    }

    /**
     * 景区poi列表项的adpater
     */
    class ScenicAdapter extends BaseAdapter {
        private Context context;
        private List<Map<String, Object>> items;
        /**
         * -1 means no row is marked; the check image shows only on the row whose position equals
         * it.
         */
        private int selectedPosition;
        /**
         * While filtering is true, the count, lookups and rows all read filteredItems instead of
         * items; the constructor starts it false with an empty list.
         */
        private boolean filtering;
        private List<Map<String, Object>> filteredItems;

        public ScenicAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
            selectedPosition = -1;
            filtering = false;
            filteredItems = new ArrayList<>();
        }

        /**
         * Replaces the list reference outright; callers must call notifyDataSetChanged afterwards,
         * as onSuccess does.
         */
        public void setItems(List<Map<String, Object>> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return filtering ? filteredItems.size() : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getScenic(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public Map<String, Object> getScenic(int position) {
            return filtering ? filteredItems.get(position) : items.get(position);
        }

        @SuppressWarnings("unchecked")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_list_poi, null);
                // The name view's layout margins are captured once, when a row is first inflated,
                // because the no-introduction branch below overwrites them with 15 dp and a
                // recycled row must get its originals back.
                LinearLayout.LayoutParams initialParams = (LinearLayout.LayoutParams) convertView.findViewById(R.id.item_list_poi_tv).getLayoutParams();
                holder.nameTopMargin = initialParams.topMargin;
                holder.nameBottomMargin = initialParams.bottomMargin;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The views are looked up again on every call, even for a recycled row.
            holder.nameView = (TextView) convertView.findViewById(R.id.item_list_poi_tv);
            holder.infoView = (TextView) convertView.findViewById(R.id.item_list_poi_info);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_list_poi_image);

            if (selectedPosition == position)
                holder.imageView.setVisibility(View.VISIBLE);
            else
                holder.imageView.setVisibility(View.GONE);
            //景点名
            Map<String, Object> item = filtering ? filteredItems.get(position) : items.get(position);
            // Missing name or introduce fields show as empty text.
            String name = item.get("scenicName") == null ? "" : item.get("scenicName").toString();
            String info = item.get("introduce") == null ? "" : item.get("introduce").toString();
            holder.nameView.setText(name);
            // With no introduction the info line is hidden and the name gets 15 dp margins;
            // otherwise the captured margins are restored. Example: a recycled row that last
            // showed the "no place" entry regains its layout margins when it next shows a spot
            // with an introduction.
            if (TextUtils.isEmpty(info)) {
                holder.infoView.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dp2px(BxApplication.getInstance(), 15.0F);
                layoutParams.topMargin = DensityUtils.dp2px(BxApplication.getInstance(), 15.0F);
            } else {
                holder.infoView.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.nameView.getLayoutParams();
                layoutParams.bottomMargin = holder.nameBottomMargin;
                layoutParams.topMargin = holder.nameTopMargin;
            }
            // Set in both branches, so a recycled row never keeps a previous spot's text.
            holder.infoView.setText(info);

            return convertView;
        }

        /**
         * Holds the row's views plus the name view's original margins for the life of the inflated
         * row.
         */
        class ViewHolder {
            TextView nameView;
            TextView infoView;
            ImageView imageView;
            int nameTopMargin;
            int nameBottomMargin;
        }
    }
}
