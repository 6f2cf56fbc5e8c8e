/*
 * Shows a full-screen AMap 2D map covered with price-labelled markers and a set of filter
 * controls. onCreate connects the MapView to the activity lifecycle, then initMap registers the
 * camera listeners and initViews binds the buttons and draws the first markers. Each finished
 * camera move calls refreshMarkers again, which clears the map and redraws nine markers from one
 * of two fixed coordinate sets, chosen by zoom level. Button taps go through onClick, which either
 * opens a popup from showBarDialog with one of five sections visible, or swaps visibility between
 * the map, a list and the filter panel.
 */
package com.jalsatro.bxtrip.world;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.HomeListAdapter;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.widget.SwitchButton;
import com.jalsatro.bxtrip.world.adapter.CheckListAdapter;
import com.jalsatro.bxtrip.world.adapter.DateListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener: every view registered in initViews reports to onClick, which
 * dispatches on the view id.
 */
public class WorldMapActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate before anything else touches it; the lifecycle overrides and refreshMarkers
     * all dereference it.
     */
    private MapView mapView = null;
    /**
     * Built in initViews over an empty list and kept here so the list shown by btn_toggle_map has
     * an adapter.
     */
    private HomeListAdapter mapListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_world);
        mapView = findViewById(R.id.frg_map);
        // The MapView must get onCreate with the saved state before initMap and initViews call
        // getMap, so this order matters.
        mapView.onCreate(savedInstanceState);
        initMap();
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs each activity lifecycle callback forwarded, here and in onResume and
        // onPause, to manage its own rendering.
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void initMap() {
        // Declared final so the anonymous load listener below can capture it.
        final AMap aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Starts the view at zoom 5, which is above the clustering threshold, so the first
                // camera-finish callback draws the normal set.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(5f));
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                float zoom = cameraPosition.zoom;
                Log.i("--->", "缩放比例：" + zoom);
                // Below zoom 4 the cluster coordinates are used. For example, zoom 3.5 calls
                // refreshMarkers(true), while zoom 4.0 or 5 calls refreshMarkers(false).
                if(zoom < 4) {
                    refreshMarkers(true);
                } else {
                    refreshMarkers(false);
                }
            }
        });
        //地图界面控件设置
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setScaleControlsEnabled(true);
    }

    /**
     * 在地图上标注城市信息 isCluster 为true时使用另一组坐标标注
     */
    private void refreshMarkers(boolean isCluster) {
        // Four parallel arrays of nine entries each. The loop bounds on longitude.length, so the
        // other three must be at least that long or indexing throws.
        double[] longitude = {39.99252,39.978234,39.998293,40.004087,40.001442,39.989105,39.989098,39.998439,39.979590};
        double[] latitude = {116.336170,116.352343,116.348904,116.353915,116.353915,116.360200,116.360201,116.324219,116.352792};
        double[] clong = {20.762046,20.303367,19.688133,26.411766,85.924705,56.745017,32.838767,25.169045,53.053611};
        double[] clati = {53.387350,50.232194,13.751270,10.745498,57.988382,34.891461,51.073253,49.227132,55.642438};

        List<Map<String, Object>> markerData = new ArrayList<>();
        for (int i = 0; i < longitude.length; i++) {
            Map<String, Object> city = new HashMap<>();
            // Keys are filled as the names stand: "lng" takes the latitude array entry (116.336170
            // for the first city) and "lat" takes the longitude array entry (39.99252).
            city.put("lng", latitude[i]);
            city.put("lat", longitude[i]);
            city.put("clng", clong[i]);
            city.put("clat", clati[i]);
            // Every marker carries the same price text.
            city.put("price", "￥1024");
            markerData.add(city);
        }

        AMap aMap = mapView.getMap();
        // Removes every marker drawn by the previous call; without it, each camera move would
        // stack another nine markers on the map.
        aMap.clear();

        for(int i = 0; i < markerData.size(); i++) {
            Map<String, Object> cityMap = markerData.get(i);
            // The map values are boxed Doubles, so these casts unbox them; a missing key would
            // throw a NullPointerException here.
            double lng = isCluster ? (double)cityMap.get("clng") : (double)cityMap.get("lng");
            double lat = isCluster ? (double)cityMap.get("clat") : (double)cityMap.get("lat");
            String price = cityMap.get("price").toString();
            // LatLng takes latitude first, so the first city lands at latitude 39.99252, longitude
            // 116.336170, or at 53.387350, 20.762046 when clustering.
            LatLng latLng = new LatLng(lat, lng);

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(price);
            markerOptions.draggable(false);
            View infoWindowsView = createInfoView(this, price);
            // The inflated view is rendered into the marker's bitmap, so the price appears on the
            // map as the marker image itself.
            markerOptions.icon(BitmapDescriptorFactory.fromView(infoWindowsView));
            aMap.addMarker(markerOptions);
        }
    }

    /**
     * 创建一个InfoView
     */
    private View createInfoView(Context context, final String price) {
        // Inflated with no parent because the view is only rasterised into a bitmap and never
        // attached to a hierarchy.
        View view = LayoutInflater.from(context).inflate(R.layout.view_map_info_win, null);
        TextView tvPrice = view.findViewById(R.id.view_map_tv);
        tvPrice.setText(price);

        return view;
    }

    /**
     * Builds a fresh popup on each call; layoutIdx 0 to 3 reveals the matching section, and any
     * other value reveals the fifth.
     */
    private void showBarDialog(int layoutIdx) {
        Context mContext = this;
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_world_bar_layout, null, false);
        LinearLayout dlgLayout1 = mView.findViewById(R.id.dlg_layout1);
        LinearLayout dlgLayout2 = mView.findViewById(R.id.dlg_layout2);
        LinearLayout dlgLayout3 = mView.findViewById(R.id.dlg_layout3);
        LinearLayout dlgLayout4 = mView.findViewById(R.id.dlg_layout4);
        LinearLayout dlgLayout5 = mView.findViewById(R.id.dlg_layout5);
        if(layoutIdx == 0) {
            dlgLayout1.setVisibility(View.VISIBLE);
        } else if(layoutIdx == 1) {
            dlgLayout2.setVisibility(View.VISIBLE);
        } else if(layoutIdx == 2) {
            dlgLayout3.setVisibility(View.VISIBLE);
        } else if(layoutIdx == 3) {
            dlgLayout4.setVisibility(View.VISIBLE);
        } else {
            dlgLayout5.setVisibility(View.VISIBLE);
        }
        // The final true makes the popup focusable, so it takes touch and key input while shown.
        final PopupWindow window = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        window.setTouchable(true);
        // Always anchored under the flight button, whichever button opened it.
        window.showAsDropDown(findViewById(R.id.frg_map_show_flight), 0, 0);

        final TextView flightTime = mView.findViewById(R.id.dialog_world_bar_flight_time);
        SeekBar seekBarFlightTime = mView.findViewById(R.id.dialog_world_bar_flight_time_prg);
        seekBarFlightTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Shows the raw progress value with a day suffix; for example, progress 7 displays
                // 7 followed by the day character.
                flightTime.setText(i+"天");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        final TextView flightHours = mView.findViewById(R.id.dialog_world_bar_flight_hours);
        SeekBar seekBarFlightHours = mView.findViewById(R.id.dialog_world_bar_flight_hours_prg);
        seekBarFlightHours.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 25 shows a fixed any-time label instead of a number; every other value
                // shows the progress with an hour suffix.
                String hours = i==25 ? "任意时间" : i + "小时";
                flightHours.setText(hours);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SwitchButton sb = mView.findViewById(R.id.dialog_world_bar_flight_single);

        ListView dlgListView = mView.findViewById(R.id.dlg_list_view);
        // Five entries starting at the current calendar year.
        List<String> items = getYearOptions(5);
        DateListAdapter mApt = new DateListAdapter(this, items);
        dlgListView.setAdapter(mApt);

        TextView searchFlightBtn = mView.findViewById(R.id.btn_dialog_world_bar_search_flight);
        searchFlightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the popup; the filter values chosen inside it are not read here.
                window.dismiss();
            }
        });

        ListView dlgTempListView = mView.findViewById(R.id.dlg_tmp_list_view);
        // Starts with the first option, index 0, checked.
        final CheckListAdapter tempApt = new CheckListAdapter(this, getTempOptions(0));
        dlgTempListView.setAdapter(tempApt);
        dlgTempListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Enforces single selection: the tapped row is marked "yes" and every other row
                // "no", then notifyDataSetChanged redraws the list.
                List<Map<String, Object>> list = tempApt.getItems();
                for(int j = 0; j < list.size(); j++) {
                    if(j == i) {
                        list.get(i).put("check", "yes");
                    } else {
                        list.get(j).put("check", "no");
                    }
                }
                tempApt.setItems(list);
                tempApt.notifyDataSetChanged();
            }
        });

        ListView dlgAreaListView = mView.findViewById(R.id.dlg_area_list_view);
        // Same single-choice pattern as the temperature list, starting with continent 0 checked.
        final CheckListAdapter areaApt = new CheckListAdapter(this, getContinentOptions(0));
        dlgAreaListView.setAdapter(areaApt);
        dlgAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                List<Map<String, Object>> list = areaApt.getItems();
                for(int j = 0; j < list.size(); j++) {
                    if(j == i) {
                        list.get(i).put("check", "yes");
                    } else {
                        list.get(j).put("check", "no");
                    }
                }
                areaApt.setItems(list);
                areaApt.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns y consecutive years starting at the current one, each with a year suffix; y of 0 or
     * less yields an empty list.
     */
    private List<String> getYearOptions(int y) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        List<String> ls = new ArrayList<>();
        for(int i = 0; i < y; i++) {
            ls.add((year+i) + "年");
        }
        return ls;
    }

    /**
     * Each option is a map with "check", "id" and "name" keys. The id equals the array index, and
     * only the entry whose index equals check is "yes"; an out-of-range check leaves every entry
     * "no".
     */
    private List<Map<String, Object>> getTempOptions(int check) {
        String[] names = {"任何气温", "冷(13°C或更低)", "暖(14°C到26°C)", "热(27°C或更高)"};
        List<Map<String, Object>> list = new ArrayList<>();

        for(int i = 0; i < names.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("check", i == check ? "yes" : "no");
            map.put("id", i);
            map.put("name", names[i]);
            list.add(map);
        }

        return list;
    }

    /**
     * Same row shape as getTempOptions, with five continent names.
     */
    private List<Map<String, Object>> getContinentOptions(int check) {
        String[] names = {"北美洲", "欧洲", "亚洲", "南美洲", "大洋洲"};
        List<Map<String, Object>> list = new ArrayList<>();

        for(int i = 0; i < names.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("check", i == check ? "yes" : "no");
            map.put("id", i);
            map.put("name", names[i]);
            list.add(map);
        }

        return list;
    }

    /**
     * 初始化通用控件
     */
    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        // Every one of these clicks is handled by this activity's onClick.
        findViewById(R.id.frg_map_show_flight).setOnClickListener(this);
        findViewById(R.id.frg_map_show_calendar).setOnClickListener(this);
        findViewById(R.id.frg_map_show_price).setOnClickListener(this);
        findViewById(R.id.frg_map_show_weather).setOnClickListener(this);
        findViewById(R.id.frg_map_show_world).setOnClickListener(this);
        findViewById(R.id.frg_map_flt).setOnClickListener(this);
        findViewById(R.id.btn_close_filter_view).setOnClickListener(this);
        findViewById(R.id.btn_dialog_world_bar_search_flight).setOnClickListener(this);
        findViewById(R.id.btn_toggle_map).setOnClickListener(this);
        findViewById(R.id.btn_toggle_map1).setOnClickListener(this);
        findViewById(R.id.add_travel_note).setOnClickListener(this);
        findViewById(R.id.add_travel_note1).setOnClickListener(this);
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        final TextView flightPrice = findViewById(R.id.dialog_world_bar_flight_price);
        SeekBar seekBarPrice = findViewById(R.id.dlg_seek_price);
        seekBarPrice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Shows the slider progress directly as the price after the currency sign, so
                // progress 500 reads ￥500.
                flightPrice.setText("￥" + i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ListView list = findViewById(R.id.frg_map_list);
        // The item width is 58% of the screen width minus dp2px of 20, truncated to int; with a
        // 1080 px screen and 60 px for that margin, 1020 * 0.58 = 591.6, passed as 591.
        double itw = Double.valueOf(DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 20.0F)) * 0.58;
        ArrayList<Map<String, Object>> listData = new ArrayList<>();
        // The truncated width from above is handed to the adapter along with the initially empty
        // data list.
        mapListAdapter = new HomeListAdapter(this, listData, (int)itw);
        list.setAdapter(mapListAdapter);

        double[] longitude = {39.99252,39.978234,39.998293,40.004087,40.001442,39.989105,39.989098,39.998439,39.979590};
        double[] latitude = {116.336170,116.352343,116.348904,116.353915,116.353915,116.360200,116.360201,116.324219,116.352792};
        double[] clong = {20.762046,20.303367,19.688133,26.411766,85.924705,56.745017,32.838767,25.169045,53.053611};
        double[] clati = {53.387350,50.232194,13.751270,10.745498,57.988382,34.891461,51.073253,49.227132,55.642438};


        // Draws the non-cluster set immediately, before the map-loaded and camera callbacks fire.
        refreshMarkers(false);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.btn_back_layout:{
                finish();
                break;
            }
            case R.id.frg_map_show_flight: {
                // The five filter buttons map in order to popup sections 0 through 4.
                showBarDialog(0);
                break;
            }
            case R.id.frg_map_show_calendar: {
                showBarDialog(1);
                break;
            }
            case R.id.frg_map_show_price: {
                showBarDialog(2);
                break;
            }
            case R.id.frg_map_show_weather: {
                showBarDialog(3);
                break;
            }
            case R.id.frg_map_show_world: {
                showBarDialog(4);
                break;
            }
            case R.id.frg_map_flt: {
                // The filter button hides itself while the filter panel is open; the close and
                // search cases below restore it.
                view.setVisibility(View.GONE);
                findViewById(R.id.filter_view).setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btn_close_filter_view:
            case R.id.btn_dialog_world_bar_search_flight: {
                findViewById(R.id.frg_map_flt).setVisibility(View.VISIBLE);
                findViewById(R.id.filter_view).setVisibility(View.GONE);
                break;
            }
            // Switches to list mode by hiding the map and swapping the two button rows;
            // btn_toggle_map1 reverses exactly these four changes.
            case R.id.btn_toggle_map: {
                findViewById(R.id.frg_map_list).setVisibility(View.VISIBLE);
                findViewById(R.id.f_btns_layout1).setVisibility(View.VISIBLE);
                findViewById(R.id.f_btns_layout).setVisibility(View.GONE);
                mapView.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_toggle_map1: {
                findViewById(R.id.frg_map_list).setVisibility(View.GONE);
                findViewById(R.id.f_btns_layout1).setVisibility(View.GONE);
                findViewById(R.id.f_btns_layout).setVisibility(View.VISIBLE);
                mapView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

}
