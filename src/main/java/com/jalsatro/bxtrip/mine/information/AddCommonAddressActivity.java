/*
 * Shows a form for adding or editing a saved address (contact name, area code, phone, zip code,
 * region and street address) and sends it to the server as an add or an update request. When the
 * screen is opened with extras, those extras fill the form, and a non-empty serial also triggers a
 * detail request whose reply refreshes them; without extras, saving creates a new address. The
 * region is held as three selected beans (province, city, area). They can be set by matching
 * stored names in fillFormFromData, by matching the last location fix, or by the three-column
 * picker, and their area IDs go into the save request. The province tree is the static list on
 * MyInformationActivity, fetched here only when it is empty. Every server reply arrives in
 * onSuccess keyed by call id (1 add, 2 update, 3 province tree, 4 detail); a successful save posts
 * an EventBus message and closes the screen.
 */
package com.jalsatro.bxtrip.mine.information;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.AreaBean;
import com.jalsatro.bxtrip.bean.CityInfoBean;
import com.jalsatro.bxtrip.bean.MyInformationAddressEventBus;
import com.jalsatro.bxtrip.bean.MyInformationReplayCertificateEventBus;
import com.jalsatro.bxtrip.bean.ProvinceInfoBean;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jaaksi.pickerview.widget.PickerView;

/**
 * Implements ResultListener so the activity can pass itself as the callback for every request it
 * starts; onSuccess tells the replies apart by the call id given when each request was made.
 */
public class AddCommonAddressActivity extends BaseActivity implements ResultListener {


     /**
      * Top bar whose top margin is set to the status bar height in onCreate, so it sits below the
      * status bar.
      */
     RelativeLayout statusLayout;

     TextView tvStatusBack;
     TextView tvStatusSave;
     EditText receiveNameEdit;
     EditText areaCodeEdit;
     EditText phoneEdit;
     EditText zipCodeEdit;
     /**
      * Shows the region as names joined by spaces. Save only checks that this text is non-empty;
      * the request itself takes area IDs from the selected beans, not from this text.
      */
     TextView smallAddressText;
     EditText addressEdit;
     ImageView areaCodeIcon;
     ImageView regionIcon;
     /**
      * Tapping this fills the region from the location client's last known fix.
      */
     ImageView regionLocationIcon;

     Context context;
     /**
      * Extras of the opening intent, or later the server's detail map; a non-null value means edit
      * mode, which makes save send an update carrying this map's serial instead of an add.
      */
     Map<String,Object> infoMap;

    /**
     * Rebuilt on every call to showRegionPicker; only the most recent picker is kept.
     */
    private org.jaaksi.pickerview.picker.OptionPicker pickerDialog;

