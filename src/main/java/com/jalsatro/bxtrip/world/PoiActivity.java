/*
 * Lets the user pick a place and hands it back as an activity result: no address, the current
 * location held by the application, or a nearby point found by an asynchronous map POI search.
 * onCreate needs an application location, builds the list with two fixed rows in initViews, then
 * runs a search around that location, and onPoiSearched appends the hits after the fixed rows.
 * Pressing search with a keyword trims the list back to the two fixed rows and searches again.
 * Tapping a row returns an Intent with a positionType of 0, 1 or 2 and finishes the screen.
 */
package com.jalsatro.bxtrip.world;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PoiActivity extends FragmentActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * Created in initViews; onPoiSearched and both click handlers read it, so initViews must run
     * before any search result arrives.
     */
    private PoiAdapter adapter;
    /**
     * Rebuilt on every search, so only the latest query is kept.
     */
    private PoiSearch.Query poiQuery;
    /**
     * Starts empty, so the first search from onCreate runs with no keyword; the editor listener
     * later replaces it with the trimmed text.
     */
    private String searchKeyword = "";

    class PoiAdapter extends BaseAdapter {
        private Context context;
        private List<PoiItem> items;
        /**
         * -1 means no row has been chosen; onClick checks for this value before returning a
         * selection.
         */
        private int selectedPosition;

        public PoiAdapter(Context context, List<PoiItem> items) {
            this.context = context;
            this.items = items;
            this.selectedPosition = -1;
        }

        public PoiItem getPoiItem(int position) {
            return this.items.get(position);
        }

        public List<PoiItem> getItems() {
            return this.items;
        }

        public void setItems(List<PoiItem> items) {
            this.items = items;
        }

        public int getSelectedPosition() {
            return this.selectedPosition;
        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return getPoiItem(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Inflates a fresh row on every call without reusing convertView, and shows the check
         * image only on the row equal to selectedPosition.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(this.context).inflate(R.layout.item_list_poi,null);
            TextView tvTitle = (TextView) view.findViewById(R.id.item_list_poi_tv);
            TextView tvInfo = (TextView) view.findViewById(R.id.item_list_poi_info);
            ImageView ivChecked = (ImageView) view.findViewById(R.id.item_list_poi_image);
            ivChecked.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);//设置选中

            //设置item数据
            PoiItem item = this.items.get(position);
            String title,info;
            // Row 0 shows a fixed resource text instead of its empty title, row 1 shows the city
            // name that initViews stored as its title, and search hits from index 2 on also show
            // their snippet as detail text.
            switch(position){
                case 0:
                    title = getString(R.string.txt_no_place);
                    tvTitle.setText(title);
                    tvInfo.setText("");
                    break;
                case 1:
                    title = item.getTitle();
                    tvTitle.setText(title);
                    tvInfo.setText("");
                    break;
                default:
                    title = item.getTitle();
                    info = item.getSnippet();
                    tvTitle.setText(title);
                    tvInfo.setText(info);
                    break;
            }
            return view;
        }

    }

    private void initViews(){
        AppUtils.fitStatusBarView(this,findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.btn_top_finish).setOnClickListener(this);

        ListView listView  = (ListView) findViewById(R.id.act_poi_list);
        List<PoiItem> tmpItemList = new ArrayList<>();

        // Never null here, because onCreate finishes before calling initViews when the application
        // has no location.
        AMapLocation location = ((BxApplication) getApplication()).getLocation();//获取当前定位

        //默认项 - 不显示地址
        PoiItem item = new PoiItem("", null, null, null);
        //默认项 - 当前位置
        PoiItem item2 = new PoiItem("poiId", new LatLonPoint(location.getLatitude(),location.getLongitude()), location.getCity(), "");


        //设置第一项为不显示地址 不显示地址item 经纬度为null
        //第二项为获得当前位置 当前位置item 获得经纬度
        tmpItemList.add(item);
        // These two rows stay at indexes 0 and 1 for the life of the list: the search handler
        // clears only from index 2, and both click handlers map indexes to these meanings.
        tmpItemList.add(item2);

        adapter = new PoiAdapter(this,tmpItemList);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                //点击选中后的返回事件
                adapter.selectedPosition = pos;
                PoiItem poiItem = adapter.getPoiItem(pos);
                Intent intent = new Intent();

                // Rows 0 and 1 return only their type; rows from index 2 are search hits and also
                // carry name, city, province, coordinates and snippet.
                if(pos==0){
                    //不显示地址： 不显示地址item 经纬度为null
                    intent.putExtra("positionType", 0);
                } else if(pos==1){
                    intent.putExtra("positionType", 1);
                } else{
                    intent.putExtra("positionType", 2);
                    intent.putExtra("title",poiItem.getTitle());//poi点位置名称
                    intent.putExtra("cityName",poiItem.getCityName());//poi点【经度、纬度】对应的城市名称
                    intent.putExtra("province",poiItem.getProvinceName());//poi点【经度、纬度】对应的省份名称
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();//经纬度
                    double latitude = latLonPoint.getLatitude();
                    double longitude = latLonPoint.getLongitude();

                    intent.putExtra("lat",latitude);
                    intent.putExtra("lng",longitude);
                    intent.putExtra("detail",poiItem.getSnippet());//地址
                }

                // Setting the result before finish hands it to the caller's onActivityResult, so a
                // single tap both selects and confirms.
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });


        final EditText searchEdit = (EditText) findViewById(R.id.act_poi_search_et);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchKeys = v.getText().toString().trim();
                // Only the search action with non-blank text starts a search; other actions return
                // false so the editor keeps its default handling.
                if(actionId== EditorInfo.IME_ACTION_SEARCH&&!searchKeys.equals("")){
                    //提交后软键盘收起
                    AppUtils.hideKeyboard(PoiActivity.this,searchEdit);
                    searchKeyword = searchKeys;
                    List<PoiItem> items = adapter.getItems();
                    // Drops earlier hits but keeps the two fixed rows; the list always holds at
                    // least two entries, so the range is valid, e.g. a size of 2 gives an empty
                    // range and removes nothing.
                    items.subList(2, items.size()).clear();
                    adapter.notifyDataSetChanged();
                    // Must follow the clear, because onPoiSearched appends to the same list
                    // instead of replacing it.
                    startPoiSearch();
                    return true;
                }
                return false;
            }
        });
    }

    //搜索poi
    private void startPoiSearch(){
        // Read again for the search center; onCreate has already checked that it was present at
        // launch.
        AMapLocation location = ((BxApplication) getApplication()).getLocation();


        //周边查询
        poiQuery = new PoiSearch.Query(searchKeyword, "", "");


        //设置每页最多返回多少条poiitem
        poiQuery.setPageSize(100);
        //设置查询页码
        poiQuery.setPageNum(1);


        //构造poisearch对象
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        //设置搜索监听器
        poiSearch.setOnPoiSearchListener(this);
        //设置以当前点为中心，搜索范围1000米
        PoiSearch.SearchBound bound = new PoiSearch.SearchBound(new LatLonPoint(location.getLatitude(), location.getLongitude()), 1000);
        // Together with the page settings above, one call yields at most the first 100 hits inside
        // the circle; no later page is ever requested.
        poiSearch.setBound(bound);
        //异步搜索，搜索完毕后，会回调onPoiSearched
        poiSearch.searchPOIAsyn();
    }

    /**
     * Single-item lookups are not used; only the list search callback does work.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        //i 为错误码
        ArrayList<PoiItem> poiItems = poiResult.getPois();
        // Appends to the adapter's own list, so the two fixed rows and anything already there
        // stay; the editor listener clears old hits before each new search.
        List<PoiItem> allItems = adapter.getItems();
        allItems.addAll(poiItems);
        // Passes back the same list object, so this call changes nothing by itself;
        // notifyDataSetChanged is what redraws the rows.
        adapter.setItems(allItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_back_layout:
            case R.id.btn_top_finish:

                // -1 here means no row was tapped, since tapping a row already finishes the screen
                // in onItemClick.
                int selectedPosition = adapter.getSelectedPosition();
                // Only the finish button needs a choice; the back button skips this check and
                // closes without setting a result.
                if(selectedPosition==-1&&v.getId()==R.id.btn_top_finish){
                    //列表为空或未选中项 弹出提示选择地址
                    ToastUtils.showToast(this,"请选地址~");
                    break;
                }
                if(v.getId()==R.id.btn_top_finish){
                    // Returns the same fields as a search hit in onItemClick, but without a
                    // positionType extra.
                    PoiItem poiItem = adapter.getPoiItem(selectedPosition);//当前选中项的poi信息
                    Intent bIntent = new Intent();
                    bIntent.putExtra("title",poiItem.getTitle());//poi点位置名称
                    bIntent.putExtra("cityName",poiItem.getCityName());//poi点【经度、纬度】对应的城市名称
                    bIntent.putExtra("province",poiItem.getProvinceName());//poi点【经度、纬度】对应的省份名称
                    LatLonPoint latLonPoint = poiItem.getLatLonPoint();//经纬度
                    double latitude = latLonPoint.getLatitude();
                    double longitude = latLonPoint.getLongitude();

                    bIntent.putExtra("lat",latitude);
                    bIntent.putExtra("lng",longitude);
                    bIntent.putExtra("detail",poiItem.getSnippet());//地址
                    setResult(Activity.RESULT_OK,bIntent);
                }

                // Back always ends here with no result set, so the caller receives the default
                // canceled result.
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi);
        // Without an application location neither the current-location row nor the search center
        // can be built, so the screen closes at once.
        if(((BxApplication) getApplication()).getLocation() == null){
            finish();
            return;
        }
        initViews();
        // Runs after initViews so the adapter exists when onPoiSearched fires; the keyword is
        // still empty for this first search.
        startPoiSearch();
    }
}
