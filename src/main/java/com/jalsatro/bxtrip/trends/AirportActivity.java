/*
 * Lets the user pick a city from domestic and international lists with history, hot and
 * letter-grouped entries, and supports keyword search. onCreate reads the "isSence" extra, builds
 * the list in initViews, then starts one of two network loads. RequestManager calls back onSuccess
 * or onError with a type of 1 (all flight cities), 2 (user cities) or 3 (search), and the map
 * payload is routed into fillCityList, bindCityList or showSearchResults, each of which pushes
 * data into the shared AirportAdapter. A tapped row or an adapter callback ends in selectCity. In
 * scenic mode selectCity may open a scenic page and record the pick in the SharedPreferences
 * history that loadHistoryAirports reads back; otherwise it returns code, name and type to the
 * caller.
 */
package com.jalsatro.bxtrip.trends;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.AirportBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.ScenicCityActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.FlightTrendsHelper;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.SideBar;
import com.jalsatro.bxtrip.world.ScenicActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

/**
 * Acts as the back-button click listener, the network ResultListener for all three requests and
 * the adapter's selection listener, so every result path ends inside this class.
 */
public class AirportActivity extends BaseActivity implements View.OnClickListener, ResultListener,AirportAdapter.OnAirportSelectedListener{
    private ListView listView;
    private SideBar sideBar;
    private TextView dialogText;
    /**
     * Shared by every loader; each loader replaces part of its data and then notifies it, so the
     * list view reflects the last response handled.
     */
    private AirportAdapter adapter;

    /**
     * Underline under the two tabs; initViews sets its width to half the screen and switchTab
     * slides it by that amount.
     */
    private ImageView cursorView;        // 游标
    /**
     * Starts at 0, the domestic tab, and is updated at the end of switchTab.
     */
    private int currentTab; // 当前tab
    private int cursorWidth;

    /**
     * Set from the "isSence" extra in onCreate before initViews runs, since both initViews and
     * selectCity branch on it.
     */
    private boolean isScenic = false;

