/*
 * Shows a form for adding a frequent traveller or editing one, then sends the form to the server.
 * When the launching Intent's extras convert to a map, that map prefills the form through bindData
 * and saving goes through submitUpdate; otherwise saving goes through submitAdd. Every network
 * reply arrives in onSuccess, which branches on the request type: 1 add, 2 update, 3 country list
 * and 4 traveller detail. A type 4 reply replaces extras and runs bindData again. The country list
 * lives in the static MyInformationActivity.countryList, which other screens share, while the
 * chosen CountryBean, the matched certificate record and the two date pickers stay in fields
 * between clicks.
 */
package com.jalsatro.bxtrip.mine.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.CountryBean;
import com.jalsatro.bxtrip.bean.MyInformationReplayCertificateEventBus;
import com.jalsatro.bxtrip.bean.MyInformationTravellerEventBus;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.IdCardUtils;
import com.jalsatro.bxtrip.tools.PinyinUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jaaksi.pickerview.widget.PickerView;

/**
 * Every request this screen starts passes the activity itself as the listener, together with an
 * integer type that onSuccess uses to tell the replies apart.
 */
public class AddCommonTravellerActivity extends BaseActivity implements ResultListener {

    ScrollView scrollView;

    Context context;
    /**
     * Whether this map is null decides add or update on save. It starts as the Intent extras
     * converted by BundleUtils.toMap. A type 4 reply with a matching serial replaces it with the
     * server's data map. When its "id" entry is present, the code reads it as a JSON list of
     * certificate records.
     */
    Map<String, Object> extras; // 传入的乘机人数据
    /**
     * Holds the certificate record whose values fill the type, validity and number fields.
     * submitUpdate copies its "serial" into the outgoing id map. Picking a certificate type clears
     * it, and it is set again only if a stored record of that type exists.
     */
    Map<String, String> papersRecord; // 当前证件记录

    ImageView certificateImage; // 证件类型选择按钮

    ImageView instructionImage; // 说明

    ImageView certifiterChoiceImage; // 证件有效期圆圈按钮

    ImageView birthdayChoiceImage; // 生日选择圆圈按钮

    ImageView sexChoiceImage; // 性别圆圈按钮

    ImageView areaChoiceImage; // 国籍选择圆圈按钮

    TextView backButton;  //返回按钮

    TextView saveButton; // 保存按钮

    TextView papersValidView; // 证件有效期输入输出框

    TextView birthdayView; // 生日选择输出框

    TextView sexView; // 性别选择输出框

    TextView translateButton; // 获取英文名

    TextView papersTypeView; // 证件类型

    EditText chineseNameEdit; // 中文输入姓名

    EditText surnameEdit; // 姓

    EditText givenNameEdit; // 名

    EditText idNumberEdit; // 证件号码

    TextView countryView; // 国家

    TextView areaCodeView; // 区域码 地区码

    EditText phoneEdit; // 电话号

    Switch isMySwitch; // 是否自己

    RelativeLayout mainStatusLayout;

    /**
     * Its serial is sent as "nationality". While it stays null, both submit methods send the fixed
     * value "043" instead. It is set by the name lookup in bindData, by the type 3 reply, or by
     * the country screen's result.
     */
    CountryBean country; // 当前选择的国家

    /**
     * Both text pickers are built on first use and reused on later clicks, so their item arrays
     * and listeners do not change for the life of the activity.
     */
    TextPickerDialogFragment papersTypePickerDialog;
    TextPickerDialogFragment sexPickerDialog;

    /**
     * Both date pickers use this format to write the chosen date, and the show methods use it to
     * read the date back. Field text is therefore expected in the form 2031-07-05. Text that fails
     * to parse makes the picker start at the current date.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The create methods rebuild these on every click, so range limits that depend on the current
     * time are recomputed each time a picker opens.
     */
    private org.jaaksi.pickerview.picker.TimePicker papersValidPicker;
    private org.jaaksi.pickerview.picker.TimePicker birthdayPicker;

    /**
     * 传递联系人到此
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_common_traveller);
        context = this;

        // One helper instance sends both requests below. Each passes this activity as the
        // listener, so the replies reach onSuccess as types 4 and 3.
        AddressRequest addressRequest = new AddressRequest();

        // 获取数据
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            extras = BundleUtils.toMap(bundle);// 获取数据
            if (extras != null) {
                // A missing or empty serial means no stored traveller is fetched, and only the
                // Intent values are shown. With a serial, the detail request goes out. Its type 4
                // reply may later overwrite the form that bindData has already filled from the
                // Intent.
                String _serial = "";
                if (extras.get("serial") == null) {
                    _serial = "";
                } else {
                    _serial = extras.get("serial").toString();
                }

                if (!TextUtils.isEmpty(_serial)) { // 不为空搜索
                    addressRequest.requestTravellerInfo(this, 4, _serial, context);
                }
            }
        }

        // 先搜索国家地址列表
        if (MyInformationActivity.countryList == null || MyInformationActivity.countryList.size() < 1) {
            // 查询国家数据
            addressRequest.requestCountries(this, 3);
        }

        // These three calls must run in this order: bindData and setListeners both use the view
        // fields that initViews assigns.
        initViews();
        bindData();
        setListeners();


        // 按状态栏高度调整顶部布局的外边距
        int statusHeight = AppUtils.getStatusBarHeight(this);
        // The cast requires mainStatusLayout to sit inside a LinearLayout. The top margin becomes
        // the status bar height, so a 24 px status bar pushes the top bar 24 px down. A height of
        // zero or less leaves the layout's own margin as it is.
        if (statusHeight > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mainStatusLayout.getLayoutParams();
            layoutParams.topMargin = statusHeight;
            mainStatusLayout.setLayoutParams(layoutParams);
        }

    }

    /**
     * Each cast must match the widget type declared in activity_add_common_traveller, or the cast
     * throws while the screen starts.
     */
    private void initViews() {
        mainStatusLayout = (RelativeLayout) findViewById(R.id.rl_main_status);
        backButton = (TextView) findViewById(R.id.tv_status_back);
        saveButton = (TextView) findViewById(R.id.tv_status_save);
        papersValidView = (TextView) findViewById(R.id.tv_addcommon_9_certifiter_choice);
        birthdayView = (TextView) findViewById(R.id.tv_addcommon_12_birthday_choice); // 生日选择输出框
        sexView = (TextView) findViewById(R.id.tv_addcommon_14_sex_choice); // 性别选择输出框
        translateButton = (TextView) findViewById(R.id.tv_turn_en); // 获取英文名

        papersTypeView = (TextView) findViewById(R.id.tv_addcommon_7_papersType);  // 证件类型

        chineseNameEdit = (EditText) findViewById(R.id.et_addcommon_1_china_name); // 中文输入姓名
        surnameEdit = (EditText) findViewById(R.id.et_addcommon_2_en_first_name); // 姓
        givenNameEdit = (EditText) findViewById(R.id.et_addcommon_3_en_name);  //名
        idNumberEdit = (EditText) findViewById(R.id.et_addcommon_4_certifite); // 证件号码
        countryView = (TextView) findViewById(R.id.tv_addcommon_5_country); // 国家


        areaCodeView = (TextView) findViewById(R.id.tv_addcommon_17_areaCode_NO); // 区域码 地区码
        phoneEdit = (EditText) findViewById(R.id.et_addcommon_19_phone_NO); // 电话号
        isMySwitch = (Switch) findViewById(R.id.switch1); // 是否自己

        scrollView = (ScrollView) findViewById(R.id.sv_main);
        certificateImage = (ImageView) findViewById(R.id.iv_certifite); // 证件类型选择按钮
        instructionImage = (ImageView) findViewById(R.id.iv_instruction); // 说明
        certifiterChoiceImage = (ImageView) findViewById(R.id.iv_certifiter_choice);  // 证件有效期圆圈按钮
        birthdayChoiceImage = (ImageView) findViewById(R.id.iv_birthday_choice);  // 生日选择圆圈按钮
        sexChoiceImage = (ImageView) findViewById(R.id.iv_sex_choice);  // 性别圆圈按钮
        areaChoiceImage = (ImageView) findViewById(R.id.iv_area_choice);  // 国籍选择圆圈按钮
    }

