/*
 * Lets the user pick a place for a snapshot from points of interest around the device's stored
 * location, found by an AMap keyword search within a 10000 m radius. The list begins with two
 * fixed rows, "no place" and the current city, followed by the search results, so list positions
 * are offset by two from the result list. A search runs on creation with an empty keyword, on the
 * keyboard search action, and whenever the search box is cleared. Results arrive asynchronously in
 * onPoiSearched, which refills the adapter. Choosing a row sets an OK result carrying a position
 * type and, for a search result, its title, city, province, coordinates and snippet, then closes
 * the screen.
 */
package com.jalsatro.bxtrip.world;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德POI搜索
 */

public class PoiForSnapshotActivity extends FragmentActivity implements
        View.OnClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Shared between the search callback, which refills it, and the click handlers, which map list
     * positions back to results.
     */
    private PoiAdapter adapter;
    private PoiSearch.Query poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_snapshot);
        // Both the view setup and every search read coordinates from the application's stored
        // location, so without one the screen closes before reaching them.
        if (((BxApplication) getApplication()).getLocation() == null) {
            finish();
            return;
        }
        initViews();

        // An empty keyword searches everything inside the radius, so the list opens with nearby
        // places.
        searchPoi("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.act_slc_city) {//点击返回按钮
            // -1 means no row has been chosen yet.
            int selectPosition = adapter.getSelectedPosition();
            if (selectPosition == -1) {
                ToastUtils.showToast(this, BxApplication.getInstance().getString(R.string.txt_select_address));
            } else {
                // Positions 0 and 1 are the fixed "no place" and current-city rows; for them the
                // screen closes without setting any result.
                if (selectPosition < 2) {
                    finish();
                    return;
                }
                // Subtracting two skips the fixed rows: list position 2 is the first search
                // result.
                PoiItem item = adapter.getPoi(selectPosition - 2);

                Intent intent = new Intent();
                intent.putExtra("title", item.getTitle());
                intent.putExtra("cityName", item.getCityName());
                intent.putExtra("province", item.getProvinceName());
                LatLonPoint point = item.getLatLonPoint();
                double lat = point.getLatitude();
                double lng = point.getLongitude();
                // Coordinates travel as strings, e.g. a latitude of 31.23 becomes "31.23".
                intent.putExtra("lat", String.valueOf(lat));
                intent.putExtra("lng", String.valueOf(lng));
                intent.putExtra("detail", item.getSnippet());
                // Unlike the row tap handler, no positionType extra is added here.
                setResult(RESULT_OK, intent);
                finish();
            }

        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {//收到搜索回调的poi处理
        List<PoiItem> poiItems = poiResult.getPois();
        List<PoiItem> poiItemsBefore = adapter.getItems();
        // The adapter's own list is cleared and refilled in place, so earlier results are replaced
        // rather than appended to; setItems then hands back that same list object.
        poiItemsBefore.clear();;
        poiItemsBefore.addAll(poiItems);
        adapter.setItems(poiItemsBefore);
        // Makes the ListView re-query getCount and redraw; the count is results plus two, e.g. 3
        // results give 5 rows.
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        findViewById(R.id.act_slc_city).setOnClickListener(this);
        ListView lv = (ListView) findViewById(R.id.act_poi_list);
        List<PoiItem> items = new ArrayList<>();

        AMapLocation aMapLocation = ((BxApplication) getApplication()).getLocation();
        PoiItem item = new PoiItem("", null, null, null);//不使用此地点
        PoiItem locItem = new PoiItem("poiId", new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), aMapLocation.getCity(), "");//定位地点

        adapter = new PoiAdapter(this, items);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Recorded before finishing so getView marks this row with the check image.
                    adapter.selectedPosition = position;
                    Intent data = new Intent();
                    // positionType encodes the choice: 0 for "no place", 1 for the current city
                    // and 2 for a search result, which alone carries place details. Example:
                    // tapping position 4 reads result index 2, the third POI.
                    if (position == 0) {
                        data.putExtra("positionType", 0);
                    } else if (position == 1) {
                        data.putExtra("positionType", 1);
                    } else {
                        PoiItem item = adapter.getPoi(position - 2);
                        data.putExtra("positionType", 2);
                        data.putExtra("title", item.getTitle());
                        data.putExtra("cityName", item.getCityName());
                        data.putExtra("province", item.getProvinceName());
                        LatLonPoint point = item.getLatLonPoint();
                        Double lat = point.getLatitude();
                        Double lng = point.getLongitude();
                        data.putExtra("lat", lat.toString());
                        data.putExtra("lng", lng.toString());
                        data.putExtra("detail", item.getSnippet());
                    }

                    setResult(RESULT_OK, data);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final EditText searchEdit = (EditText) findViewById(R.id.act_poi_search_et);
        searchEdit.setHint(R.string.hint_search_all_scenic_spot2);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String text = v.getText().toString().trim();
                // Only the keyboard's search action with non-empty trimmed text starts a search;
                // returning false otherwise leaves the event to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!text.equals("")) {
                        AppUtils.hideKeyboard(PoiForSnapshotActivity.this, searchEdit);
                        searchPoi(text);
                        return true;
                    }
                }
                return false;
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box brings back the nearby, keyword-less list instead of leaving
                // the last search results showing.
                if (s.toString().equals(""))
                    searchPoi("");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 地点搜索,范围10000米内
     *
     * @param poiName 地点关键字
     */
    private void searchPoi(String poiName) {
        AMapLocation aMapLocation = ((BxApplication) getApplication()).getLocation();
        // A fresh query object is built for every search; page 1 with a page size of 1000 asks for
        // the results in a single page.
        poiSearch = new PoiSearch.Query(poiName, "", "");    //设置查询条件
        poiSearch.setPageSize(1000);
        poiSearch.setPageNum(1);
        PoiSearch poiSearchh = new PoiSearch(this, poiSearch);
        poiSearchh.setOnPoiSearchListener(this);
        // The bound is a circle of 10000 m around the stored location; results are delivered
        // asynchronously to onPoiSearched.
        poiSearchh.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 10000));
        poiSearchh.searchPOIAsyn();
    }

    /**
     * Adapter that puts two fixed rows ahead of the POI list; positions 0 and 1 have no PoiItem
     * behind them, so getItem returns null there and getPoi expects an index already reduced by
     * two.
     */
    class PoiAdapter extends BaseAdapter {
        private Context context;
        private List<PoiItem> items;
        /**
         * Set directly by the activity's row click listener; -1 means nothing is marked.
         */
        private int selectedPosition;

        public PoiAdapter(Context context, List<PoiItem> items) {
            this.context = context;
            this.items = items;
            selectedPosition = -1;
        }

        public List<PoiItem> getItems() {
            return items;
        }

        public void setItems(List<PoiItem> items) {
            this.items = items;
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        @Override
        public int getCount() {
            // The two extra rows are "no place" and the current city.
            return items.size() + 2;
        }

        @Override
        public Object getItem(int position) {
            return position < 2 ? null : getPoi(position - 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public PoiItem getPoi(int position) {
            return items.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call without reusing convertView, so margins set for
            // the fixed rows never carry over to result rows.
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_poi, null);
            TextView nameView = (TextView) view.findViewById(R.id.item_list_poi_tv);
            TextView infoView = (TextView) view.findViewById(R.id.item_list_poi_info);
            ImageView selectV = (ImageView) view.findViewById(R.id.item_list_poi_image);

            if (selectedPosition == position)
                selectV.setVisibility(View.VISIBLE);
            else
                selectV.setVisibility(View.GONE);

            if (position == 0) {
                nameView.setText(getString(R.string.txt_no_place));
                infoView.setText("");
                infoView.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameView.getLayoutParams();
                // Fixed rows hide the info line, so the name gets 15 dp margins above and below in
                // its place.
                layoutParams.bottomMargin = DensityUtils.dp2px(BxApplication.getInstance(), 15.0F);
                layoutParams.topMargin = DensityUtils.dp2px(BxApplication.getInstance(), 15.0F);
            } else if (position == 1) {
                // Reads the city from the application's stored location, which onCreate already
                // required to be present.
                nameView.setText(((BxApplication) getApplication()).getLocation().getCity());
                infoView.setText("");
                infoView.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nameView.getLayoutParams();
                layoutParams.bottomMargin = DensityUtils.dp2px(BxApplication.getInstance(), 15.0F);
                layoutParams.topMargin = DensityUtils.dp2px(BxApplication.getInstance(), 15.0F);
            } else {
                // Result rows show the POI title with its snippet as the second line.
                PoiItem item = items.get(position - 2);
                String name = item.getTitle();
                String info = item.getSnippet();
                nameView.setText(name);
                infoView.setText(info);
            }


            return view;
        }
    }
}