    private void initViews() {
        AppUtils.fitStatusBarView(this,findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_airport).setOnClickListener(this);
        listView = findViewById(R.id.act_airport_list_view);
        // Two empty beans lead each list handed to the adapter; the side bar maps History to row 0
        // and Hot to row 1 and subtracts 2 for letter sections, matching these two leading
        // entries.
        List<AirportBean> headerData = new ArrayList<>();
        headerData.add(new AirportBean());
        headerData.add(new AirportBean());

        List<AirportBean> historyApts;
        List<AirportBean> internationalApts = new ArrayList<>();

        Intent startIntent = getIntent();
        String startCode = startIntent.getStringExtra("startCode");
        String endCode = startIntent.getStringExtra("endCode");

        // 加载本地数据
        if (isScenic) {
            // In scenic mode the history comes from the two SharedPreferences stores written by
            // saveHistory, domestic for the main list and abroad for the international list;
            // nothing is marked checked here.
            historyApts = loadHistoryAirports(false);

            internationalApts = loadHistoryAirports(true);
        }else {
            // Otherwise history comes from FlightTrendsHelper, and any entry whose code equals the
            // caller's startCode or endCode extra is marked checked; null extras match nothing.
            historyApts = FlightTrendsHelper.getAirportHistory(this);   // history airports data
            for (int i = 0; i < historyApts.size(); i++) {
                String cityCode = historyApts.get(i).getAirportCode();
                if (startCode != null && startCode.equals(cityCode)) {
                    historyApts.get(i).setChecked(true);

                }
                if (endCode != null && endCode.equals(cityCode)) {
                    historyApts.get(i).setChecked(true);
                }

            }

        }




        // Starts empty; search results are supplied later through adapter.setData.
        List<AirportBean> searchApts = new ArrayList<>();
        adapter = new AirportAdapter(this,headerData,historyApts,searchApts,internationalApts);
        adapter.setOnAirportSelectedListener(this);
        listView.setAdapter(adapter);

        sideBar = findViewById(R.id.side_bar);
        dialogText = findViewById(R.id.txt_dialog);
        sideBar.setTextView(dialogText);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The touched entry is first compared with the localized history and hot labels,
                // so those two entries jump to fixed rows before any letter lookup.
                if (s.equals(getString(R.string.textHistory))) {
                    listView.setSelection(0);
                } else if (s.equals(getString(R.string.textHot))) {
                    listView.setSelection(1);
                } else {
                    // A result of -1 means no section starts with that letter, and the list stays
                    // where it is. Example: if the adapter reports position 12 for 'B', the list
                    // scrolls to row 10.
                    int pos = adapter.getPositionForSection(s.charAt(0));
                    if (pos != -1) {
                        listView.setSelection(pos - 2);
                    }

                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped bean's abroad flag decides the type that selectCity returns.
                AirportBean airportBean = adapter.getItem(i);
                String code = airportBean.getAirportCode();
                String name = airportBean.getAirportName();
                boolean isIntr = airportBean.isAbroadCity();
                selectCity(code, name,isIntr);
            }
        });


        // search edit text
        final EditText searchEdit = (EditText) findViewById(R.id.airport_search_et);
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the Enter key triggers a search, after the keyboard is hidden; blank or
                // whitespace-only input sends no request. Returning false lets the key event
                // continue to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    AppUtils.hideKeyboard(AirportActivity.this,searchEdit);
                    String keyWord = searchEdit.getText().toString().trim();
                    if (!keyWord.equals("")) {
                        searchCities(keyWord);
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

                // Clearing the field is the only path back out of search mode; the adapter then
                // shows the normal lists again.
                if (s.length() == 0) {
                    adapter.setSearchMode(false);
                    adapter.notifyDataSetInvalidated();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // cursor
        cursorView = (ImageView) findViewById(R.id.cursor);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The two tabs share the screen width. Example: on a 1080 px wide display the cursor is
        // 540 px wide and 2 dp tall, and it slides between x 0 and x 540.
        cursorWidth = dm.widthPixels / 2;

        LinearLayout.LayoutParams cursorParams = new LinearLayout.LayoutParams(cursorWidth, DensityUtils.dp2px(this, 2.0F));
        cursorParams.gravity = Gravity.LEFT;
        cursorView.setLayoutParams(cursorParams);
        // change tab
        RadioGroup radioGroup = findViewById(R.id.frg_dym_radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The first radio button maps to tab 0 (domestic) and the second to tab 1
                // (international).
                switch (i) {
                    case R.id.frg_f_rb1:
                        switchTab(0);
                        break;
                    case R.id.frg_f_rb2:
                        switchTab(1);
                        break;
                    default:
                        break;
                }
            }
        });

    }


    /**
     * Switches the adapter between domestic and international data and slides the cursor. An
     * animation is built and the adapter updated only when the other tab was current. fillAfter
     * keeps the cursor at its new place after the 200 ms animation, and currentTab is written last
     * so the next call compares against this tab.
     */
    private void switchTab(int tab) {
        int offset = cursorWidth;
        Animation animation = null;
        switch (tab) {
            case 0:
                if (currentTab == 1) {
                    animation = new TranslateAnimation(offset, 0, 0, 0);
                    adapter.setAbroadTab(false);
                    adapter.notifyDataSetChanged();
                }
                break;
            case 1:
                if (currentTab == 0) {
                    animation = new TranslateAnimation(0, offset, 0, 0);
                    adapter.setAbroadTab(true);
                    adapter.notifyDataSetInvalidated();
                }
                break;
            default:
                break;
        }
        animation.setFillAfter(true);
        animation.setDuration(200);
        cursorView.startAnimation(animation);
        currentTab = tab;
    }

    /**
     * Requests the full flight city list without a token; a loading dialog is shown, and the reply
     * arrives in onSuccess as type 1.
     */
    private void loadCityData(int type) {
        ApiService api = new RequestManager().createRetrofit("http://203.0.113.10:8080/").create(ApiService.class);
        Call<Map<String, Object>> call = api.getFlightCities();
        new RequestManager().enqueueWithLoading(call, this, 1, "正在加载数据", true, this);
    }

    /**
     * Builds a client that carries the logged-in user's token and second token, then requests
     * cities as type 2. The bean from AppUtils.loadLoginUser is dereferenced directly, so a
     * logged-in user is required here.
     */
    private void loadUserCities() {
        UserBean userBean = AppUtils.loadLoginUser(this);

        ApiService apiService = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(), userBean.getAbsTk()).create(ApiService.class);

        Map<String, Object> data = new HashMap<>();
        data.put("userName", "");
        Call<Map<String, Object>> call = apiService.getCities(data);
        new RequestManager().enqueueWithLoading(call, this, 2, "正在加载数据", true, this);
    }

    /**
     * Sends the trimmed keyword under "keyWord"; the reply is handled in onSuccess as type 3.
     */
    private void searchCities(String keyWord) {
        ApiService apiService = new RequestManager().createRetrofit("http://203.0.113.10:8080/").create(ApiService.class);
        Map<String, Object> data = new HashMap<>();
        data.put("keyWord", keyWord);
        Call<Map<String, Object>> call = apiService.searchCities(data);
        new RequestManager().enqueueWithLoading(call, this, 3, "正在加载数据...", true, this);
    }

    /**
     * 处理历史记录
     * @param cityName
     * @param cityCode
     * @param isInt
     */
    private void saveHistory(String cityName, String cityCode, boolean isInt) {
        // Domestic and abroad picks go to separate preference files, each holding one
        // comma-separated string of "name-code" entries under "scenic_str", newest first.
        SharedPreferences sp = getSharedPreferences(isInt ? "scenic_aboard_sp" : "scenic_inner_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String newCityInfo = cityName + "-" + cityCode;
        String localCityInfo = sp.getString("scenic_str", "");
        if (!localCityInfo.equals("")) {
            // Wrapping the stored string in commas lets an exact earlier copy of the new entry be
            // removed wherever it sits; leading and trailing commas are then stripped. Example:
            // stored "A-1,B-2,C-3" and new "B-2" give rest "A-1,C-3" and the new string
            // "B-2,A-1,C-3".
            String rest = ("," + localCityInfo + ",").replace("," + newCityInfo + ",", ",").replaceAll("^,+|,+$", "");
            newCityInfo = rest.isEmpty() ? newCityInfo : newCityInfo + "," + rest;
            newCityInfo = newCityInfo.replace(",,", ",");

            int start = 0;
            // When the list now has six entries, the oldest one, after the last comma, is cut, so
            // a list that starts with at most five stays at five. Example:
            // "F-6,A-1,B-2,C-3,D-4,E-5" becomes "F-6,A-1,B-2,C-3,D-4".
            if (newCityInfo.split(",").length > 5) {
                int end = newCityInfo.lastIndexOf(",");
                newCityInfo = newCityInfo.substring(start, end);

            }

        }

        editor.putString("scenic_str", newCityInfo);
        // commit writes synchronously, so the history is stored before selectCity goes on.
        editor.commit();
    }

    /**
     * 处理查询城市数据
     * @param result
     */
    private void showSearchResults(Map<String, Object> result) {
        // Both search lists start with two empty beans, like every other list given to the
        // adapter; each city in the reply is added, and none is marked checked here.
        List searchDomesticData = new ArrayList();
        searchDomesticData.add(new AirportBean());
        searchDomesticData.add(new AirportBean());

        List domesticData;
        if (result.get("domestic") == null) {
            domesticData = new ArrayList();
        } else {
            // Each group in the reply holds a "startChar" letter and a "cities" list; missing city
            // fields become empty strings, but every group must carry both keys.
            domesticData = (List) result.get("domestic");   // domestic flight data
        }
        for (int i = 0; i < domesticData.size(); i++) {
            Map rs = (Map) domesticData.get(i);
            List cities = (List) rs.get("cities");
            String startChar = rs.get("startChar").toString();  // 分类关键字
            for (int k = 0; k < cities.size(); k++) {
                Map city = (Map) cities.get(k);
                String cityCode = city.get("cityCode") == null ? "" : city.get("cityCode").toString();
                String cityNameCn = city.get("cityNameChinese") == null ? "" : city.get("cityNameChinese").toString();
                String cityNameEn = city.get("cityNameEnglish") == null ? "" : city.get("cityNameEnglish").toString();

                AirportBean aptBean = new AirportBean();
                aptBean.setAbroadCity(false);
                aptBean.setSortLetters(startChar);
                aptBean.setAirportCode(cityCode);
                aptBean.setAirportName(cityNameCn);
                aptBean.setAirportNameEn(cityNameEn);

                searchDomesticData.add(aptBean);
            }
        }   // domestic data

        List searchInternationalData ;
        if (result.get("internation") == null) {
            searchInternationalData = new ArrayList();
        } else {
            searchInternationalData = (List) result.get("internation");
        }
        List intrData = new ArrayList();    // 用户查询的国际城市数据
        intrData.add(new AirportBean());
        intrData.add(new AirportBean());
        for (int i = 0; i < searchInternationalData.size(); i++) {
            Map rs = (Map) searchInternationalData.get(i);
            List cities = (List) rs.get("cities");
            String startChar = rs.get("startChar").toString();  // 分类关键字
            for (int k = 0; k < cities.size(); k++) {
                Map city = (Map) cities.get(k);
                String cityCode = city.get("cityCode") == null ? "" : city.get("cityCode").toString();
                String cityNameCn = city.get("cityNameChinese") == null ? "" : city.get("cityNameChinese").toString();
                String cityNameEn = city.get("cityNameEnglish") == null ? "" : city.get("cityNameEnglish").toString();

                AirportBean aptBean = new AirportBean();
                aptBean.setAbroadCity(true);
                aptBean.setSortLetters(startChar);
                aptBean.setAirportCode(cityCode);
                aptBean.setAirportName(cityNameCn);
                aptBean.setAirportNameEn(cityNameEn);

                intrData.add(aptBean);
            }
        } // international data


        // setData replaces what the adapter shows, and search mode keeps these lists displayed
        // until the field is cleared.
        adapter.setData(searchDomesticData, intrData);
        adapter.setSearchMode(true);
        adapter.notifyDataSetChanged();

    }

    /**
     * Handles the user-city reply (type 2) for one tab. Letter groups are read as in fillCityList,
     * but here each hot entry is itself a flat city record rather than a group with a "cities"
     * list. Entries that match the caller's startCode or endCode are marked checked.
     */
    private void bindCityList(Map<String, Object> result, int tab) {
        Intent intent = getIntent();
        String startCode = intent.getStringExtra("startCode");
        String endCode = intent.getStringExtra("endCode");

        List domesticData ;
        List cities;
        List hotCities;
        String cityCode,cityNameCn,cityNameEn,startChar;
        List resultData = new ArrayList();
        resultData.add(new AirportBean());
        resultData.add(new AirportBean());

        // The tab only chooses which pair of keys is read and the abroad flag; the parsing below
        // is the same for both tabs.
        if (tab == TAB_DOMESTIC) {
            if (result.get("domestic") == null) {
                domesticData = new ArrayList();
            } else {
                domesticData = (List) result.get("domestic");   // domestic flight data
            }

            if (result.get("domesticHot") == null) {
                hotCities = new ArrayList();
            } else {
                hotCities = (List) result.get("domesticHot");
            }
        } else {
            if (result.get("internation") == null) {
                domesticData = new ArrayList();
            } else {
                domesticData = (List) result.get("internation");
            }

            if (result.get("internationHot") == null) {
                hotCities = new ArrayList();
            } else {
                hotCities = (List) result.get("internationHot");
            }
        }

        for (int i = 0; i < domesticData.size(); i++) {
            Map rs = (Map) domesticData.get(i);
            cities = (List) rs.get("cities");
            startChar = rs.get("startChar").toString();  // 分类关键字
            for (int k = 0; k < cities.size(); k++) {
                Map city = (Map) cities.get(k);
                cityCode = city.get("cityCode") == null ? "" : city.get("cityCode").toString();
                cityNameCn = city.get("cityNameChinese") == null ? "" : city.get("cityNameChinese").toString();
                cityNameEn = city.get("cityNameEnglish") == null ? "" : city.get("cityNameEnglish").toString();

                AirportBean aptBean = new AirportBean();
                if (startCode != null && startCode.equals(cityCode)) {
                    aptBean.setChecked(true);
                }
                if (endCode != null && endCode.equals(cityCode)) {
                    aptBean.setChecked(true);
                }
                aptBean.setAbroadCity(tab == TAB_INTERNATIONAL);
                aptBean.setSortLetters(startChar);
                aptBean.setAirportCode(cityCode);
                aptBean.setAirportName(cityNameCn);
                aptBean.setAirportNameEn(cityNameEn);

                resultData.add(aptBean);
            }   // cities
        }

        List hot = new ArrayList();  //热门数据
        for (int i = 0; i < hotCities.size(); i++) {
            Map rs = (Map) hotCities.get(i);
            cityCode = rs.get("cityCode") == null ? "" : rs.get("cityCode").toString();
            cityNameCn = rs.get("cityNameChinese") == null ? "" : rs.get("cityNameChinese").toString();
            cityNameEn = rs.get("cityNameEnglish") == null ? "" : rs.get("cityNameEnglish").toString();

            AirportBean aptBean = new AirportBean();
            aptBean.setAbroadCity(tab == TAB_INTERNATIONAL);
            aptBean.setAirportCode(cityCode);
            aptBean.setAirportName(cityNameCn);
            aptBean.setAirportNameEn(cityNameEn);

            if (startCode != null && startCode.equals(cityCode)) {
                aptBean.setChecked(true);
            }
            if (endCode != null && endCode.equals(cityCode)) {
                aptBean.setChecked(true);
            }

            hot.add(aptBean);

        }

        // Each tab has its own slot in the adapter, so calling this method once per tab fills
        // both.
        if (tab == TAB_DOMESTIC) {
            adapter.setDomesticData(resultData, hot);
        } else {
            adapter.setInternationalData(resultData, hot);
        }


        adapter.notifyDataSetChanged();

    }


    /**
     * Handles the type 1 reply by filling both tabs from the same map, domestic first.
     */
    private void showCityData(Map<String, Object> result) {
        // 国内
        fillCityList(result, TAB_DOMESTIC);
        // 国际
        fillCityList(result, TAB_INTERNATIONAL);
    }

    /**
     * Works like bindCityList, but a missing "cities" list is treated as empty, and each hot entry
     * is a group whose nested "cities" are flattened into the hot list.
     */
    private void fillCityList(Map<String, Object> result, int tab) {
        Intent intent = getIntent();
        String startCode = intent.getStringExtra("startCode");
        String endCode = intent.getStringExtra("endCode");

        List resultData = new ArrayList();
        resultData.add(new AirportBean());
        resultData.add(new AirportBean());

        List cities;
        String cityCode;
        String cityNameCn;
        String cityNameEn;
        String startChar;

        List domesticData ;
        List hotCitiesData ;
        boolean isAbroad;
        if (tab == TAB_DOMESTIC) {
            domesticData = result.get("domestic") == null ? new ArrayList() : (List) result.get("domestic");   // domestic flight data
            hotCitiesData = result.get("domesticHot") == null ? new ArrayList() : (List) result.get("domesticHot");   // hot domestic city data

            isAbroad = false;       //是否为国外

        } else {
            domesticData = result.get("internation") == null ? new ArrayList() : (List) result.get("internation");   // international flight data
            hotCitiesData = result.get("internationHot") == null ? new ArrayList() : (List) result.get("internationHot");   // hot international city data

            isAbroad = true;
        }

        for (int i = 0; i < domesticData.size(); i++) {
            Map rs = (Map) domesticData.get(i);
            // A group without "cities" adds no beans, yet its "startChar" is still read.
            cities = rs.get("cities") == null ? new ArrayList() : (List) rs.get("cities");
            startChar = rs.get("startChar").toString();  // 分类关键字
            for (int k = 0; k < cities.size(); k++) {
                Map city = (Map) cities.get(k);
                cityCode = city.get("cityCode") == null ? "" : city.get("cityCode").toString();
                cityNameCn = city.get("cityNameChinese") == null ? "" : city.get("cityNameChinese").toString();
                cityNameEn = city.get("cityNameEnglish") == null ? "" : city.get("cityNameEnglish").toString();

                AirportBean aptBean = new AirportBean();
                if (startCode != null && startCode.equals(cityCode)) {
                    aptBean.setChecked(true);
                }
                if (endCode != null && endCode.equals(cityCode)) {
                    aptBean.setChecked(true);
                }
                aptBean.setAbroadCity(isAbroad);
                aptBean.setSortLetters(startChar);
                aptBean.setAirportCode(cityCode);
                aptBean.setAirportName(cityNameCn);
                aptBean.setAirportNameEn(cityNameEn);

                resultData.add(aptBean);
            }   // cities
        }

        List hot = new ArrayList();  //热门数据
        for (int i = 0; i < hotCitiesData.size(); i++) {
            Map rs = (Map) hotCitiesData.get(i);
            // Hot data arrives grouped here; each nested city becomes one hot bean without sort
            // letters.
            List citError = rs.get("cities") == null ? new ArrayList() : (List) rs.get("cities");
            for (int c = 0; c < citError.size(); c++) {
                Map city = (Map) citError.get(c);
                cityCode = city.get("cityCode") == null ? "" : city.get("cityCode").toString();
                cityNameCn = city.get("cityNameChinese") == null ? "" : city.get("cityNameChinese").toString();
                cityNameEn = city.get("cityNameEnglish") == null ? "" : city.get("cityNameEnglish").toString();

                AirportBean aptBean = new AirportBean();
                aptBean.setAbroadCity(isAbroad);
                aptBean.setAirportCode(cityCode);
                aptBean.setAirportName(cityNameCn);
                aptBean.setAirportNameEn(cityNameEn);
                if (startCode != null && startCode.equals(cityCode)) {
                    aptBean.setChecked(true);
                }
                if (endCode != null && endCode.equals(cityCode)) {
                    aptBean.setChecked(true);
                }

                hot.add(aptBean);
            }
        }

        // 设置数据
        if (tab == TAB_DOMESTIC) {
            adapter.setDomesticData(resultData, hot);
        } else {
            adapter.setInternationalData(resultData, hot);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 选择城市后跳转景区页面或返回结果
     */
    private void selectCity(String code, String name, boolean isAbroad) {

        // In scenic mode with neither the changeCity nor the selectCity extra, this screen opens a
        // scenic page and stays open; in every other case the pick is returned to the caller and
        // the screen closes.
        if (isScenic) {
            Intent intent;
            if (!getIntent().getBooleanExtra("changeCity", false) && !getIntent().getBooleanExtra("selectCity", false)) {

                // The cityScenic extra selects ScenicCityActivity, started without a result;
                // otherwise ScenicActivity is started with request code 3305, which
                // onActivityResult forwards back.
                if (getIntent().getBooleanExtra("cityScenic", false)) {
                    intent = new Intent(this, ScenicCityActivity.class);
                    intent.putExtra("cityName", name);

                    startActivity(intent);
                }else {
                    intent = new Intent(this,ScenicActivity.class);

                    intent.putExtra("cityName",name);
                    startActivityForResult(intent,3305);
                }
                // History is saved in both branches before returning, so the next visit lists this
                // city first.
                saveHistory(name, code, isAbroad); // 处理历史记录;
                return;
            }

            intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("name", name);

            // The returned type is 0 for an abroad city and 1 for a domestic one, the same in both
            // modes.
            if(isAbroad){
                intent.putExtra("type", 0);
            }else {
                intent.putExtra("type", 1);
            }
            setResult(RESULT_OK,intent);
            finish();

        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("code", code);
            resultIntent.putExtra("name", name);
            if (!isAbroad) {
                resultIntent.putExtra("type", 1);
            } else {
                resultIntent.putExtra("type", 0);
            }
            setResult(RESULT_OK, resultIntent);
            AirportActivity.this.finish();
        }

    }

    /**
     * Parses the "scenic_str" string written by saveHistory back into beans and keeps its
     * newest-first order; an absent string gives an empty list. Each entry is split at "-", name
     * before the first hyphen and code after it. Example: "A-1,B-2" gives two beans, A with code 1
     * and B with code 2.
     */
    private List<AirportBean> loadHistoryAirports(boolean isInt){
        List<AirportBean> localList;
        SharedPreferences sp = getSharedPreferences(isInt ? "scenic_aboard_sp" : "scenic_inner_sp", Context.MODE_PRIVATE);
        String scenic_str = sp.getString("scenic_str", "");
        if (scenic_str.equals("")) {
            localList = new ArrayList<>();
        } else {

            localList = new ArrayList<>();
            String[] scenicStr = scenic_str.split(",");
            for (int i = 0; i < scenicStr.length; i++) {
                String[] cityName = scenicStr[i].split("-");
                String name = cityName[0];
                String code = cityName[1];
                AirportBean info = new AirportBean();
                info.setAbroadCity(isInt);
                info.setAirportCode(code);
                info.setAirportName(name);
                localList.add(info);
            }
        }
        return localList;
    }

    /**
     * Adapter callback that sends a chosen bean through the same selectCity path as a row tap.
     */
    @Override
    public void onAirportSelected(AirportBean rs) {
        String cityName = rs.getAirportName();
        String cityId = rs.getAirportCode();
        boolean isInternatCity = rs.isAbroadCity();
        selectCity(cityId, cityName, isInternatCity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data are ignored. A 3305 result is passed on to this screen's caller
        // with scenicName, scenicCode and a scenic flag set to true, and then this screen closes.
        if (data!=null) {
            if (requestCode==3305) {
                String scenicName = data.getStringExtra("scenicName");
                String scenicCode = data.getStringExtra("scenicCode");

                Intent intent = new Intent();
                intent.putExtra("scenicName",scenicName);
                intent.putExtra("scenic",true);
                intent.putExtra("scenicCode",scenicCode);
                setResult(RESULT_OK,intent);
                finish();

            }
        }

    }

    @Override
    public void onSuccess(Object result, int type) {
        // type is the tag given to enqueueWithLoading: 1 for all cities, 2 for user cities, 3 for
        // search.
        Map<String, Object> rs = (Map<String, Object>) result;
        String code;
        if (type == 1) {    //加载数据
            // No code is checked in the type 1 reply; only a missing "data" map shows the failure
            // toast.
            Map<String, Object> data = (Map<String, Object>) rs.get("data");
            if (data == null) {
                ToastUtils.showFailToast(this);
                return;
            }
            showCityData(data);
            return;
        }
        if (type == 2) {    //加载用户数据
            code = rs.get("code") == null ? "" : rs.get("code").toString();
            // Any code other than "00000" shows a toast and leaves the lists unchanged.
            if (!code.equals("00000")) {
                ToastUtils.showToast(this,"未获取到城市数据，请稍后再试~");
            } else {
                Map<String, Object> data = (Map<String, Object>) rs.get("data");
                bindCityList(data, TAB_DOMESTIC);   //国内
                bindCityList(data, TAB_INTERNATIONAL); //国际
            }

            return;
        }
        if (type == 3) {    //搜索
            code = rs.get("code") == null ? "" : rs.get("code").toString();
            if (!code.equals("00000")) {
                ToastUtils.showToast(this,"未找到相关城市数据，请稍后再试~");
            } else {
                Map<String, Object> data = (Map<String, Object>) rs.get("data");
                showSearchResults(data);
            }

            return;
        }
    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onError(int type) {
        // Error toasts follow the request types; any type other than 1 or 2 is treated as a search
        // failure.
        if (type == 1) {
            ToastUtils.showFailToast(this);
        } else if (type == 2) {
            ToastUtils.showToast(this,"未获取到城市数据，请稍后再试~");
        } else {
            ToastUtils.showToast(this,"未找到相关城市数据，请稍后再试~");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_airport) {
            finish();
        }
    }

    /**
     * Tab indices passed to bindCityList and fillCityList; they match the 0 and 1 used by
     * switchTab.
     */
    private static final int TAB_DOMESTIC = 0; // 国内
    private static final int TAB_INTERNATIONAL = 1; // 国际

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport);
        // Must be read before initViews, which picks the history source from this flag.
        isScenic = getIntent().getBooleanExtra("isSence",false);

        initViews();

        // Scenic mode loads the user's cities with a token; otherwise the public flight city list
        // is loaded.
        if (isScenic) {
            loadUserCities();
        }else {
            int dataType = getIntent().getIntExtra("dataType",0);

            loadCityData(dataType);
        }

    }
}
