/*
 * Hosts four tabbed pages (travellers, addresses, contact persons, certificates) in a ViewPager
 * tied to a TabLayout, with a back button that closes the screen. On creation it also fetches
 * country and province lists into static fields that are shared across instances. Request code 1
 * returns countries and code 2 returns cities; both are parsed with Gson in onSuccess. A fetch is
 * sent only while its static list is null or empty, and errors and cancels are ignored.
 */
package com.jalsatro.bxtrip.mine.information;

import android.os.Bundle;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.MyInformationViewPagerAdapter;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.CountryBean;
import com.jalsatro.bxtrip.bean.ProvinceInfoBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyInformationActivity extends BaseActivity implements ResultListener {
    TabLayout tabLayout;
    TabItem tabOne, tabTwo, tabThree, tabFour;
    ViewPager viewPager;
    MyInformationViewPagerAdapter pagerAdapter;
    RelativeLayout statusLayout;
    ImageView backButton;

    /**
     * Static and public, so the lists outlive this activity. They are set only when parsed data is
     * non-empty, so a failed or empty response keeps the previous value.
     */
    public static List<ProvinceInfoBean> provinceList;
    public static List<CountryBean> countryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinformation);

        initViews();
        initPager();
        initListeners();

        // Pushes the title row down by the status bar height, and does nothing when the height is
        // zero. statusLayout's layout params must be LinearLayout.LayoutParams.
        int status = AppUtils.getStatusBarHeight(MyInformationActivity.this);
        if (status > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
            params.topMargin = status;
            statusLayout.setLayoutParams(params);
        }

        // The request codes 1 and 2 are how onSuccess tells the two responses apart. Because
        // onError and onCancel do nothing, a failed fetch is simply retried on the next onCreate.
        AddressRequest addressRequest = new AddressRequest();
        if (null == countryList || countryList.size() < 1)
            addressRequest.requestCountries(MyInformationActivity.this, 1);
        if (null == provinceList || provinceList.size() < 1)
            addressRequest.requestCities(MyInformationActivity.this, 2, "0");
    }


    private void initViews() {
        tabLayout = (TabLayout) this.findViewById(R.id.tl_main_myinfo);
        tabOne = (TabItem) this.findViewById(R.id.ti_one);
        tabTwo = (TabItem) this.findViewById(R.id.ti_two);
        tabThree = (TabItem) this.findViewById(R.id.ti_three);
        tabFour = (TabItem) this.findViewById(R.id.ti_four);
        viewPager = (ViewPager) this.findViewById(R.id.vp_main);
        statusLayout = (RelativeLayout) findViewById(R.id.rl_main_status);
        backButton = (ImageView) this.findViewById(R.id.iv_back);
    }

    private void initPager() {
        // The fragment list and the title list are built in the same order, so each page lines up
        // with its title by position.
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        fragmentList.add(TravellerFragment.newInstance());
        fragmentList.add(AddressFragment.newInstance());
        fragmentList.add(ContactPersonMyInfoFragment.newInstance());
        fragmentList.add(ReplayCertificateMyInfoFragment.newInstance());

        titleList.add(getResources().getString(R.string.txt_my_info_traveller_1));
        titleList.add(getResources().getString(R.string.txt_my_info_address_1));
        titleList.add(getResources().getString(R.string.txt_my_info_contact_person_1));
        titleList.add(getResources().getString(R.string.txt_my_info_replaycertifi_1));
        pagerAdapter = new MyInformationViewPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);

        viewPager.setAdapter(pagerAdapter);

        // The tabs are built from the pager adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.tab_indicator));
        tabLayout.setTabIndicatorFullWidth(false);
    }


    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyInformationActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        try {
            Map<String, Object> map_result = (Map<String, Object>) result;

            String code = map_result.get("code") == null ? "" : map_result.get("code").toString();
            String codeMsg = map_result.get("codeMsg") == null ? "" : map_result.get("codeMsg").toString();
            if (requestCode == 1) {
                if (code.equals("00000")) {
                    Map<String, Object> map_data = map_result.get("data") == null ? null : (Map<String, Object>) map_result.get("data");
                    List<Map<String, Object>> idType_list = map_data.get("idTypes") == null ? null : (List<Map<String, Object>>) map_data.get("idTypes");
                    Map<String, Object> countryMap = map_data.get("country") == null ? null : (Map<String, Object>) map_data.get("country");
                    Gson gson = new Gson();
                    List<CountryBean> countryBeanList = new ArrayList<>();

                    if (null != countryMap && !countryMap.isEmpty()) {
                        for (Map.Entry<String, Object> entryCountry : countryMap.entrySet()) {
                            // A null value is turned into "", which Gson parses to null, so the
                            // null check below skips it.
                            List<CountryBean> country_ = gson.fromJson(entryCountry.getValue() == null ? "" : entryCountry.getValue().toString(), new TypeToken<List<CountryBean>>() {
                            }.getType());
                            if (null != country_)
                                countryBeanList.addAll(country_);
                            BxApplication.log("countryBeanList=" + countryBeanList.size());
                        }
                    }
                    if (countryBeanList.size() > 0)
                        countryList = countryBeanList;
                }
            } else if (requestCode == 2) {
                if (code.equals("00000")) {
                    Map<String, Object> map_data = map_result.get("data") == null ? null : (Map<String, Object>) map_result.get("data");
                    Gson gson_city = new Gson();
                    List<ProvinceInfoBean> provinceInfoList = gson_city.fromJson(map_data.get("city").toString(), new TypeToken<List<ProvinceInfoBean>>() {
                    }.getType());
                    List<ProvinceInfoBean> cityInfoList = new ArrayList<>();
                    List<ProvinceInfoBean> areaInfoList = new ArrayList<>();
                    if (null != provinceInfoList && provinceInfoList.size() > 0) {
                        // The province list is replaced only when the parsed list has at least one
                        // entry.
                        provinceList = provinceInfoList;
                    }
                    BxApplication.log("list_province=" + (null == provinceInfoList ? "" : provinceInfoList.size()) + ",list_city=" + cityInfoList.size() + ",list_area=" + areaInfoList.size());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onCancel(int requestCode) {

    }
}