     /**
      * Current region selection shared by the name matching, the location icon, the picker and
      * both save methods; any of the three may be null. A failed match does not clear them, so a
      * value chosen earlier by another path can remain.
      */
     ProvinceInfoBean province;
     CityInfoBean city;
     AreaBean selectedArea;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_common_address);
        context=this;
        // Requests made through this helper get this activity as the listener, so their replies
        // come back to onSuccess with call ids 4 (detail) and 3 (province tree).
        AddressRequest addressRequest=new AddressRequest();
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            // Having any extras at all is what puts the screen into edit mode, because infoMap
            // becomes non-null.
            infoMap=BundleUtils.toMap(getIntent().getExtras());
            if(infoMap!=null){
                String serial=infoMap.get("serial")==null?"":infoMap.get("serial").toString();
                if(!TextUtils.isEmpty(serial)){
                    // Fetches the stored address by serial; the call id 4 reply replaces infoMap
                    // and refills the form only if its serial matches this one.
                    addressRequest.requestAddressDetail(this,4,serial,context);
                }
            }
        }
        // Views must be looked up before fillFormFromData writes into them and before
        // bindListeners attaches handlers to them.
        initViews();
        fillFormFromData();

        bindListeners();

        //修改statusLayout布局的topMargin
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        // The cast assumes the bar's parent is a LinearLayout; when no height is reported, the
        // layout margin is left unchanged.
        if (statusBarHeight > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statusLayout.getLayoutParams();
            params.topMargin=statusBarHeight;
            statusLayout.setLayoutParams(params);
        }
        // When permission is missing, checkLocationPermission asks for it, and location is then
        // started from onRequestPermissionsResult once the user grants it.
        if (checkLocationPermission()) {
            startLocation();
        }
        // The province tree is a static shared with MyInformationActivity and is loaded only when
        // missing; until the call id 3 reply stores it, name matching finds nothing and the picker
        // has no data.
        if(MyInformationActivity.provinceList==null||MyInformationActivity.provinceList.size()<1){
            addressRequest.requestCities(this,3,"0");
        }
    }

    private void initViews() {
        statusLayout = (RelativeLayout) findViewById(R.id.rl_main_status);
        tvStatusBack = (TextView) findViewById(R.id.tv_status_back);
        tvStatusSave = (TextView) findViewById(R.id.tv_status_save);
        receiveNameEdit = (EditText) findViewById(R.id.et_addcommon_1_receive_name);
        areaCodeEdit = (EditText) findViewById(R.id.et_addcommon_2_en_areaCode_name);
        phoneEdit = (EditText) findViewById(R.id.et_addcommon_3_phone_name);
        zipCodeEdit = (EditText) findViewById(R.id.et_addcommon_4_zipCode);
        smallAddressText = (TextView) findViewById(R.id.tv_addcommon_5_small_address_name);
        addressEdit = (EditText) findViewById(R.id.et_addcommon_6_address_name);

        areaCodeIcon = (ImageView) findViewById(R.id.iv_areaCode);
        regionIcon = (ImageView) findViewById(R.id.iv_region);
        regionLocationIcon = (ImageView) findViewById(R.id.iv_region_location);
    }

    /**
     * Copies infoMap into the inputs, then resolves the stored province, city and county names
     * into beans by walking the shared tree level by level. It stops descending when the next name
     * is empty. For example, with province "A", city "B" and county empty, province and city are
     * set and selectedArea keeps its old value.
     */
    private void fillFormFromData() {
        try {
            if(infoMap!=null) {
                String contacts = infoMap.get("contacts") == null ? "" : infoMap.get("contacts").toString();//联系人
                receiveNameEdit.setText(contacts);

                String areaCode = infoMap.get("areaCode") == null ? "" : infoMap.get("areaCode").toString();
                // The area code field is filled with the fixed value 86 rather than with the
                // stored areaCode.
                areaCodeEdit.setText("86");

                String phone = infoMap.get("phone") == null ? "" : infoMap.get("phone").toString();//联系电话
                phoneEdit.setText(phone);

                String zipCode = infoMap.get("zipCode") == null ? "" : infoMap.get("zipCode").toString();//邮编
                zipCodeEdit.setText(zipCode);

                String address = infoMap.get("address") == null ? "" : infoMap.get("address").toString();//地址
                addressEdit.setText(address);

                String countryName = infoMap.get("countryName") == null ? "" : infoMap.get("countryName").toString();//国家

                String provenceName = infoMap.get("provenceName") == null ? "" : infoMap.get("provenceName").toString();//省份

                String cityName = infoMap.get("cityName") == null ? "" : infoMap.get("cityName").toString();

                String countyName = infoMap.get("countyName") == null ? "" : infoMap.get("countyName").toString();

                String township = infoMap.get("township") == null ? "" : infoMap.get("township").toString();

                String serial = infoMap.get("serial") == null ? "" : infoMap.get("serial").toString();
                // Names are compared with exact equals, so a spelling that differs from the tree's
                // area names leaves the matching bean unset. A null area name in the tree is
                // treated as empty.
                if(!TextUtils.isEmpty(provenceName)) {
                    if (MyInformationActivity.provinceList != null && MyInformationActivity.provinceList.size() > 0) {
                        for (int i = 0; i < MyInformationActivity.provinceList.size(); i++) {
                            String provinceItemName = MyInformationActivity.provinceList.get(i).getAreaName() == null ?
                                    "" : MyInformationActivity.provinceList.get(i).getAreaName();
                            if (provinceItemName.equals(provenceName)) {
                                province = MyInformationActivity.provinceList.get(i);
                                if(TextUtils.isEmpty(cityName)) {
                                    // An empty city name ends the search with only the province
                                    // resolved.
                                    break;
                                }
                                List<CityInfoBean> cityInfoArray = MyInformationActivity.provinceList.get(i).getCity();
                                if (cityInfoArray != null && cityInfoArray.size() > 0) {
                                    // The break in the area loop leaves only that loop, and the
                                    // city and province loops keep scanning when a lower-level
                                    // name is present. If two entries share the searched name, the
                                    // later one overwrites the selection.
                                    for (int j = 0; j < MyInformationActivity.provinceList.get(i).getCity().size(); j++) {
                                        String cityItemName = cityInfoArray.get(j).getAreaName() == null ?
                                                "" : cityInfoArray.get(j).getAreaName();
                                        if (cityItemName.equals(cityName)) {
                                            city = cityInfoArray.get(j);
                                            if(TextUtils.isEmpty(countyName)) {
                                                break;
                                            }
                                            List<AreaBean> areaInfoArray = cityInfoArray.get(j).getArea();
                                            if (areaInfoArray != null && areaInfoArray.size() > 0) {
                                                for (int k = 0; k < areaInfoArray.size(); k++) {
                                                    String areaItemName = areaInfoArray.get(k).getAreaName() == null ?
                                                            "" : areaInfoArray.get(k).getAreaName();
                                                    if (areaItemName.equals(countyName)) {
                                                        selectedArea = areaInfoArray.get(k);
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // Built from the stored names, not from the matched beans. With province "A" and
                // the rest empty it reads "A  "; even with all three empty it holds two spaces, so
                // the region check in validateInput still sees non-empty text in edit mode.
                smallAddressText.setText(provenceName+" "+cityName+" "+countyName);
            }

        } catch (Exception e) {
            // Any exception stops filling at that point and is only printed, so the form can be
            // left partly filled.
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        tvStatusBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvStatusSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput returns true when a check has failed and already shown a toast;
                // the request is sent only when it returns false, as an update when editing and as
                // an add otherwise.
                if(!validateInput()) {
                    if(infoMap!=null){
                        updateAddress();
                    }else{
                        saveNewAddress();
                    }
                }
            }
        });

        regionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and the region text both open the same picker.
                showRegionPicker();

            }
        });

        smallAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRegionPicker();

            }
        });

        regionLocationIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // There is no client when permission was not granted at creation. This click
                    // asks again and starts location if permission is now held, but fills nothing
                    // itself, so a second tap is needed once a fix exists.
                    if (locationClient == null) {
                        if (checkLocationPermission()) {
                            startLocation();
                        }
                        return;
                    }
                    // Uses the client's cached last fix rather than waiting for a new one; when
                    // that is null, nothing on the form changes.
                    AMapLocation aMapLocation = locationClient.getLastKnownLocation();// 返回最近位置信息
                    if (null != aMapLocation) {
                        // The text is taken straight from the fix, so it changes even when none of
                        // its names match the province tree and the selected beans stay as they
                        // were.
                        smallAddressText.setText(aMapLocation.getProvince() + " " + aMapLocation.getCity() + " " + aMapLocation.getDistrict());
                        if(!TextUtils.isEmpty(aMapLocation.getProvince())) {
                            String provenceName="";
                            if (MyInformationActivity.provinceList != null && MyInformationActivity.provinceList.size() > 0) {
                                for (int i = 0; i < MyInformationActivity.provinceList.size(); i++) {
                                    provenceName = MyInformationActivity.provinceList.get(i).getAreaName() == null ?
                                            "" : MyInformationActivity.provinceList.get(i).getAreaName();
                                    // Uses the same exact-name walk as fillFormFromData, but with
                                    // the fix's province, city and district names.
                                    if (provenceName.equals(aMapLocation.getProvince())) {
                                        province = MyInformationActivity.provinceList.get(i);
                                        if(TextUtils.isEmpty(aMapLocation.getCity())) {
                                            // This return leaves the whole click handler, so with
                                            // no city in the fix only the province is updated.
                                            return;
                                        }
                                        String cityName="";
                                        List<CityInfoBean> cityInfoArray = MyInformationActivity.provinceList.get(i).getCity();
                                        if (cityInfoArray != null && cityInfoArray.size() > 0) {
                                            for (int j = 0; j < MyInformationActivity.provinceList.get(i).getCity().size(); j++) {
                                                cityName = cityInfoArray.get(j).getAreaName() == null ?
                                                        "" : cityInfoArray.get(j).getAreaName();
                                                if (cityName.equals(aMapLocation.getCity())) {
                                                    city = cityInfoArray.get(j);
                                                    if(TextUtils.isEmpty(aMapLocation.getDistrict())) {
                                                        break;
                                                    }
                                                    String areaName="";
                                                    List<AreaBean> areaInfoArray = cityInfoArray.get(j).getArea();
                                                    if (areaInfoArray != null && areaInfoArray.size() > 0) {
                                                        for (int k = 0; k < areaInfoArray.size(); k++) {
                                                            areaName = areaInfoArray.get(k).getAreaName() == null ?
                                                                    "" : areaInfoArray.get(k).getAreaName();
                                                            if (areaName.equals(aMapLocation.getDistrict())) {
                                                                selectedArea = areaInfoArray.get(k);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stops location updates while hidden; the client object stays and can be reused by the
        // location icon.
        super.onStop();
        try {
            if(locationClient != null) {
                locationClient.stopLocation();  //停止定位
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止定位成功，需要销毁定位服务
        if(null != locationClient){
            // Releases the client when the activity ends, after it has been stopped in onStop.
            locationClient.onDestroy();
        }
    }

    @Override
    public void onSuccess(Object result, int callId) {
        try {
            // The reply is expected to be a map with code, codeMsg and data; a failed cast or
            // missing key throws and is caught at the end.
            Map<String, Object> map = (Map<String, Object>) result;
            String code=map.get("code")==null?"":map.get("code").toString();
            String codeMsg=map.get("codeMsg")==null?"":map.get("codeMsg").toString();
            if (callId == 1) {
                // The string "00000" is the only code treated as success for every call id.
                if(code.equals("00000")) {
                    Map<String, Object> data = map.get("data") == null ? null :
                            (Map<String, Object>) map.get("data");
                    MyInformationAddressEventBus myInformationEventBus=new MyInformationAddressEventBus();
                    // Receivers tell an added address from an updated one by this status. The
                    // screen closes right after posting, so the new data reaches the previous
                    // screen only through the event.
                    myInformationEventBus.setStatus(MyInformationReplayCertificateEventBus.MY_INFO_ADD_DATA);
                    myInformationEventBus.setMap(data);
                    EventBus.getDefault().post(myInformationEventBus);
                    finish();
                }else{
                    // On failure a toast is shown and the screen stays open, so the user can
                    // correct the form and save again.
                    ToastUtils.showToast(BxApplication.getInstance(),BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_86_txt));
                }
            } else if (callId == 2) {
                if(code.equals("00000")) {
                    Map<String, Object> data = map.get("data") == null ? null :
                            (Map<String, Object>) map.get("data");
                    MyInformationAddressEventBus myInformationEventBus=new MyInformationAddressEventBus();
                    myInformationEventBus.setStatus(MyInformationReplayCertificateEventBus.MY_INFO_UPDATE_DATA);
                    myInformationEventBus.setMap(data);
                    EventBus.getDefault().post(myInformationEventBus);
                    finish();
                }else{
                    ToastUtils.showToast(BxApplication.getInstance(),BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_86_txt));
                }
            } else if (callId == 3) {
                if(code.equals("00000")) {
                    Map<String, Object> data = map.get("data") == null ? null :
                            (Map<String, Object>) map.get("data");
                    Gson gson=new Gson();
                    // The city entry is turned into a string and parsed as a list of
                    // ProvinceInfoBean; a null data map or city entry throws and is caught by the
                    // outer catch.
                    String json=data.get("city").toString();
                    Type type=new TypeToken<List<ProvinceInfoBean>>() {}.getType();
                    List<ProvinceInfoBean> datas=gson.fromJson(json,type);
                    List<CityInfoBean> list_city=new ArrayList<>();
                    List<AreaBean> list_area=new ArrayList<>();
                    if(datas!=null && datas.size()>0) {
                        // The shared list is replaced only by a non-empty result, so an empty
                        // reply keeps whatever was loaded before.
                        MyInformationActivity.provinceList=datas;
                    }
                    BxApplication.log("list_province=" + (datas==null?"":datas.size())+",list_city="+list_city.size()+",list_area="+list_area.size());
                }
            } else if (callId == 4) {
                if(code.equals("00000")) {
                    try {
                        Map<String, Object> data = (map.get("data") == null ? null :
                                (Map<String, Object>) map.get("data"));
                        if(infoMap!=null){
                            String serial=infoMap.get("serial")==null?"":infoMap.get("serial").toString();
                            String serialDetail=data.get("serial")==null?"":data.get("serial").toString();
                            // A reply whose serial differs from the one the screen was opened with
                            // is ignored, so the form never shows another record.
                            if(serial.equals(serialDetail)){
                                // Replacing infoMap means a later updateAddress reads the serial
                                // and fields from the server's detail, not from the intent extras.
                                infoMap=data;
                                fillFormFromData();
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    ToastUtils.showToast(BxApplication.getInstance(),BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_91_txt));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Builds the add request from the form. Only non-empty inputs are included, and the region is
     * sent as area IDs under the provenceName, cityName and countyName keys. The area code is sent
     * as "86" whenever its field is non-empty, and countryName is always the fixed code. The reply
     * comes back as call id 1.
     */
    private void  saveNewAddress() {
        try{
            BxApplication.log("saveInfoData");
            UserBean userBean= AppUtils.loadLoginUser(context);
            // If loadLoginUser returns null, this call throws, the catch prints it, and no request
            // is sent.
            BxApplication.log(userBean.toString());
            Map<String,Object> infoData= new HashMap<String,Object>();
            if(!TextUtils.isEmpty(addressEdit.getText()))infoData.put("address",addressEdit.getText().toString());
            if(!TextUtils.isEmpty(areaCodeEdit.getText()))infoData.put("areaCode","86");
            if(!TextUtils.isEmpty(receiveNameEdit.getText()))infoData.put("contacts",receiveNameEdit.getText().toString());
            if(province!=null && province.getAreaId()!=null && province.getAreaId().length()>0)infoData.put("provenceName",province.getAreaId());
            if(city!=null && city.getAreaId()!=null && city.getAreaId().length()>0)infoData.put("cityName",city.getAreaId());
            if(selectedArea!=null && selectedArea.getAreaId()!=null && selectedArea.getAreaId().length()>0)infoData.put("countyName",selectedArea.getAreaId());
            infoData.put("countryName","043");
            if(!TextUtils.isEmpty(phoneEdit.getText()))infoData.put("phone",phoneEdit.getText().toString());
            infoData.put("userName",userBean.getUserName());
            if(!TextUtils.isEmpty(zipCodeEdit.getText()))infoData.put("zipCode",zipCodeEdit.getText().toString());
            BxApplication.log("saveInfoData="+infoData.toString());
            RequestManager request= new RequestManager();
            // Creates a client that carries the user's token pair and shows a loading dialog while
            // the request runs; call id 1 routes the reply to the add branch of onSuccess.
            request.enqueueWithLoading(request.createRetrofitWithToken("http://api.example:8080/",userBean.getToken(),userBean.getAbsTk())
                            .create(ApiService.class).addCommonAddress(infoData),this,
                    1,
                    BxApplication.getInstance().getString(R.string.loading_text),
                    true,
                    context
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same payload as saveNewAddress plus the serial that identifies the record, and it replies as
     * call id 2. It reads infoMap directly, which is safe only because the save click calls it
     * just when infoMap is non-null.
     */
    private void  updateAddress() {
        try{
            BxApplication.log("saveInfoData");
            UserBean userBean= AppUtils.loadLoginUser(context);
            BxApplication.log(userBean.toString());
            Map<String,Object> infoData= new HashMap<String,Object>();
            if(!TextUtils.isEmpty(addressEdit.getText()))infoData.put("address",addressEdit.getText().toString());
            if(!TextUtils.isEmpty(areaCodeEdit.getText()))infoData.put("areaCode","86");
            if(province!=null && province.getAreaId()!=null && province.getAreaId().length()>0)infoData.put("provenceName",province.getAreaId());
            if(city!=null && city.getAreaId()!=null && city.getAreaId().length()>0)infoData.put("cityName",city.getAreaId());
            if(selectedArea!=null && selectedArea.getAreaId()!=null && selectedArea.getAreaId().length()>0)infoData.put("countyName",selectedArea.getAreaId());
            if(!TextUtils.isEmpty(receiveNameEdit.getText()))infoData.put("contacts",receiveNameEdit.getText().toString());
            infoData.put("countryName","043");
            if(!TextUtils.isEmpty(phoneEdit.getText()))infoData.put("phone",phoneEdit.getText().toString());
            String serial=infoMap.get("serial")==null?"":infoMap.get("serial").toString();
            // With an empty serial the key is left out of the payload, and the update still goes
            // out.
            if(!TextUtils.isEmpty(serial))infoData.put("serial",serial);
            infoData.put("userName",userBean.getUserName());
            if(!TextUtils.isEmpty(zipCodeEdit.getText()))infoData.put("zipCode",zipCodeEdit.getText().toString());

            BxApplication.log("saveInfoData="+infoData.toString());
            RequestManager request= new RequestManager();
            request.enqueueWithLoading(request.createRetrofitWithToken("http://api.example:8080/",userBean.getToken(),userBean.getAbsTk())
                            .create(ApiService.class).updateCommonAddress(infoData),this,
                    2,
                    BxApplication.getInstance().getString(R.string.loading_text),
                    true,
                    context
            );
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onError(int i) {

    }

    @Override
    public void onCancel(int i) {

    }

    //-----------------------------------------------------

    public AMapLocationClient locationClient = null;//声明AMapLocationClient类对象
    /**
     * Kept per activity instance, so the permission toast appears at most once per screen even
     * though the listener can report the error many times.
     */
    private boolean locationTipShown;//当禁用定位权限的时候，只提示一次。

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        //开始定位
        if(requestCode == 2200) {
            // Only the first permission in the result is checked (coarse location in the request
            // made by checkLocationPermission); granting it alone is enough to start location.
            int hasPermission = ContextCompat.checkSelfPermission(this, permissions[0]);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                startLocation();//开始定位
            }
        }
    }

    /**
     * Checks in a fixed order (area code, name, phone present, phone format, region) and stops at
     * the first failure, showing its toast. It returns true for "invalid", the reverse of what the
     * name suggests.
     */
    private boolean validateInput() {

        if(TextUtils.isEmpty(areaCodeEdit.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(),getResources().getString(R.string.txt_my_info_add_common_traveller_100_txt));
            return true;
        }

        if(TextUtils.isEmpty(receiveNameEdit.getText())){
            ToastUtils.showToast(BxApplication.getInstance(),getResources().getString(R.string.txt_my_info_add_common_traveller_110_txt));
            return true;
        }
        if(TextUtils.isEmpty(phoneEdit.getText())){
            ToastUtils.showToast(BxApplication.getInstance(),getResources().getString(R.string.txt_my_info_add_common_traveller_109_txt));
            return true;
        }
        // The format check runs only after the empty check, so an empty phone always gets the
        // "missing" message rather than the "bad format" one.
        if(!AppUtils.isPhoneNumber(phoneEdit.getText().toString())){
            ToastUtils.showToast(BxApplication.getInstance(),getResources().getString(R.string.txt_my_info_add_common_traveller_164_txt));
            return true;
        }
        if(TextUtils.isEmpty(smallAddressText.getText())){
            ToastUtils.showToast(BxApplication.getInstance(),getResources().getString(R.string.txt_my_info_add_common_traveller_111_txt));
            return true;
        }
        return false;
    }

    private void onLocationResult(AMapLocation location) {


    }


    /**
     * 开始位置的初始化，监听
     */
    private void startLocation() {
        // Each call creates a new client and replaces the field, so the location icon and
        // onStop/onDestroy act on the latest one.
        try {
            //声明AMapLocationClient类对象
            locationClient = new AMapLocationClient(getApplicationContext());
            //声明定位回调监听器
            AMapLocationListener locationListener = new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    if (null != location) {

                        int errorCode = location.getErrorCode();
                        if (errorCode == 0) {
                            //可在其中解析amapLocation获取相应内容。
                            String string_location = "定位成功：" + location.getCity() + ";lat:" + location.getLatitude() + ";lng :" + location.getLongitude();

                            Log.i("aaa", string_location);
                            onLocationResult(location);

                            // Stopping after the first successful fix means each start yields one
                            // position, which the location icon later reads as the last known
                            // location.
                            locationClient.stopLocation();//移除当前位置请求，仅定位一次。

                        } else if(errorCode == AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION){
                            // A permission error still calls onLocationResult with null after the
                            // one-time toast, the same as other failures.
                            if(!locationTipShown) {
                                locationTipShown = true;
                                ToastUtils.showToast(AddCommonAddressActivity.this,BxApplication.getInstance().getString(R.string.txt_tip_access_location_permission));
                            }
                            onLocationResult(null);
                        } else {
                            Log.e("aaa", "location Error, ErrCode:"
                                    + location.getErrorCode() + ", errInfo:"
                                    + location.getErrorInfo());
                            onLocationResult(null);
                        }
                    } else {
                        String string_location = "定位失败：";
                        Log.i("aaa",string_location);
                        onLocationResult(null);
                    }
                }
            };
            locationClient.setLocationListener(locationListener);
            // 初始化定位参数
            AMapLocationClientOption locationOption = new AMapLocationClientOption();
            // 设置定位模式为低功耗模式，
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            // 设置定位模式为仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            // 设置定位模式为高精度模式，
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Address lookup must be on for the fix to carry the province, city and district names
            // that the location icon matches against the tree.
            locationOption.setNeedAddress(true);
            locationOption.setMockEnable(true);
            locationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.Transport);
            if (null != locationClient) {
                //设置定位参数
                locationClient.setLocationOption(locationOption);
                // Stopping before starting makes the new options take effect even if the client
                // was already running.
                locationClient.stopLocation();//停止定位
                locationClient.startLocation();//开始定位
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Returns true only when both coarse and fine location are granted. Otherwise it requests both
     * with code 2200, whose result arrives in onRequestPermissionsResult, and returns false at
     * once.
     */
    private boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {

            return true;
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            }, 2200);

            return  false;
        }

    }

    /**
     * Builds and shows a three-column province, city and area picker over the shared province
     * tree, preselected from the current beans. A selection writes the three beans and the display
     * text.
     */
    protected void showRegionPicker() {
        try {

            // 普通分割线
            final org.jaaksi.pickerview.widget.DefaultCenterDecoration builder =
                    new org.jaaksi.pickerview.widget.DefaultCenterDecoration(context); // 普通分割线
            builder.setLineColor(-1).setLineWidth(1.0F).setMargin(org.jaaksi.pickerview.util.Util.dip2px(context, 10.0F), org.jaaksi.pickerview.util.Util.dip2px(context, -3.0F),
                    org.jaaksi.pickerview.util.Util.dip2px(context, 10.0F), org.jaaksi.pickerview.util.Util.dip2px(context, -3.0F));
            // The selection callback casts the three items to ProvinceInfoBean, CityInfoBean and
            // AreaBean, so the tree passed to setData must hold those types at each level.
            pickerDialog = new org.jaaksi.pickerview.picker.OptionPicker.Builder(context, 3, new org.jaaksi.pickerview.picker.OptionPicker.OnOptionSelectListener(){
                @Override
                public void onOptionSelect(org.jaaksi.pickerview.picker.OptionPicker picker, int[] selectedIndices, org.jaaksi.pickerview.dataset.OptionDataSet[] items) {
                    try {
                        // Each level is null-checked before its name is added. A full selection
                        // gives text like "A B C", and a missing area leaves a trailing space
                        // after the city.
                        province = (ProvinceInfoBean) items[0];
                        city = (CityInfoBean) items[1];
                        selectedArea = (AreaBean) items[2];
                        BxApplication.log("4545ccccccccc");
                        String name="";
                        if (province!=null) {
                            name=name+(province.getAreaName() == null ? "" :
                                    province.getAreaName())+" ";

                        }
                        if (city!=null) {
                            name=name+(city.getAreaName() == null ? "" :
                                    city.getAreaName())+" ";
                        }
                        if (selectedArea!=null) {
                            name=name+(selectedArea.getAreaName() == null ? "" :
                                    selectedArea.getAreaName());
                        }
                        smallAddressText.setText(name);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).setInterceptor(new org.jaaksi.pickerview.picker.BasePicker.Interceptor() {

                @Override
                public void intercept(PickerView pickerView, LinearLayout.LayoutParams target) {
                    int position = (int) pickerView.getTag();
                    // Runs for every column, giving each the same three visible rows, divider
                    // decoration and text sizes.
                    pickerView.setVisibleItemCount(3);
                    pickerView.setCenterDecoration(builder);//普通分割线
                    pickerView.setTextSize(org.jaaksi.pickerview.util.Util.dip2px(context, 15.0F), org.jaaksi.pickerview.util.Util.dip2px(context, 20.0F));
                }
            }).create();
            int margin = org.jaaksi.pickerview.util.Util.dip2px(context, 20.0F);
            pickerDialog.setPadding(0, margin, 0, margin);

            // Touching outside the dialog closes it without changing the selection.
            pickerDialog.getPickerDialog().setCanceledOnTouchOutside(true);

            // Replaces the default top bar with a header holding the region title and a light
            // divider.
            PickerHeader pickerHeader=new PickerHeader(pickerDialog.getRootLayout());
            pickerHeader.getTitleView().setText(BxApplication.getInstance().getString(R.string.txt_region_info));
            pickerHeader.setDividerHeight(1.0F).setDividerColor(Color.parseColor("#eeeeee"));
            pickerDialog.setTopBar(pickerHeader);
            pickerDialog.setOnPickerChooseListener(new org.jaaksi.pickerview.picker.BasePicker.OnPickerChooseListener() {
                @Override
                public boolean onConfirm() {
                    BxApplication.log("拦截确定按钮");
                    return true;
                }
                @Override
                public void onCancel() {
                    BxApplication.log("拦截取消按钮");
                }
            });

            // Only the province list is passed in, as the single top-level data set for the
            // picker.
            pickerDialog.setData(new List[]{MyInformationActivity.provinceList});
            String provinceId="";
            String cityId="";
            String areaId="";
            if (province!=null && province.getAreaId()!=null && province.getAreaId().length()>0) {
                provinceId=province.getAreaId();
            }
            if (city!=null && city.getAreaId()!=null && city.getAreaId().length()>0) {
                cityId=city.getAreaId();
            }
            if (selectedArea!=null && selectedArea.getAreaId()!=null && selectedArea.getAreaId().length()>0) {
                areaId=selectedArea.getAreaId();
            }
            // Preselects by area ID; a level with no selection passes an empty string.
            pickerDialog.setSelectedWithValues(provinceId,cityId,areaId);
            pickerDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