    /**
     * 绑定数据
     */
    private void bindData() {
        // Copies values from extras into the form and then chooses the nationality. A key missing
        // from extras becomes an empty string, so its field is cleared rather than left alone,
        // which matters when a type 4 reply calls this a second time. Any exception, such as
        // malformed JSON in "id", stops binding at that point and is only printed.
        try {
            // 获取数据
            if (extras != null) {

                String _passengerName = "";
                String _surname = ""; // 姓
                String _givenname = ""; // 名
                String _birthday = ""; // 生日
                String _gender = ""; // 性别
                String _nationality = ""; // 国籍
                String _areaCode = "";  // 地区码
                String _phone = ""; // 电话号
                String _isMy = ""; // 是否本人
                String _id = ""; // 证件信息
                if (extras.get("passengerName") == null) {
                    _passengerName = "";
                } else {
                    _passengerName = extras.get("passengerName").toString();
                }
                if (extras.get("surname") == null) {
                    _surname = "";
                } else {
                    _surname = extras.get("surname").toString();
                }
                if (extras.get("givenname") == null) {
                    _givenname = "";
                } else {
                    _givenname = extras.get("givenname").toString();
                }
                if (extras.get("birthday") == null) {
                    _birthday = "";
                } else {
                    _birthday = extras.get("birthday").toString();
                }
                if (extras.get("gender") == null) {
                    _gender = "";
                } else {
                    _gender = extras.get("gender").toString();
                }
                if (extras.get("nationality") == null) {
                    _nationality = "";
                } else {
                    _nationality = extras.get("nationality").toString();
                }
                if (extras.get("areaCode") != null) {
                    _areaCode = extras.get("areaCode").toString();
                }
                if (extras.get("phone") == null) {
                    _phone = "";
                } else {
                    _phone = extras.get("phone").toString(); // 电话号
                }
                if (extras.get("isMy") == null) {
                    _isMy = "";
                } else {
                    _isMy = extras.get("isMy").toString(); // 是否本人
                }
                if (extras.get("id") == null) {
                    _id = "";
                } else {
                    _id = extras.get("id").toString(); // 证件信息
                }

                BxApplication.log("initBindData id =" + _id);

                // The "id" value is parsed as a JSON array of string maps, and only its first
                // element fills the certificate fields. For example,
                // [{"papersType":"X","idCard":"Y"}] puts X in the type view and Y in the number
                // field. An empty string or an empty array leaves those three fields and
                // papersRecord as they were.
                if (_id.length() > 0) {
                    List<Map<String, String>> _listData = null;
                    Gson _gson = new Gson();
                    _listData = _gson.fromJson(_id, new TypeToken<List<Map<String, String>>>() {
                    }.getType());

                    if (_listData != null && _listData.size() > 0) {

                        String _serial = ""; // 证件序列号

                        String _papersType = "";    //文件类型

                        String _papersTypeEname = ""; // 证件类型英文名称

                        String _papersValid = ""; // 证件有效期

                        String _idCard = "";

                        if (_listData.get(0).get("serial") != null) {

                            _serial = _listData.get(0).get("serial").toString();
                        }

                        if (_listData.get(0).get("papersType") == null) {
                            _papersType = "";
                        } else {
                            _papersType = _listData.get(0).get("papersType").toString();
                        }

                        if (_listData.get(0).get("papersTypeEname") != null) {
                            _papersTypeEname = _listData.get(0).get("papersTypeEname").toString();
                        }

                        if (_listData.get(0).get("papersValid") == null) {
                            _papersValid = "";
                        } else {
                            _papersValid = _listData.get(0).get("papersValid").toString();
                        }

                        if (_listData.get(0).get("idCard") == null) {
                            _idCard = "";
                        } else {

                            _idCard = _listData.get(0).get("idCard").toString();
                        }

                        BxApplication.log("idCard=" + _idCard);

                        // The server's type text is shown exactly as received. If it matches none
                        // of the entries in the type resource array, submitAdd leaves papersType
                        // out, submitUpdate sends "1", and validateInput applies the ID card check
                        // to the number.
                        papersTypeView.setText(_papersType);
                        papersValidView.setText(_papersValid);
                        idNumberEdit.setText("" + _idCard);

                        // Keeping the whole first record lets submitUpdate send its serial later,
                        // until the user picks another certificate type.
                        papersRecord = _listData.get(0);
                    }
                }


                // 赋值数据
                birthdayView.setText(_birthday); // 生日
                sexView.setText(_gender); // 性别
                givenNameEdit.setText(_givenname); // 名字

                // Matches the nationality from extras against the country names in the shared
                // list. The loop does not stop at the first hit, so when two entries share a name
                // the last one wins. While the list is still empty this step is skipped, and the
                // type 3 reply retries the match.
                if (MyInformationActivity.countryList != null && MyInformationActivity.countryList.size() > 0) {
                    for (CountryBean bean : MyInformationActivity.countryList) {
                        if (bean.getCountryName().equals(_nationality)) {
                            countryView.setText(bean.getCountryName()); // 国家国籍
                            country = bean;
                        }
                    }
                }

                chineseNameEdit.setText(_passengerName);
                phoneEdit.setText(_phone);
                surnameEdit.setText(_surname);

                // The area code display is set from the same resource string whatever extras
                // carried. Both submit methods then send "86" whenever this view is non-empty.
                areaCodeView.setText(BxApplication.getInstance().getString(R.string.txt_china_86));

                // Only the exact string "1" turns the switch on. Any other value, including an
                // empty one, turns it off.
                if (_isMy.equals("1")) {
                    isMySwitch.setChecked(true);
                } else {
                    isMySwitch.setChecked(false);
                }
            }

            // This also runs when extras is null, so a new traveller defaults to the entry named
            // 中国 once the country list is loaded. If the list is not loaded yet, country stays
            // null until the user picks one, or, when extras exists, until the type 3 reply
            // matches the nationality.
            if (country == null && (MyInformationActivity.countryList != null && MyInformationActivity.countryList.size() > 0)) {
                for (CountryBean bean : MyInformationActivity.countryList) {
                    if (bean.getCountryName().equals("中国")) {
                        countryView.setText(bean.getCountryName()); // 国家国籍
                        country = bean;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without calling setResult, so the caller receives the default cancelled
                // result.
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateInput returns true when a check fails, so true means stop here; it has
                // already shown its toast.
                if (validateInput()) {
                    return;
                }

                // The mode depends on whether extras exists at all, not on whether it holds a
                // serial. An Intent with extras but no serial still goes through submitUpdate,
                // which then sends no top-level serial.
                if (extras != null) {
                    // 走更新的流程
                    submitUpdate();
                } else {
                    // 走添加的流程
                    submitAdd();
                }
            }
        });

        translateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (chineseNameEdit.getText() == null || chineseNameEdit.getText().length() < 1) {
                        return;
                    }

                    // A single character is taken as the surname only, and the given-name field is
                    // left untouched.
                    if (chineseNameEdit.getText().toString().length() == 1) { // 当前只有一个字符 则全部当做姓处理
                        String _pinyin = PinyinUtils.toPinyin(chineseNameEdit.getText().toString()); // 转换后的字符串拼音
                        if (_pinyin != null && _pinyin.length() > 0) {
                            surnameEdit.setText(_pinyin.toUpperCase());
                        }
                        return;
                    }

                    // For longer text, the first character becomes the surname and the rest
                    // becomes the given name. A three-character name, for example, gives one
                    // character to the surname field and two to the given-name field, each
                    // converted by PinyinUtils and upper-cased. If toPinyin returns null, its
                    // toUpperCase throws, and the catch leaves any field not yet written
                    // unchanged.
                    String _surnamePinyin = PinyinUtils.toPinyin(chineseNameEdit.getText().toString().substring(0, 1));
                    String _givenNamePinyin = PinyinUtils.toPinyin(chineseNameEdit.getText().toString().substring(1));

                    surnameEdit.setText(_surnamePinyin.toUpperCase());
                    givenNameEdit.setText(_givenNamePinyin.toUpperCase());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The icon and the text view both open the same certificate type picker.
        certificateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPapersTypePicker();
            }
        });

        papersTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPapersTypePicker();
            }
        });

        instructionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instruction screen opens with no extras, and no result is expected from it.
                Intent intent = new Intent(context, AddNameInstructionActivity.class);
                startActivity(intent);
            }
        });

        // The picker is rebuilt before each show, so its earliest selectable date is the moment of
        // the click.
        certifiterChoiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPapersValidPicker();
                showPapersValidPicker();
            }
        });

        papersValidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPapersValidPicker();
                showPapersValidPicker();
            }
        });


        // The picker is rebuilt before each show, so the latest selectable birthday moves with the
        // current time.
        birthdayChoiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBirthdayPicker();
                showBirthdayPicker();
            }
        });


        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createBirthdayPicker();
                showBirthdayPicker();
            }
        });

        sexChoiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexPicker();
            }
        });

        sexView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexPicker();
            }
        });

        areaChoiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The country screen needs the shared list. While the list is empty, a click only
                // starts a type 3 request, and the user has to tap again after it returns.
                if (MyInformationActivity.countryList == null || MyInformationActivity.countryList.size() < 1) {
                    // 查询国家数据
                    AddressRequest addressRequest = new AddressRequest();
                    addressRequest.requestCountries(AddCommonTravellerActivity.this, 3);
                    return;
                }

                Intent intent = new Intent(context, AddCommonCountryActivity.class);
                // onActivityResult does not check request code 10001; it reads the "area" extra
                // from any Intent that comes back.
                startActivityForResult(intent, 10001);
            }
        });


        countryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Behaves the same as the icon handler above.
                if (MyInformationActivity.countryList == null || MyInformationActivity.countryList.size() < 1) {
                    // 查询国家数据
                    AddressRequest addressRequest = new AddressRequest();
                    addressRequest.requestCountries(AddCommonTravellerActivity.this, 3);
                    return;
                }

                Intent intent = new Intent(context, AddCommonCountryActivity.class);
                startActivityForResult(intent, 10001);
            }
        });

        // The switch state is read only at save time, so a change does nothing here.
        isMySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled return with no Intent changes nothing, and so does a returned Intent without
        // an "area" CountryBean. A failed cast of the extra is caught and printed.
        if (data != null) {
            try {
                BxApplication.log("onActivityResult");
                CountryBean bean = (CountryBean) data.getSerializableExtra("area");
                if (bean != null) {
                    BxApplication.log("onActivityResult bean=" + bean.toStr());
                    countryView.setText(bean.getCountryName()); // 国家国籍
                    country = bean;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(Object o, int requestType) {

        // The reply is cast to a map whose "code", "codeMsg" and "data" entries are read through
        // toString. Only a code of "00000" counts as success. Request types other than 1 to 4 fall
        // through with no effect. Any exception, including a reply that is not a map, is printed
        // and ignored.
        try {
            Map<String, Object> _map = (Map<String, Object>) o;

            String _code = "";
            String _codeMsg = "";

            if (_map.get("code") == null) {
                _code = "";
            } else {
                _code = _map.get("code").toString();
            }

            if (_map.get("codeMsg") == null) {
                _codeMsg = "";
            } else {
                _codeMsg = _map.get("codeMsg").toString();
            }

            if (requestType == 1) { // 创建

                // On success, the returned data map, which may be null, is posted on the default
                // event bus with the add status for any subscriber. Result code 10086 is set
                // before finish, so the caller's onActivityResult receives it. On failure a fixed
                // toast appears and the form stays open for another try.
                if (_code.equals("00000")) {

                    // 子数据
                    Map<String, Object> dataMap = null;

                    if (_map.get("data") != null) {
                        dataMap = (Map<String, Object>) _map.get("data");
                    }

                    MyInformationTravellerEventBus myInformationTravellerEventBus = new MyInformationTravellerEventBus();
                    myInformationTravellerEventBus.setStatus(MyInformationReplayCertificateEventBus.MY_INFO_ADD_DATA);
                    myInformationTravellerEventBus.setMap(dataMap);
                    EventBus.getDefault().post(myInformationTravellerEventBus);

                    // 添加获取到数据
                    setResult(10086);

                    finish();
                } else {

                    ToastUtils.showToast(BxApplication.getInstance(), BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_86_txt));
                }
            } else if (requestType == 2) { // 更新

                // Same as the add branch, except that the event carries the update status.
                if (_code.equals("00000")) {
                    // 子数据
                    Map<String, Object> dataMap = null;

                    if (_map.get("data") != null) {
                        dataMap = (Map<String, Object>) _map.get("data");
                    }
                    MyInformationTravellerEventBus myInformationTravellerEventBus = new MyInformationTravellerEventBus();
                    myInformationTravellerEventBus.setStatus(MyInformationReplayCertificateEventBus.MY_INFO_UPDATE_DATA);
                    myInformationTravellerEventBus.setMap(dataMap);
                    EventBus.getDefault().post(myInformationTravellerEventBus);

                    // 添加获取到数据
                    setResult(10086);

                    finish();
                } else {

                    ToastUtils.showToast(BxApplication.getInstance(), BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_86_txt));
                }
            } else if (requestType == 3) {
                // In the country reply, data.country is a map whose values are JSON strings, each
                // holding a list of CountryBean, and all the lists are flattened into one. If the
                // reply has no data entry, dataMap is null, the next access throws, and the outer
                // catch ends the handler.
                if (_code.equals("00000")) {
                    Map<String, Object> dataMap = null;

                    if (_map.get("data") != null) {
                        dataMap = (Map<String, Object>) _map.get("data");
                    }

                    List<String> docTypeEnglish = null;
                    if (dataMap.get("idTypes") != null) {
                        docTypeEnglish = (List<String>) dataMap.get("idTypes");
                    }

                    Map<String, Object> countryMap = null;
                    if (dataMap.get("country") != null) {
                        countryMap = (Map<String, Object>) dataMap.get("country");
                    }


                    Gson gson = new Gson();

                    List<CountryBean> _countryList = new ArrayList<CountryBean>();
                    if (countryMap != null && !countryMap.isEmpty()) {
                        for (Map.Entry<String, Object> m : countryMap.entrySet()) {
                            String _json;
                            // A null value becomes an empty string. Gson returns null for empty
                            // input, which is why the list is checked for null before addAll.
                            if (m.getValue() != null) {
                                _json = m.getValue().toString();
                            } else {
                                _json = "";
                            }

                            List<CountryBean> list = gson.fromJson(_json, new TypeToken<List<CountryBean>>() {
                            }.getType());

                            if (null != list)
                                _countryList.addAll(list);

                            BxApplication.log("countryBeanList=" + _countryList.size());
                        }
                    }

                    // An empty result keeps the previous shared list. A non-empty one replaces it
                    // for every screen that reads MyInformationActivity.countryList. The
                    // nationality from extras is then resolved here in case bindData ran before
                    // the list existed.
                    if (_countryList.size() > 0) {
                        MyInformationActivity.countryList = _countryList;
                        if (country == null && extras != null && extras.get("nationality") != null) {
                            for (CountryBean bean : _countryList) {
                                if (bean.getCountryName().equals(extras.get("nationality").toString())) {
                                    countryView.setText(bean.getCountryName()); // 国家国籍
                                    country = bean;
                                }
                            }
                        }
                    }
                }
            } else if (requestType == 4) {
                // In the detail reply, the reply's serial must equal the serial that extras held,
                // so a reply for another traveller is dropped. On a match, the reply's data map
                // becomes extras and bindData fills the form again, overwriting anything the user
                // has typed in those fields.
                if (_code.equals("00000")) {
                    try {
                        Map<String, Object> dataMap = null;

                        if (_map.get("data") != null) {
                            dataMap = (Map<String, Object>) _map.get("data");
                        }
                        if (extras != null) {
                            String _serial = ""; // 原始获得数据

                            if (extras.get("serial") == null) {
                                _serial = "";
                            } else {
                                _serial = extras.get("serial").toString();
                            }

                            String _serial1 = "";

                            if (dataMap.get("serial") == null) {
                                _serial1 = "";
                            } else {
                                _serial1 = dataMap.get("serial").toString();
                            }

                            if (_serial.equals(_serial1)) {
                                extras = dataMap;
                                bindData();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {

                    // A failed detail reply shows a different fixed toast from the add and update
                    // failures.
                    ToastUtils.showToast(BxApplication.getInstance(), BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_91_txt));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Failed and cancelled requests are ignored here; the form stays as it is and this class shows
     * no message.
     */
    @Override
    public void onError(int i) {

    }

    @Override
    public void onCancel(int i) {

    }

    // 创建时候的 提交数据
    private void submitAdd() {
        // Builds the add payload from the form and sends it as request type 1 with a loading
        // dialog. Only non-empty fields are included, except isMy, nationality, id and userName,
        // which are put unconditionally. The user from loadLoginUser is used without a null check
        // for its name and tokens; a null user throws, the catch only prints, and no request is
        // sent.
        try {
            BxApplication.log("saveInfoData");

            UserBean userBean = AppUtils.loadLoginUser(context);

            BxApplication.log(userBean.toString());

            Map<String, Object> _saveMapData = new HashMap<String, Object>();

            if (!TextUtils.isEmpty(areaCodeView.getText())) {
                // The value sent is the fixed "86", not the view's text; the view only decides
                // whether the key is present.
                _saveMapData.put("areaCode", "86");
            }


            if (!TextUtils.isEmpty(birthdayView.getText())) {
                _saveMapData.put("birthday", birthdayView.getText().toString());
            }

            if (!TextUtils.isEmpty(sexView.getText())) {
                String[] sexList = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_sex_1);
                // 0 男 1 女
                try {
                    // The sex text is mapped by its position in the sex resource array: entry 0
                    // sends gender "0" and entry 1 sends "1". Text that matches neither sends no
                    // gender. An array with fewer than two entries throws, the catch handles it,
                    // and gender is left out as well.
                    if (sexView.getText().toString().equals(sexList[0])) {
                        //对应的是 男
                        _saveMapData.put("gender", "0");
                    }

                    if (sexView.getText().toString().equals(sexList[1])) {
                        //对应的是 女
                        _saveMapData.put("gender", "1");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(givenNameEdit.getText())) {
                _saveMapData.put("givenname", givenNameEdit.getText().toString());
            }

            if (isMySwitch.isChecked()) {
                _saveMapData.put("isMy", "1");
            } else {
                _saveMapData.put("isMy", "0");
            }

            // 国籍
            if (country != null) {
                // Without a chosen country, the fixed serial "043" is sent.
                _saveMapData.put("nationality", country.getSerial());
            } else {
                _saveMapData.put("nationality", "043");
            }

            if (!TextUtils.isEmpty(chineseNameEdit.getText())) {
                _saveMapData.put("passengerName", chineseNameEdit.getText().toString());
            }

            if (!TextUtils.isEmpty(phoneEdit.getText())) {
                _saveMapData.put("phone", phoneEdit.getText().toString());
            }

            if (!TextUtils.isEmpty(surnameEdit.getText())) {
                _saveMapData.put("surname", surnameEdit.getText().toString());
            }

            Map<String, String> _idMap = new HashMap<String, String>();


            // The certificate type is sent as its one-based position in the type array, so the
            // third entry sends "3". Text that equals none of the six entries leaves papersType
            // out. An array with fewer than six entries throws after the earlier comparisons, and
            // the catch keeps any value already put.
            if (!TextUtils.isEmpty(papersTypeView.getText())) {
                String[] papersTypeList = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_papersType_1);
                try {
                    if (papersTypeView.getText().toString().equals(papersTypeList[0])) {
                        _idMap.put("papersType", "1");
                    }
                    if (papersTypeView.getText().toString().equals(papersTypeList[1])) {
                        _idMap.put("papersType", "2");
                    }

                    if (papersTypeView.getText().toString().equals(papersTypeList[2])) {
                        _idMap.put("papersType", "3");
                    }
                    if (papersTypeView.getText().toString().equals(papersTypeList[3])) {
                        _idMap.put("papersType", "4");
                    }
                    if (papersTypeView.getText().toString().equals(papersTypeList[4])) {
                        _idMap.put("papersType", "5");
                    }

                    if (papersTypeView.getText().toString().equals(papersTypeList[5])) {
                        _idMap.put("papersType", "6");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(papersValidView.getText())) {
                _idMap.put("papersValid", papersValidView.getText().toString());
            }

            if (!TextUtils.isEmpty(idNumberEdit.getText())) {
                _idMap.put("idCard", idNumberEdit.getText().toString());
            }

            // The certificate fields travel as a nested map under "id", which is present even when
            // empty.
            _saveMapData.put("id", _idMap);

            _saveMapData.put("userName", userBean.getUserName());

            BxApplication.log("saveInfoData=" + _saveMapData.toString());

            // A new Retrofit service is built on each save with the logged-in user's tokens. Type
            // 1 tells onSuccess that the reply belongs to an add.
            RequestManager httpRequest = new RequestManager();
            ApiService apiService = httpRequest.createRetrofitWithToken(
                    "http://api.example:8080/", userBean.getToken(), userBean.getAbsTk()
            ).create(ApiService.class);

            httpRequest.enqueueWithLoading(apiService.addTraveller(_saveMapData), this, 1, BxApplication.getInstance().getString(R.string.loading_text),
                    true, context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    // 更新 更新时候的 提交数据
    private void submitUpdate() {
        // Builds the same payload as submitAdd with three differences: papersType defaults to "1",
        // the certificate serial from papersRecord can be added, and the traveller serial from
        // extras is added at the top level. It is reached only when extras is non-null, which the
        // extras.get calls below rely on. The reply comes back as type 2.
        try {
            BxApplication.log("saveInfoData");

            UserBean userBean = AppUtils.loadLoginUser(context);

            BxApplication.log(userBean.toString());

            Map<String, Object> _saveMapData = new HashMap<String, Object>();

            if (!TextUtils.isEmpty(areaCodeView.getText())) {
                _saveMapData.put("areaCode", "86");
            }


            if (!TextUtils.isEmpty(birthdayView.getText())) {
                _saveMapData.put("birthday", birthdayView.getText().toString());
            }

            if (!TextUtils.isEmpty(sexView.getText())) {
                String[] sexList = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_sex_1);
                // 0 男 1 女
                try {
                    if (sexView.getText().toString().equals(sexList[0])) {
                        //对应的是 男
                        _saveMapData.put("gender", "0");
                    }

                    if (sexView.getText().toString().equals(sexList[1])) {
                        //对应的是 女
                        _saveMapData.put("gender", "1");
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            if (!TextUtils.isEmpty(givenNameEdit.getText())) {
                _saveMapData.put("givenname", givenNameEdit.getText().toString());
            }

            if (isMySwitch.isChecked()) {
                _saveMapData.put("isMy", "1");
            } else {
                _saveMapData.put("isMy", "0");
            }

            // 国籍
            if (country != null) {
                _saveMapData.put("nationality", country.getSerial());
            } else {
                _saveMapData.put("nationality", "043");
            }

            if (!TextUtils.isEmpty(chineseNameEdit.getText())) {
                _saveMapData.put("passengerName", chineseNameEdit.getText().toString());
            }

            if (!TextUtils.isEmpty(phoneEdit.getText())) {
                _saveMapData.put("phone", phoneEdit.getText().toString());
            }

            if (!TextUtils.isEmpty(surnameEdit.getText())) {
                _saveMapData.put("surname", surnameEdit.getText().toString());
            }

            Map<String, String> _idMap = new HashMap<String, String>();


            if (!TextUtils.isEmpty(papersTypeView.getText())) {
                String[] papersTypeList = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_papersType_1);
                try {
                    // Because of this seed, type text outside the type array is sent as "1" here,
                    // while submitAdd leaves papersType out in that case.
                    _idMap.put("papersType", "1");

                    if (papersTypeView.getText().toString().equals(papersTypeList[0])) {
                        _idMap.put("papersType", "1");
                    }
                    if (papersTypeView.getText().toString().equals(papersTypeList[1])) {
                        _idMap.put("papersType", "2");
                    }

                    if (papersTypeView.getText().toString().equals(papersTypeList[2])) {
                        _idMap.put("papersType", "3");
                    }
                    if (papersTypeView.getText().toString().equals(papersTypeList[3])) {
                        _idMap.put("papersType", "4");
                    }
                    if (papersTypeView.getText().toString().equals(papersTypeList[4])) {
                        _idMap.put("papersType", "5");
                    }

                    if (papersTypeView.getText().toString().equals(papersTypeList[5])) {
                        _idMap.put("papersType", "6");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(papersValidView.getText())) {
                _idMap.put("papersValid", papersValidView.getText().toString());
            }

            if (!TextUtils.isEmpty(idNumberEdit.getText())) {
                _idMap.put("idCard", idNumberEdit.getText().toString());

                // The certificate serial is sent only when an id number is entered and
                // papersRecord holds a non-empty serial. After a type change that found no stored
                // record, papersRecord is null and the certificate goes without a serial.
                if (papersRecord != null) {
                    String paperSerial = "";
                    if (papersRecord.get("serial") != null) {
                        paperSerial = papersRecord.get("serial");
                    }

                    if (paperSerial.length() > 0) {
                        _idMap.put("serial", papersRecord.get("serial"));
                        _saveMapData.put("id", _idMap);
                    }
                }
            }
            _saveMapData.put("id", _idMap);

            //非空判断

            String extraSerial = "";
            if (extras.get("serial") == null) {
                extraSerial = "";
            } else {
                extraSerial = extras.get("serial").toString();
            }

            // Without a traveller serial from extras, the payload has no top-level serial key.
            if (!TextUtils.isEmpty(extraSerial)) {
                _saveMapData.put("serial", extraSerial);
            }


            _saveMapData.put("userName", userBean.getUserName());

            BxApplication.log("saveInfoData=" + _saveMapData.toString());

            RequestManager httpRequest = new RequestManager();
            ApiService apiService = httpRequest.createRetrofitWithToken(
                    "http://api.example:8080/", userBean.getToken(), userBean.getAbsTk()
            ).create(ApiService.class);

            httpRequest.enqueueWithLoading(apiService.updateTraveller(_saveMapData), this, 2, BxApplication.getInstance().getString(R.string.loading_text),
                    true, context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns true when the form must not be saved, after showing a toast for the first check that
     * fails; false means every check passed. The order of checks decides which message appears:
     * phone, phone format, birthday, sex, given name, Chinese name, surname, certificate type,
     * validity, id number, then the ID card rule.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(phoneEdit.getText())) {
            // 手机号码为空，给予提示
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_109_txt));
            return true;
        }
        // AppUtils.isPhoneNumber alone decides whether the phone format is accepted; the area code
        // plays no part.
        boolean isPhone = AppUtils.isPhoneNumber(phoneEdit.getText().toString());
        if (!isPhone) {
            // 手机号码格式错误，给予提示
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_164_txt));
            return true;
        }

        if (TextUtils.isEmpty(birthdayView.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_107_txt));
            return true;
        }

        if (TextUtils.isEmpty(sexView.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_108_txt));
            return true;
        }

        if (TextUtils.isEmpty(givenNameEdit.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_105_txt));
            return true;
        }

        if (TextUtils.isEmpty(chineseNameEdit.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_103_txt));
            return true;
        }

        if (TextUtils.isEmpty(surnameEdit.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_104_txt));
            return true;
        }

        if (TextUtils.isEmpty(papersTypeView.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_100_txt));
            return true;
        }

        if (TextUtils.isEmpty(papersValidView.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_106_txt));
            return true;
        }

        if (TextUtils.isEmpty(idNumberEdit.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_102_txt));
            return true;
        }
        try {
            if (!TextUtils.isEmpty(papersTypeView.getText())) {
                String[] papersTypeList = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_papersType_1);
                // When the type is the first entry, the number must pass IdCardUtils.validate. The
                // number is upper-cased before the check, so lowercase letters in it are treated
                // as upper case.
                if (papersTypeView.getText().toString().equals(papersTypeList[0])) {
                    // 如果是身份证必须校验身份证
                    String _message = IdCardUtils.validate(idNumberEdit.getText().toString().toUpperCase());
                    if (_message != null && _message.equals(IdCardUtils.VALID)) {

                    } else {
                        ToastUtils.showToast(BxApplication.getInstance(),
                                getResources().getString(R.string.txt_my_info_add_common_traveller_114_txt));
                        return true;
                    }
                } else {
                    // Types at positions 1 to 5 skip the number check. Text that matches none of
                    // the six entries is validated as an ID card as well. Any exception in this
                    // block, such as one from a shorter array, skips the rule and lets the form
                    // pass.
                    if (papersTypeView.getText().toString().equals(papersTypeList[1]) || papersTypeView.getText().toString().equals(papersTypeList[2]) || papersTypeView.getText().toString().equals(papersTypeList[3]) || papersTypeView.getText().toString().equals(papersTypeList[4]) || papersTypeView.getText().toString().equals(papersTypeList[5])) {
                        // 都是不检测
                    } else {
                        String _message = IdCardUtils.validate(idNumberEdit.getText().toString().toUpperCase());
                        if (_message != null && _message.equals(IdCardUtils.VALID)) {

                        } else {
                            ToastUtils.showToast(BxApplication.getInstance(),
                                    getResources().getString(R.string.txt_my_info_add_common_traveller_114_txt));
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (TextUtils.isEmpty(phoneEdit.getText())) {
            // 手机号码为空，给予提示
            ToastUtils.showToast(BxApplication.getInstance(),
                    getResources().getString(R.string.txt_my_info_add_common_traveller_109_txt));
            return true;
        }

        // Reached only when every check passed.
        return false;
    }

    /**
     * 显示证件有效期选择器
     */

    private void showPapersValidPicker() {
        // Seeds the picker with the date in the validity field, or with the current time when the
        // field is empty or does not parse as yyyy-MM-dd, then moves the top bar and shows the
        // picker. When no picker has been built, nothing is shown.
        try {
            if (papersValidPicker == null) {
                return;
            }
            try {
                if (TextUtils.isEmpty(papersValidView.getText())) {
                    Calendar cal = Calendar.getInstance();
                    long currentTimeMillis = cal.getTimeInMillis();
                    papersValidPicker.setSelectedDate(currentTimeMillis);
                } else {
                    Date date = dateFormat.parse(papersValidView.getText().toString());
                    papersValidPicker.setSelectedDate(date.getTime());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Calendar calendar = Calendar.getInstance();
                long time = calendar.getTimeInMillis();
                papersValidPicker.setSelectedDate(time);
            }

            LinearLayout buttonLayout = papersValidPicker.getRootLayout();

            org.jaaksi.pickerview.topbar.ITopBar linearPickerView = papersValidPicker.getTopBar();

            TextView textOne = (TextView) linearPickerView.getBtnCancel();
            TextView textTwe = (TextView) linearPickerView.getBtnConfirm();

            // Removes the root layout's first child and appends the top bar view at the end. The
            // click handlers rebuild the picker before every show, so this rearrangement runs once
            // on each newly built layout.
            buttonLayout.removeViewAt(0);
            buttonLayout.addView(papersValidPicker.getTopBar().getTopBarView());
            papersValidPicker.show();  // 显示

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 创建证件有效期选择器
    private void createPapersValidPicker() {
        // The selectable range runs from the current moment to 31 December 2059, where month 11 is
        // December because Calendar months start at zero. A chosen date is written to the validity
        // field as yyyy-MM-dd.
        try {
            long currentDate = System.currentTimeMillis();// long type 时间
            Calendar calendar = Calendar.getInstance();

            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.set(2059, 11, 31); // 最长有效期

            papersValidPicker = new org.jaaksi.pickerview.picker.TimePicker.Builder(context,
                    7,
                    new org.jaaksi.pickerview.picker.TimePicker.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(org.jaaksi.pickerview.picker.TimePicker customTimePicker, Date date) {
                            papersValidView.setText(dateFormat.format(date));
                        }
                    })
                    .setRangDate(currentDate, calendarEnd.getTimeInMillis())
                    .setTimeMinuteOffset(10)
                    .setInterceptor(new org.jaaksi.pickerview.picker.BasePicker.Interceptor() {
                        /**
                         * 每个PickerView初始化完成后调用
                         *
                         * @param pickerView pickerView
                         * @param params     修改pickerView的LinearLayout.LayoutParams
                         */
                        @Override
                        public void intercept(PickerView pickerView, LinearLayout.LayoutParams params) {
                            pickerView.setVisibleItemCount(3);
                            // Each column must carry an Integer tag, which is read as its index.
                            // Columns tagged 1 and 2 wrap around, and every column shows three
                            // items with text sizes converted from 5 and 7 dp.
                            int index = (Integer) pickerView.getTag();
                            if (index == 1 || index == 2) {
                                pickerView.setIsCirculation(true);
                            }
                            pickerView.setTextSize(
                                    DensityUtils.dp2px(BxApplication.getInstance(), 5.0F),
                                    DensityUtils.dp2px(BxApplication.getInstance(), 7.0F));
                        }
                    })
                    .create();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private void showBirthdayPicker() {
        try {
            if (birthdayPicker == null) {
                return;
            }
            try {
                // An empty field starts the picker at the current date, and text that fails to
                // parse also falls back to now.
                if (TextUtils.isEmpty(birthdayView.getText())) {
                    Date date = new Date();
                    birthdayPicker.setSelectedDate(date.getTime());
                    BxApplication.log(" startdate=");
                } else {
                    Date date = dateFormat.parse(birthdayView.getText().toString());
                    birthdayPicker.setSelectedDate(date.getTime());
                    BxApplication.log(" enddate=");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Calendar calendar = Calendar.getInstance();
                long time = calendar.getTimeInMillis();
                birthdayPicker.setSelectedDate(time);
                BxApplication.log(" enddatexxxxx=");
            }

            LinearLayout buttonLayout = birthdayPicker.getRootLayout();

            org.jaaksi.pickerview.topbar.ITopBar linearPickerView = birthdayPicker.getTopBar();

            TextView textOne = (TextView) linearPickerView.getBtnCancel();
            TextView textTwe = (TextView) linearPickerView.getBtnConfirm();

            buttonLayout.removeViewAt(0);
            buttonLayout.addView(birthdayPicker.getTopBar().getTopBarView());
            birthdayPicker.show();  // 显示

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void createBirthdayPicker() {
        try {
            // The upper bound is now plus 86,400,000 ms, which is 1000 × 60 × 60 × 24, or one day,
            // and still fits in an int. The lower bound is 1 January 1900 at the current time of
            // day, because Calendar.set leaves the hour fields unchanged.
            long currentDate = System.currentTimeMillis() + (1000 * 60 * 60 * 24);// long type 时间
            Calendar calendar = Calendar.getInstance();

            long stampTime = currentDate;

            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.set(1900, 0, 1); // 最早出生日期

            birthdayPicker = new org.jaaksi.pickerview.picker.TimePicker.Builder(context,
                    7,
                    new org.jaaksi.pickerview.picker.TimePicker.OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(org.jaaksi.pickerview.picker.TimePicker customTimePicker, Date date) {
                            birthdayView.setText(dateFormat.format(date));
                        }
                    })
                    .setRangDate(calendarEnd.getTimeInMillis(), stampTime)
                    .setTimeMinuteOffset(10)
                    .setInterceptor(new org.jaaksi.pickerview.picker.BasePicker.Interceptor() {
                        /**
                         * 每个PickerView初始化完成后调用
                         *
                         * @param pickerView pickerView
                         * @param params     修改pickerView的LinearLayout.LayoutParams
                         */
                        @Override
                        public void intercept(PickerView pickerView, LinearLayout.LayoutParams params) {
                            // Same column setup as the validity picker: three visible items,
                            // wrapping columns tagged 1 and 2, and text sizes from 5 and 7 dp.
                            pickerView.setVisibleItemCount(3);
                            int index = (Integer) pickerView.getTag();
                            if (index == 1 || index == 2) {
                                pickerView.setIsCirculation(true);
                            }
                            pickerView.setTextSize(
                                    DensityUtils.dp2px(BxApplication.getInstance(), 5.0F),
                                    DensityUtils.dp2px(BxApplication.getInstance(), 7.0F));
                        }
                    })
                    .create();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Builds the sex picker once from the sex array and reuses it. The chosen item goes straight
     * into sexView, and the submit methods later map it back to "0" or "1" by its position in the
     * same array.
     */
    private void showSexPicker() {
        if (sexPickerDialog == null) {
            sexPickerDialog = new TextPickerDialogFragment();

            String[] papersType = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_sex_1);

            sexPickerDialog.setItems(papersType);
            sexPickerDialog.setListener(new TextPickerDialogFragment.ItemSelectedListener() {
                @Override
                public void onItemSelected(String[] values, int position, String item) {

                    String papersType = item == null ? "" : item;
                    sexView.setText(papersType);

                }
            });
        }
        // Each click calls show on the same fragment instance.
        sexPickerDialog.show(getSupportFragmentManager(), "timePickerDialogFragment_papersType");
    }

    /**
     * 证件类型选择
     */
    private void showPapersTypePicker() {
        // Builds the certificate type picker once. Each selection writes the type, clears
        // papersRecord, and then searches extras for a stored certificate of that type.
        try {
            if (papersTypePickerDialog == null) {
                papersTypePickerDialog = new TextPickerDialogFragment();

                String[] papersType = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_papersType_1);

                papersTypePickerDialog.setItems(papersType);
                papersTypePickerDialog.setListener(new TextPickerDialogFragment.ItemSelectedListener() {
                    @Override
                    public void onItemSelected(String[] values, int position, String item) {

                        try {
                            String papersType = item == null ? "" : item;
                            papersTypeView.setText(papersType);
                            // Because it is cleared here, when no stored record matches the new
                            // type, submitUpdate sends no certificate serial.
                            papersRecord = null;
                            //判断对应的serial
                            if (extras != null) {
                                String _id = ""; // 证件信息
                                if (extras.get("id") == null) {
                                    _id = "";
                                } else {
                                    _id = extras.get("id").toString(); // 证件信息
                                }

                                BxApplication.log("initBindData id =" + _id);

                                if (_id.length() > 0) {
                                    List<Map<String, String>> _listData = null;
                                    Gson _gson = new Gson();
                                    _listData = _gson.fromJson(_id, new TypeToken<List<Map<String, String>>>() {
                                    }.getType());

                                    if (_listData != null && _listData.size() > 0) {

                                        String _serial = ""; // 证件序列号

                                        String _papersType = "";    //文件类型

                                        String _papersTypeEname = ""; // 证件类型英文名称

                                        String _papersValid = ""; // 证件有效期

                                        String _idCard = "";

                                        // Compares each stored record's papersType with the chosen
                                        // item text and takes the first match, filling the
                                        // validity and number fields from it. When nothing
                                        // matches, those two fields keep whatever they held
                                        // before, which may come from a certificate of another
                                        // type.
                                        for (Map<String, String> map : _listData) {
                                            if (map.get("papersType") == null) {
                                                _papersType = "";
                                            } else {
                                                _papersType = map.get("papersType").toString();
                                            }
                                            if (_papersType.equals(item)) {
                                                if (map.get("serial") != null) {
                                                    _serial = map.get("serial").toString();
                                                }

                                                if (map.get("papersTypeEname") != null) {
                                                    _papersTypeEname = map.get("papersTypeEname").toString();
                                                }

                                                if (map.get("papersValid") == null) {
                                                    _papersValid = "";
                                                } else {
                                                    _papersValid = map.get("papersValid").toString();
                                                }

                                                if (map.get("idCard") == null) {
                                                    _idCard = "";
                                                } else {
                                                    _idCard = map.get("idCard").toString();
                                                }

                                                BxApplication.log("idCard=" + _idCard);

                                                papersTypeView.setText(_papersType);
                                                papersValidView.setText(_papersValid);
                                                idNumberEdit.setText("" + _idCard);

                                                papersRecord = map;

                                                break;  // 取第一条匹配的证件
                                            }
                                        }


                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                });

            }
            papersTypePickerDialog.show(getSupportFragmentManager(), "textPickerDialogFragment_sex");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
