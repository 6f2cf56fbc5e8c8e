/*
 * Shows a form for adding or editing an invoice title (invoice type, title name, tax number and
 * optional company bank details) and sends it to the server. Launch extras, when present, become
 * requestParams and switch the screen into edit mode; with no extras it is in add mode. onCreate
 * runs initViews, fillData and bindListeners in that order, so prefilled values and visibilities
 * are set before any listener can react to them. Save runs validateInput, then submitAdd or
 * submitUpdate; both send through RequestManager with this activity as ResultListener. onSuccess
 * tells the two calls apart by request id, posts an EventBus event on success and closes the
 * screen.
 */
package com.jalsatro.bxtrip.mine.information;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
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
import com.jalsatro.bxtrip.bean.MyInformationReplayCertificateEventBus;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.tools.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class AddCommonReplayCertificateActivity extends BaseActivity implements ResultListener {

    Context mContext;
    /**
     * Launch extras as a map; null means add mode, non-null means edit mode, and it supplies both
     * the prefill values and the serial sent on update.
     */
    Map<String, Object> requestParams;
    /**
     * Created on the first showTypePicker call and reused afterwards, so its items and listener
     * are set only once.
     */
    TextPickerDialogFragment textPicker;

    RelativeLayout mainStatusLayout;
    TextView statusBackView;
    TextView statusSaveView;

    TextView bankNumberLabel;
    TextView bankNameLabel;
    TextView companyPhoneLabel;
    TextView companyAddressLabel;
    TextView clearLabel;
    TextView taxNoLabel;

    EditText bankNumberInput;
    EditText bankNameInput;
    EditText companyPhoneInput;
    EditText companyAddressInput;
    EditText taxNoInput;
    EditText identificationNameInput;
    TextView invoiceTypeText;

    Switch bankInfoSwitch;

    ImageView countryPhoneIcon;
    ImageView companyIcon;
    ImageView taxNoIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_common_replay_certificate);

        mContext = this;

        // Extras are read only when the intent carries a bundle; otherwise requestParams stays
        // null and Save later chooses submitAdd.
        if (getIntent() != null && getIntent().getExtras() != null) {
            requestParams = BundleUtils.toMap(getIntent().getExtras());
        }

        // fillData needs the views from initViews, and it must run before bindListeners so that
        // setChecked in fillData does not fire the switch listener; fillData sets the bank field
        // visibilities itself for that reason.
        initViews();
        fillData();
        bindListeners();

        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        if (statusBarHeight > 0){
            // The cast assumes the header's parent is a LinearLayout; any other parent type would
            // throw here. A status bar height of 0 or less leaves the header margin unchanged.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mainStatusLayout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;//有statusBar,设置topMargin
            mainStatusLayout.setLayoutParams(layoutParams);
        }
    }

    private void initViews(){
        mainStatusLayout = (RelativeLayout) findViewById(R.id.rl_main_status);
        statusBackView =  (TextView) findViewById(R.id.tv_status_back);
        statusSaveView = (TextView) findViewById(R.id.tv_status_save);

        bankNumberLabel = (TextView) findViewById(R.id.tv_addcommon_9_bank_number);
        bankNameLabel = (TextView) findViewById(R.id.tv_addcommon_8_bank_name);
        companyPhoneLabel = (TextView) findViewById(R.id.tv_addcommon_7_company_phone);
        companyAddressLabel = (TextView) findViewById(R.id.tv_addcommon_6_company_address);
        clearLabel = (TextView) findViewById(R.id.tv_addcommon_5_clear);
        taxNoLabel = (TextView) findViewById(R.id.tv_addcommon_3_tax_NO);

        bankNumberInput = (EditText) findViewById(R.id.et_addcommon_9_bank_number);
        bankNameInput = (EditText) findViewById(R.id.et_addcommon_8_bank_name);
        companyPhoneInput = (EditText) findViewById(R.id.et_addcommon_7_company_phone);
        companyAddressInput = (EditText) findViewById(R.id.et_addcommon_6_company_address);
        taxNoInput = (EditText) findViewById(R.id.et_addcommon_3_tax_NO);
        identificationNameInput = (EditText) findViewById(R.id.et_addcommon_2_identificationName_name);

        invoiceTypeText = (TextView) findViewById(R.id.tv_addcommon_1_type_name);
        bankInfoSwitch = (Switch) findViewById(R.id.switch1);

        countryPhoneIcon = (ImageView) findViewById(R.id.iv_country_phone);
        companyIcon = (ImageView) findViewById(R.id.iv_addcommon_company);
        taxNoIcon = (ImageView) findViewById(R.id.iv_addcommon_tax_NO);
    }

    /**
     * Prefills the form from requestParams in edit mode; every value is read null-safe, with a
     * missing key becoming an empty string.
     */
    private void fillData(){
        try {
            if (requestParams != null){
                // The server code "1", "2" or "3" maps to index 0, 1 or 2 of the invoice type
                // string array. Any other value, including a missing key, leaves the index at -1,
                // so neither switch case runs and the type text and tax number row keep their
                // layout state.
                String invoiceType = requestParams.get("invoiceType") == null ? "" : requestParams.get("invoiceType").toString();
                String[] invoiceTypeTmps = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_invoiceType_1);
                int invoiceTypeInt = -1;
                try {
                    switch (invoiceType){
                        case "1":
                            invoiceTypeInt = 0;
                            break;
                        case "2":
                            invoiceTypeInt = 1;
                            break;
                        case "3":
                            invoiceTypeInt = 2;
                            break;
                    }
                    switch (invoiceTypeInt){
                        case 0:
                            // Types at index 0 and 1 show the tax number row, each with its own
                            // hint; index 2 hides it. For example, invoiceType "2" gives index 1,
                            // shows the second array entry and the second hint.
                            invoiceTypeText.setText(invoiceTypeTmps[0]);
                            taxNoLabel.setVisibility(View.VISIBLE);
                            taxNoIcon.setVisibility(View.VISIBLE);
                            taxNoInput.setVisibility(View.VISIBLE);
                            taxNoInput.setHint(R.string.txt_my_info_add_common_traveller_89_txt);
                            break;
                        case 1:
                            invoiceTypeText.setText(invoiceTypeTmps[1]);
                            taxNoLabel.setVisibility(View.VISIBLE);
                            taxNoIcon.setVisibility(View.VISIBLE);
                            taxNoInput.setVisibility(View.VISIBLE);
                            taxNoInput.setHint(R.string.txt_my_info_add_common_traveller_122_txt);
                            break;
                        case 2:
                            invoiceTypeText.setText(invoiceTypeTmps[2]);
                            taxNoLabel.setVisibility(View.GONE);
                            taxNoIcon.setVisibility(View.GONE);
                            taxNoInput.setVisibility(View.GONE);
                            break;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                String identificationName = requestParams.get("identificationName") == null ? "" : requestParams.get("identificationName").toString();
                identificationNameInput.setText(identificationName);

                String identificationNumber = requestParams.get("identificationNumber") == null ? "" : requestParams.get("identificationNumber").toString();
                taxNoInput.setText(identificationNumber);

                String companyAddress = requestParams.get("companyAddress") == null ? "" : requestParams.get("companyAddress").toString();
                String companyTel = requestParams.get("companyTel") == null ? "" : requestParams.get("companyTel").toString();
                String bankName = requestParams.get("bankName") == null ? "" : requestParams.get("bankName").toString();
                String bankNumber = requestParams.get("bankNumber") == null ? "" : requestParams.get("bankNumber").toString();
                // Bank details are filled, and the switch turned on, only when all four values are
                // non-empty. If even one is missing, the bank fields keep their layout state and
                // the switch is not changed.
                if (!TextUtils.isEmpty(companyAddress) && !TextUtils.isEmpty(companyTel) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(bankNumber)){
                    companyAddressInput.setText(companyAddress);
                    companyPhoneInput.setText(companyTel);
                    bankNameInput.setText(bankName);
                    bankNumberInput.setText(bankNumber);
                    // The switch listener is not registered yet at this point, so the visibility
                    // changes it would make are repeated below.
                    bankInfoSwitch.setChecked(true);

                    clearLabel.setVisibility(View.GONE);
                    companyAddressLabel.setVisibility(View.VISIBLE);
                    companyPhoneLabel.setVisibility(View.VISIBLE);
                    bankNameLabel.setVisibility(View.VISIBLE);
                    bankNumberLabel.setVisibility(View.VISIBLE);
                    companyAddressInput.setVisibility(View.VISIBLE);
                    companyPhoneInput.setVisibility(View.VISIBLE);
                    bankNameInput.setVisibility(View.VISIBLE);
                    bankNumberInput.setVisibility(View.VISIBLE);
                }
            }
            else {
                // In add mode the switch starts off. No listener runs yet, so the bank fields keep
                // whatever visibility the layout gives them.
                bankInfoSwitch.setChecked(false);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Wires the back, save, help, type picker and bank switch views. It is called after fillData
     * so the initial switch state does not trigger the listener.
     */
    private void bindListeners(){
        statusBackView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                AddCommonReplayCertificateActivity.this.finish();
            }
        });

        statusSaveView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // validateInput returns true when a check fails, after it has already shown a
                // toast, so Save stops here without sending anything.
                if (validateInput()){
                    return;
                }
                // The mode comes from whether launch extras were present, not from which fields
                // are filled in.
                if (requestParams == null){
                    submitAdd();
                }
                else{
                    submitUpdate();
                }
            }
        });

        companyIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showCompanyInstruction();
            }
        });

        taxNoIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showTaxNoInstruction();
            }
        });

        // Both the icon and the type text open the same picker.
        countryPhoneIcon.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showTypePicker();
            }
        });

        invoiceTypeText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showTypePicker();
            }
        });

        bankInfoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching on shows the four bank and company rows and hides the clear label.
                // Switching off hides them and also empties the inputs, so turned-off bank data is
                // neither validated nor sent as typed values.
                if (isChecked){
                    clearLabel.setVisibility(View.GONE);
                    companyAddressLabel.setVisibility(View.VISIBLE);
                    companyPhoneLabel.setVisibility(View.VISIBLE);
                    bankNameLabel.setVisibility(View.VISIBLE);
                    bankNumberLabel.setVisibility(View.VISIBLE);
                    companyAddressInput.setVisibility(View.VISIBLE);
                    companyPhoneInput.setVisibility(View.VISIBLE);
                    bankNameInput.setVisibility(View.VISIBLE);
                    bankNumberInput.setVisibility(View.VISIBLE);
                }
                else{
                    clearLabel.setVisibility(View.VISIBLE);
                    companyAddressLabel.setVisibility(View.GONE);
                    companyPhoneLabel.setVisibility(View.GONE);
                    bankNameLabel.setVisibility(View.GONE);
                    bankNumberLabel.setVisibility(View.GONE);
                    companyAddressInput.setVisibility(View.GONE);
                    companyPhoneInput.setVisibility(View.GONE);
                    bankNameInput.setVisibility(View.GONE);
                    bankNumberInput.setVisibility(View.GONE);
                    companyAddressInput.setText("");
                    companyPhoneInput.setText("");
                    bankNameInput.setText("");
                    bankNumberInput.setText("");
                }
            }
        });
    }

    /**
     * Opens a help dialog that cannot be cancelled, so the close view in the inflated layout is
     * the only way to dismiss it.
     */
    private void showCompanyInstruction(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View companyView = LayoutInflater.from(mContext).inflate(R.layout.dialog_company_instruction, null);
        builder.setView(companyView);
        builder.setCancelable(false);
        Dialog dialog = builder.show();

        TextView closeView = (TextView) companyView.findViewById(R.id.tv_close);
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v.getId() == R.id.tv_close)
                {
                    // The dialog comes from builder.show() before the listener is set, so it is
                    // already on screen when close is tapped.
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Same pattern as showCompanyInstruction, using the tax number help layout.
     */
    private void showTaxNoInstruction(){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View companyView = LayoutInflater.from(mContext).inflate(R.layout.dialog_taxno_instruction, null);
        builder.setView(companyView);
        builder.setCancelable(false);
        Dialog dialog = builder.show();

        TextView closeView = (TextView) companyView.findViewById(R.id.tv_close);
        closeView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v.getId() == R.id.tv_close)
                {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Builds the picker from the invoice type array the first time and shows it. The listener
     * writes the chosen text into invoiceTypeText and then compares it with the array entries to
     * set the tax number row, as fillData does for the matching index.
     */
    private void showTypePicker(){
        if (textPicker == null){
            textPicker = new TextPickerDialogFragment();
            String[] invoiceTypeTmps = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_invoiceType_1);
            textPicker.setItems(invoiceTypeTmps);
            textPicker.setListener(new TextPickerDialogFragment.ItemSelectedListener() {
                @Override
                public void onItemSelected(String[] items, int position, String item) {
                    // A null item becomes an empty string; the empty-text check then skips the
                    // visibility update, and validateInput will reject the empty type on save.
                    invoiceTypeText.setText(item == null ? "" : item);
                    if (!TextUtils.isEmpty(invoiceTypeText.getText())){
                        String[] invoiceTypeTmps = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_invoiceType_1);
                        try {
                            // The three checks are separate ifs, not else-ifs. At most one can
                            // match as long as the array entries are distinct. A text that matches
                            // no entry leaves the tax row as it was.
                            if (invoiceTypeText.getText().toString().equals(invoiceTypeTmps[0])) {
                                taxNoLabel.setVisibility(View.VISIBLE);
                                taxNoIcon.setVisibility(View.VISIBLE);
                                taxNoInput.setVisibility(View.VISIBLE);
                                taxNoInput.setHint(R.string.txt_my_info_add_common_traveller_89_txt);
                            }
                            if (invoiceTypeText.getText().toString().equals(invoiceTypeTmps[1])) {
                                taxNoLabel.setVisibility(View.VISIBLE);
                                taxNoIcon.setVisibility(View.VISIBLE);
                                taxNoInput.setVisibility(View.VISIBLE);
                                taxNoInput.setHint(R.string.txt_my_info_add_common_traveller_122_txt);
                            }
                            if (invoiceTypeText.getText().toString().equals(invoiceTypeTmps[2])){
                                taxNoLabel.setVisibility(View.GONE);
                                taxNoIcon.setVisibility(View.GONE);
                                taxNoInput.setVisibility(View.GONE);
                            }
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                }
            });
        }
        // The same fragment instance is shown again on each call, so the item list and listener
        // are not rebuilt.
        textPicker.show(getSupportFragmentManager(), "timePickerDialogFragment_papersType");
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

    /**
     * Handles both requests. Id 1 is submitAdd and id 2 is submitUpdate. The result is expected as
     * a Map whose "code" value is "00000" on success.
     */
    @Override
    public void onSuccess(Object result, int id) {
        try{
            Map rootMap = (Map)result;
            String dataCode = rootMap.get("code") == null ? "" : rootMap.get("code").toString();
            String dataMsg = rootMap.get("codeMsg") == null ? "" : rootMap.get("codeMsg").toString();
            if (id == 1){
                if(dataCode.equals("00000")){
                    // A missing "data" entry becomes a null map in the event. A non-map value
                    // throws, and the outer catch swallows it without posting an event or
                    // finishing.
                    Map dataMap = rootMap.get("data") != null ? (Map) rootMap.get("data") : null;
                    MyInformationReplayCertificateEventBus eventBus = new MyInformationReplayCertificateEventBus();
                    // Status MY_INFO_ADD_DATA marks the event as an add result; listeners of this
                    // event type get the server data map and the status, after which this screen
                    // closes.
                    eventBus.setStatus(MyInformationReplayCertificateEventBus.MY_INFO_ADD_DATA);
                    eventBus.setMap(dataMap);
                    EventBus.getDefault().post(eventBus);
                    finish();
                }else {
                    // Any code other than "00000", including a missing code (read as empty), shows
                    // the same generic failure toast and keeps the screen open so the user can
                    // retry.
                    ToastUtils.showToast(BxApplication.getInstance(), BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_86_txt));
                }
            }
            else if (id == 2){
                if(dataCode.equals("00000")){
                    Map dataMap = rootMap.get("data") != null ? (Map) rootMap.get("data") : null;
                    MyInformationReplayCertificateEventBus eventBus = new MyInformationReplayCertificateEventBus();
                    // Same as the add branch, but posts MY_INFO_UPDATE_DATA so the receiver can
                    // tell an edit from a new entry.
                    eventBus.setStatus(MyInformationReplayCertificateEventBus.MY_INFO_UPDATE_DATA);
                    eventBus.setMap(dataMap);
                    EventBus.getDefault().post(eventBus);
                    finish();
                }else {
                    ToastUtils.showToast(BxApplication.getInstance(), BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_86_txt));
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(int id) {

    }

    @Override
    public void onCancel(int id) {

    }

    /**
     * Builds the add request body. Optional text fields are put in only when non-empty, so an
     * empty input leaves its key out of the body. Request id 1 routes the reply to the add branch
     * of onSuccess.
     */
    private void submitAdd(){
        try {
            BxApplication.log("saveInfoData");

            // If no logged-in user is loaded, userBean.toString throws, the outer catch swallows
            // it, and no request is sent.
            UserBean userBean = AppUtils.loadLoginUser(mContext);
            BxApplication.log(userBean.toString());

            Map<String,Object> bodyParams = new HashMap<String,Object>();

            if (!TextUtils.isEmpty(bankNameInput.getText())){
                bodyParams.put("bankName", bankNameInput.getText().toString());
            }
            if (!TextUtils.isEmpty(bankNumberInput.getText())){
                bodyParams.put("bankNumber", bankNumberInput.getText().toString());
            }
            if (!TextUtils.isEmpty(companyAddressInput.getText())){
                bodyParams.put("companyAddress", companyAddressInput.getText().toString());
            }
            if (!TextUtils.isEmpty(companyPhoneInput.getText())){
                bodyParams.put("companyTel", companyPhoneInput.getText().toString());
            }
            if (!TextUtils.isEmpty(identificationNameInput.getText())){
                bodyParams.put("identificationName", identificationNameInput.getText().toString());
            }
            if (!TextUtils.isEmpty(taxNoInput.getText())){
                bodyParams.put("identificationNumber", taxNoInput.getText().toString());
            }

            // The displayed type text is mapped back to the server code "1", "2" or "3" by array
            // position, the reverse of the mapping in fillData.
            if (!TextUtils.isEmpty(invoiceTypeText.getText())){
                String[] invoiceTypeTmps = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_invoiceType_1);
                try {
                    if (invoiceTypeText.getText().toString().equals(invoiceTypeTmps[0])) {
                        bodyParams.put("invoiceType", "1");
                    }
                    if (invoiceTypeText.getText().toString().equals(invoiceTypeTmps[1])) {
                        bodyParams.put("invoiceType", "2");
                    }
                    if (invoiceTypeText.getText().toString().equals(invoiceTypeTmps[2])){
                        bodyParams.put("invoiceType", "3");
                        // The third type has no tax number, so any value left in the hidden input
                        // is replaced by an empty string.
                        bodyParams.put("identificationNumber", "");
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            bodyParams.put("userName", userBean.getUserName());
            BxApplication.log("saveInfoData=" + bodyParams.toString());
            RequestManager request = new RequestManager();
            // The request goes out with the user's token values and request id 1, and shows the
            // loading text while it runs; the reply comes back through onSuccess.
            request.enqueueWithLoading(request.createRetrofitWithToken("http://api.example:8080/", userBean.getToken(), userBean.getAbsTk()).create(ApiService.class).addReplayCertificate(bodyParams),this, 1, BxApplication.getInstance().getString(R.string.loading_text), true, mContext);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds the update body. It runs only when requestParams is non-null, which the Save listener
     * ensures. Unlike submitAdd, the four bank and company keys are always present, with an empty
     * string when the input is empty, so a switched-off bank section is sent as four empty values.
     */
    private void submitUpdate(){
        try {
            BxApplication.log("saveInfoData");

            UserBean userBean = AppUtils.loadLoginUser(mContext);
            BxApplication.log(userBean.toString());

            Map<String,Object> bodyParams = new HashMap<String,Object>();

            if (!TextUtils.isEmpty(bankNameInput.getText())){
                bodyParams.put("bankName", bankNameInput.getText().toString());
            }
            else{
                bodyParams.put("bankName", "");
            }
            if (!TextUtils.isEmpty(bankNumberInput.getText())){
                bodyParams.put("bankNumber", bankNumberInput.getText().toString());
            }
            else{
                bodyParams.put("bankNumber", "");
            }
            if (!TextUtils.isEmpty(companyAddressInput.getText())){
                bodyParams.put("companyAddress", companyAddressInput.getText().toString());
            }
            else{
                bodyParams.put("companyAddress", "");
            }
            if (!TextUtils.isEmpty(companyPhoneInput.getText())){
                bodyParams.put("companyTel", companyPhoneInput.getText().toString());
            }
            else{
                bodyParams.put("companyTel", "");
            }
            // Identification name and tax number are still sent only when non-empty. validateInput
            // already requires the name, so it is always present when this runs from Save.
            if (!TextUtils.isEmpty(identificationNameInput.getText())){
                bodyParams.put("identificationName", identificationNameInput.getText().toString());
            }
            if (!TextUtils.isEmpty(taxNoInput.getText())){
                bodyParams.put("identificationNumber", taxNoInput.getText().toString());
            }

            if (!TextUtils.isEmpty(invoiceTypeText.getText())){
                String[] invoiceTypeTmps = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_invoiceType_1);
                try {
                    if (invoiceTypeText.getText().toString().equals(invoiceTypeTmps[0])) {
                        bodyParams.put("invoiceType", "1");
                    }
                    if (invoiceTypeText.getText().toString().equals(invoiceTypeTmps[1])) {
                        bodyParams.put("invoiceType", "2");
                        // For the second type the tax number is put again, so the key is present
                        // even when the input is empty. For example, an empty input gives
                        // identificationNumber "" here, where submitAdd would leave the key out.
                        bodyParams.put("identificationNumber", taxNoInput.getText().toString());
                    }
                    if (invoiceTypeText.getText().toString().equals(invoiceTypeTmps[2])){
                        bodyParams.put("invoiceType", "3");
                        // As in submitAdd, the third type always sends an empty tax number.
                        bodyParams.put("identificationNumber", "");
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            // The serial comes from the launch extras and is put into the body only when
            // non-empty.
            String serial = requestParams.get("serial") == null ? "" : requestParams.get("serial").toString();

            if (!TextUtils.isEmpty(serial)){
                bodyParams.put("serial", serial);
            }

            bodyParams.put("userName", userBean.getUserName());
            BxApplication.log("saveInfoData=" + bodyParams.toString());
            RequestManager request = new RequestManager();
            // Request id 2 routes the reply to the update branch of onSuccess.
            request.enqueueWithLoading(request.createRetrofitWithToken("http://api.example:8080/", userBean.getToken(), userBean.getAbsTk()).create(ApiService.class).updateReplayCertificate(bodyParams),this, 2, BxApplication.getInstance().getString(R.string.loading_text), true, mContext);

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Checks the form in a fixed order and shows a toast for the first failure only. It returns
     * true when a check fails and false when every check passes.
     */
    private boolean validateInput(){
        if (TextUtils.isEmpty(invoiceTypeText.getText())){
            ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_115_txt));
            return true;
        }
        else {
            // This check repeats the one above and is always true at this point; it only guards
            // the array comparison.
            if (!TextUtils.isEmpty(invoiceTypeText.getText())){
                String[] invoiceTypeTmps = BxApplication.getInstance().getResources().getStringArray(R.array.text_my_info_addcommon_invoiceType_1);
                try {
                    // Only the first invoice type requires a tax number here. The second type
                    // shows the field but allows it to be empty, and the third hides it.
                    if (invoiceTypeText.getText().toString().equals(invoiceTypeTmps[0])) {
                        if (TextUtils.isEmpty(taxNoInput.getText())){
                            ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_121_txt));
                            return true;
                        }
                    }
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        // Bank checks run only when the switch is on, in the order number, name, phone, address.
        // The first empty one shows its own message.
        if (bankInfoSwitch.isChecked()){
            if (TextUtils.isEmpty(bankNumberInput.getText())){
                ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_120_txt));
                return true;
            }
            else if (TextUtils.isEmpty(bankNameInput.getText())){
                ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_119_txt));
                return true;
            }
            else if (TextUtils.isEmpty(companyPhoneInput.getText())){
                ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_118_txt));
                return true;
            }
            else if (TextUtils.isEmpty(companyAddressInput.getText())){
                ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_117_txt));
                return true;
            }
        }

        // The identification name is checked last, so its message shows only after the type, tax
        // number and bank checks have all passed.
        if (TextUtils.isEmpty(identificationNameInput.getText())){
            ToastUtils.showToast(BxApplication.getInstance(), getResources().getString(R.string.txt_my_info_add_common_traveller_116_txt));
            return true;
        }

        return false;
    }
}
