/*
 * Lets the user add a contact (name, area code, phone, mail, default flag) or edit an existing
 * one. Launch extras are turned into the contactInfo map, which switches the screen into edit
 * mode. If the extras carry a serial, the stored record is fetched under request code 4; when its
 * serial matches, it replaces contactInfo and refills the form. Save validates the fields, then
 * sends an update (code 2, with the serial) when contactInfo is set, or an add (code 1) otherwise.
 * A successful reply posts a MyInformationContactPersonEventBus event with the returned data and
 * closes the screen; a reply with any other code shows a toast.
 */
package com.jalsatro.bxtrip.mine.information;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.MyInformationContactPersonEventBus;
import com.jalsatro.bxtrip.bean.MyInformationReplayCertificateEventBus;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增联系人
 */
public class AddCommonContactPersonActivity extends BaseActivity implements ResultListener {

    /**
     * Refers to this activity; it is used to load the logged-in user and is passed with each save
     * request for the loading indicator.
     */
    Context context;

    TextView backText;
    TextView saveText;

    EditText nameEdit;
    EditText zipcodeEdit;
    EditText phoneEdit;
    EditText mailEdit;
    Switch defaultSwitch;

    RelativeLayout statusBarLayout;
    ImageView countryCodeIcon;

    /**
     * A non-null value means edit mode. It decides between update and add on save, supplies the
     * serial sent with an update, and is replaced by the fetched record when a code-4 reply
     * matches its serial.
     */
    Map<String, Object> contactInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_common_contact_person);

        context = this;

        AddressRequest ar = new AddressRequest();

        // If the screen was opened with extras, they become the contact being edited. A non-empty
        // serial starts a fetch of the stored record, passing this activity and request code 4,
        // which onSuccess handles.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            contactInfo = BundleUtils.toMap(b);
            if (contactInfo != null) {
                String areaserial = (contactInfo.get("serial") == null ? "" :
                        contactInfo.get("serial").toString());
                if (!TextUtils.isEmpty(areaserial)) {
                    ar.requestBySerial(this, 4, areaserial, context);
                }
            }
        }

        // Views must be found before fillData writes into them and before listeners are attached.
        // The form is first filled from the launch extras and may be refilled later when the
        // code-4 reply arrives.
        initViews();
        fillData();
        initListeners();

        // Pushes the title bar down by the status bar height. The cast assumes statusBarLayout
        // sits inside a LinearLayout, and a height of zero leaves the layout unchanged.
        int statusbarheight = AppUtils.getStatusBarHeight(this);
        if (statusbarheight > 0) {
            LinearLayout.LayoutParams statusparams = (LinearLayout.LayoutParams) statusBarLayout.getLayoutParams();
            statusparams.topMargin = statusbarheight;
            statusBarLayout.setLayoutParams(statusparams);
        }
    }

    private void initViews() {
        statusBarLayout = findViewById(R.id.rl_main_status);
        backText = findViewById(R.id.tv_status_back);
        saveText = findViewById(R.id.tv_status_save);

        nameEdit = findViewById(R.id.et_addcommon_1_receive_name);
        zipcodeEdit = findViewById(R.id.et_addcommon_2_zipcode);
        phoneEdit = findViewById(R.id.et_addcommon_3_phone);
        mailEdit = findViewById(R.id.et_addcommon_4_mail);
        defaultSwitch = findViewById(R.id.switch1);
        countryCodeIcon = findViewById(R.id.iv_country_zipcode);
    }

    /**
     * Copies contactInfo into the form, with missing keys giving empty text. In add mode it does
     * nothing, and any error is printed, leaving a partly filled form as it is.
     */
    private void fillData() {
        try {
            if (contactInfo != null) {
                String contactname = (contactInfo.get("contacts") == null ? "" : contactInfo.get("contacts").toString());
                nameEdit.setText(contactname);

                String areacode = (contactInfo.get("areaCode") == null ? "" : contactInfo.get("areaCode").toString());
                // The area code field is always set to "86", whatever areaCode the record holds.
                zipcodeEdit.setText("86");

                String contactphone = (contactInfo.get("phone") == null ? "" : contactInfo.get("phone").toString());
                phoneEdit.setText(contactphone);

                String contactmail = (contactInfo.get("mail") == null ? "" : contactInfo.get("mail").toString());
                mailEdit.setText(contactmail);

                String isdefault = (contactInfo.get("isDefault") == null ? "" : contactInfo.get("isDefault").toString());

                // Only an isDefault of exactly "0" turns the switch off. "1", any other value or a
                // missing key turns it on, so a record without the key shows as the default.
                if (isdefault.equals("0")) {
                    defaultSwitch.setChecked(false);
                } else {
                    defaultSwitch.setChecked(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListeners() {
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateInput returns true when a check fails, so a true result stops the save
                // after that check's toast.
                boolean invalid = validateInput();
                if (invalid) {
                    return;
                }

                // The choice between update and add rests only on contactInfo being set, which
                // means on the screen having been opened with extras.
                if (contactInfo != null) {
                    updateContact();
                } else {

                    saveNewContact();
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
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(Object data, int requestCode) {
        // A cast or null error anywhere in the reply is printed and otherwise ignored, so the
        // screen stays open with no message.
        try {
            Map<String, Object> map = (Map<String, Object>) data;

            // A missing code becomes an empty string so equals is safe; only "00000" counts as
            // success.
            String code = (map.get("code") == null ? "" : map.get("code").toString());
            String codeMsg = (map.get("codeMsg") == null ? "" : map.get("codeMsg").toString());

            // Request code 1 answers saveNewContact. On success, the returned data (possibly null)
            // is posted with the add status and the screen closes. Any other code shows a toast
            // and keeps the form open.
            if (requestCode == 1) {
                if (code.equals("00000")) {
                    Map<String, Object> addr = (map.get("data") != null ? (Map<String, Object>) map.get("data") : null);

                    MyInformationContactPersonEventBus eventBus = new MyInformationContactPersonEventBus();
                    eventBus.setStatus(MyInformationReplayCertificateEventBus.MY_INFO_ADD_DATA);
                    eventBus.setMap(addr);
                    EventBus.getDefault().post(eventBus);

                    finish();
                } else {
                    ToastUtils.showToast(BxApplication.getInstance(), BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_86_txt));
                }
            } else if (requestCode == 2) {
                // Request code 2 answers updateContact and follows the same pattern, posting with
                // the update status.
                if (code.equals("00000")) {
                    Map<String, Object> addr = (map.get("data") != null ? (Map<String, Object>) map.get("data") : null);

                    MyInformationContactPersonEventBus eventBus = new MyInformationContactPersonEventBus();
                    eventBus.setStatus(MyInformationReplayCertificateEventBus.MY_INFO_UPDATE_DATA);
                    eventBus.setMap(addr);
                    EventBus.getDefault().post(eventBus);

                    finish();
                } else {
                    ToastUtils.showToast(BxApplication.getInstance(), BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_86_txt));
                }
            } else if (requestCode == 4) {
                // Request code 4 answers the serial lookup started in onCreate. The record
                // replaces contactInfo and refills the form only when its serial equals the one
                // already held, so a reply for another record is ignored. A null data block throws
                // inside the inner try and is only printed.
                if (code.equals("00000")) {
                    try {
                        Map<String, Object> addr = (map.get("data") != null ? (Map<String, Object>) map.get("data") : null);
                        if (contactInfo != null) {
                            String serial1 = (contactInfo.get("serial") == null ? "" : contactInfo.get("serial").toString());
                            String serial2 = (addr.get("serial") == null ? "" : addr.get("serial").toString());
                            if (serial1.equals(serial2)) {
                                contactInfo = addr;
                                fillData();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(BxApplication.getInstance(), BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_91_txt));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the add request from the form and sends it under request code 1. Empty name, phone or
     * mail fields are left out of the body rather than sent as empty strings, while isDefault ("1"
     * or "0") and userName are always present.
     */
    private void saveNewContact() {
        try {
            BxApplication.log("saveInfoData");
            UserBean user = AppUtils.loadLoginUser(context);
            BxApplication.log(user.toString());

            Map<String, Object> map = new HashMap<String, Object>();

            // The area code sent is "86" whenever the field is not empty, regardless of the text
            // it holds.
            if (!TextUtils.isEmpty(zipcodeEdit.getText())) {
                map.put("areaCode", "86");
            }

            if (!TextUtils.isEmpty(nameEdit.getText())) {
                map.put("contacts", nameEdit.getText().toString());
            }

            map.put("isDefault", (defaultSwitch.isChecked() ? "1" : "0"));

            if (!TextUtils.isEmpty(phoneEdit.getText())) {
                map.put("phone", phoneEdit.getText().toString());
            }
            map.put("userName", user.getUserName());

            if (!TextUtils.isEmpty(mailEdit.getText())) {
                map.put("mail", mailEdit.getText().toString());
            }

            BxApplication.log("saveInfoData=" + map.toString());

            RequestManager http = new RequestManager();
            String baseURL = "http://api.example:8080/";
            ApiService apiService = http.createRetrofitWithToken(baseURL, user.getToken(), user.getAbsTk()).create(ApiService.class);
            // Request code 1 routes the reply to the add branch of onSuccess, and a loading
            // message is passed with the call.
            http.enqueueWithLoading(apiService.addContact(map), this, 1, BxApplication.getInstance().getString(R.string.loading_text), true, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same body as saveNewContact plus the record's serial, under request code 2. It
     * relies on contactInfo being non-null, which the save listener ensures.
     */
    private void updateContact() {
        try {
            BxApplication.log("saveInfoData");
            UserBean user = AppUtils.loadLoginUser(context);
            BxApplication.log(user.toString());

            Map<String, Object> map = new HashMap<String, Object>();

            if (!TextUtils.isEmpty(zipcodeEdit.getText())) {
                map.put("areaCode", "86");
            }

            if (!TextUtils.isEmpty(nameEdit.getText())) {
                map.put("contacts", nameEdit.getText().toString());
            }

            map.put("isDefault", (defaultSwitch.isChecked() ? "1" : "0"));

            if (!TextUtils.isEmpty(phoneEdit.getText())) {
                map.put("phone", phoneEdit.getText().toString());
            }

            // The serial comes from contactInfo, which a matching code-4 reply may already have
            // replaced with the fetched record. An empty serial is left out of the body.
            String serial = (contactInfo.get("serial") == null ? "" : contactInfo.get("serial").toString());
            if (!TextUtils.isEmpty(serial)) {
                map.put("serial", serial);
            }

            map.put("userName", user.getUserName());

            if (!TextUtils.isEmpty(mailEdit.getText())) {
                map.put("mail", mailEdit.getText().toString());
            }

            BxApplication.log("saveInfoData=" + map.toString());

            RequestManager http = new RequestManager();
            String baseURL = "http://api.example:8080/";
            ApiService apiService = http.createRetrofitWithToken(baseURL, user.getToken(), user.getAbsTk()).create(ApiService.class);
            http.enqueueWithLoading(apiService.updateContact(map), this, 2, BxApplication.getInstance().getString(R.string.loading_text), true, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks run in the order name, phone, mail and stop at the first failure, which shows its own
     * toast and returns true. A phone that is present must also pass AppUtils.isPhoneNumber; mail
     * is only checked for being non-empty.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(nameEdit.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_112_txt));
            return true;
        }

        if (TextUtils.isEmpty(phoneEdit.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_109_txt));
            return true;
        } else {
            if (!AppUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_164_txt));
                return true;
            }
        }

        if (TextUtils.isEmpty(mailEdit.getText())) {
            ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_113_txt));
            return true;
        }

        return false;
    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onCancel(int requestCode) {

    }
}
