/*
 * Drives the my-information screen under Robolectric across its four tabs: travellers, addresses,
 * contacts and invoice titles. The list tests log in, open a tab, add an item through its form,
 * edit it, and then delete it after a confirm dialog; they check the result both in the on-screen
 * list and in what the api serves for that user. The form tests fill one field per save and check
 * that each save answers with the next check's message. Every screen is started through start,
 * which records its controller so the @After method can tear it down. tab, row, count and text
 * read a tab's RecyclerView, while save, pick and confirm drive the forms.
 */
package com.jalsatro.bxtrip.mine.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.mine.StandInTest;

import org.jaaksi.pickerview.picker.BasePicker;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** My information: the four lists (add, edit, delete after asking) and each form's checks in order. */
public class MyInformationTest extends StandInTest {

    /**
     * Passed to loggedIn together with the shared account's phone number in the list tests; the
     * form tests instead log in a number from newPhone with null.
     */
    static final String PASSWORD = "e14fcd72fc01736928c70c08a0328de5";
    /**
     * Holds the controller of every activity built by start. It is static because the static
     * helpers add to it, and it is emptied after each test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Pass a null intent for a bare launch. setup takes the activity to the resumed, visible
     * state, and the controller is kept so destroyStarted can close it.
     */
    public static <A extends Activity> A start(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void destroyStarted() {
        // Skips activities the test has already destroyed, for example one that finished itself
        // after a save. Every other activity is paused, stopped and destroyed so it does not
        // outlive its test.
        for (ActivityController<?> c : started) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        started.clear();
    }

    /** Runs the main thread a moment. */
    static void settle() throws InterruptedException {
        // Drains the main looper twenty times, sleeping 10 ms between rounds (about 200 ms in
        // all), so that work posted from background threads has time to reach the main thread and
        // run.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The tab's fragment, its list loaded. */
    static <F extends Fragment> F tab(MyInformationActivity info, int index) throws InterruptedException {
        // Changing the pager page makes the pager attach that page's fragment, and settle lets
        // that happen before the fragment manager is searched.
        info.viewPager.setCurrentItem(index);
        settle();
        // The fragment returned by getItem is used only for its class, which identifies the
        // attached instance. If no attached fragment matches, get throws.
        F fragment = (F) info.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass() == info.pagerAdapter.getItem(index).getClass()).findFirst().get();
        // Blocks until the list has a row, so each tab used here must start non-empty. The tests
        // then read row 0 against the data the account already has.
        waitFor(() -> count(fragment) > 0);
        return fragment;
    }

    /** The row as the list's adapter builds and binds it. */
    static View row(Fragment fragment, int position) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_content);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a fresh holder instead of reading a laid-out child, so any position
        // can be read without layout. Clicks on the returned view run the listeners that the
        // adapter's bind attaches.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    static String text(View row, int id) {
        // The id must name a TextView, or a subclass of it, inside the row.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int count(Fragment fragment) {
        // Uses the adapter's item count, not the number of visible children, so rows that have not
        // been laid out still count.
        return ((RecyclerView) fragment.getView().findViewById(R.id.rv_content)).getAdapter().getItemCount();
    }

    /** The screen the click started, running. */
    static <A extends Activity> A next(Activity from, Class<A> type) {
        // Reads the next intent that from started and checks its target class. getComponent throws
        // if no activity was started. The activity is then really started with that same intent,
        // so extras such as the item being edited reach it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    /** Long-presses the row: the delete dialog asks; cancel keeps the item, delete removes it. */
    static void deleteAfterAsking(Fragment fragment, int position) throws InterruptedException {
        // Example: with 2 items, before is 2. The positive button must leave 2, and the negative
        // button must bring the list to 1.
        int before = count(fragment);
        // Each long press comes at least 150 ms after the previous touch; otherwise the list's
        // double-tap guard would swallow it.
        pastDoubleTap();
        row(fragment, position).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // In these lists the positive button is the one that keeps the item, so the count must not
        // change.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(before, count(fragment));
        pastDoubleTap();
        row(fragment, position).performLongClick();
        // The negative button deletes the item. The removal may arrive asynchronously, hence the
        // wait followed by the assert.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> count(fragment) == before - 1);
        assertEquals(before - 1, count(fragment));
    }

    /** Lets the lists' 100 ms double-tap guard (on the wall clock) pass. */
    static void pastDoubleTap() throws InterruptedException {
        // A 150 ms sleep clears the 100 ms guard with 50 ms of margin.
        Thread.sleep(150);
    }

    /** Presses save and answers the toast it shows. */
    static String save(Activity form) throws InterruptedException {
        // Cleared first so that a toast left over from an earlier save cannot be read as this
        // save's answer.
        ShadowToast.reset();
        form.findViewById(R.id.tv_status_save).performClick();
        // Either a toast (a failed check) or the form finishing (a successful save) ends the wait.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || form.isFinishing());
        // Finishing is checked first, so a form that both shows a toast and closes counts as
        // saved.
        return form.isFinishing() ? "saved" : ShadowToast.getTextOfLatestToast();
    }

    static String s(int id) {
        // Resolves a string resource through the application, so message texts can be compared
        // with the toasts.
        return BxApplication.getInstance().getString(id);
    }

    /** Confirms the shown one-column picker on the item at the position. */
    static void pick(FragmentActivity activity, int position) throws InterruptedException {
        // Settles first so that a picker dialog opened by the preceding click is attached before
        // the fragments are scanned.
        settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // isAdded skips picker fragments that have already been dismissed but are still
            // listed. Each added one gets the selection and has its yes button pressed.
            if (f instanceof TextPickerDialogFragment && f.isAdded()) {
                ((TextPickerDialogFragment) f).picker.setSelectedPosition(position);
                ((DialogFragment) f).getDialog().findViewById(R.id.tv_yes).performClick();
            }
        }
        // Lets the form apply the picked text before the caller asserts on it.
        settle();
    }

    static void confirm(Object owner, String pickerField) {
        // Reads a picker field by name through reflection and presses its confirm button,
        // accepting whatever the picker currently shows. Without scrolling, the date pickers in
        // the traveller test yield today.
        BasePicker picker = ReflectionHelpers.getField(owner, pickerField);
        picker.getTopBar().getBtnConfirm().performClick();
    }

    static List<Map<String, Object>> served(retrofit2.Call<Map<String, Object>> call) throws Exception {
        // Runs the call synchronously and returns the list under the body's data key. The cast
        // assumes data is a list of maps.
        return (List<Map<String, Object>>) call.execute().body().get("data");
    }

    @Test
    public void timePickerOpensWithItsTopBarHidden() throws Exception {
        // A bare FragmentActivity is enough to host the dialog fragment; no login is needed.
        FragmentActivity host = start(FragmentActivity.class, null);
        new TimePickerDialogFragment().show(host.getSupportFragmentManager(), "time");
        settle();
        BasePicker picker = ReflectionHelpers.getField(host.getSupportFragmentManager().findFragmentByTag("time"), "picker");
        assertTrue(picker.getPickerDialog().isShowing());
        assertEquals(View.GONE, picker.getTopBar().getTopBarView().getVisibility());
    }

    @Test
    public void travellersListAddEditAndDeleteAfterAsking() throws Exception {
        UserBean user = loggedIn("13800000001", PASSWORD);
        MyInformationActivity info = start(MyInformationActivity.class, null);
        // Waits for the activity to fill its static country list before the tabs are used.
        waitFor(() -> MyInformationActivity.countryList != null);
        TravellerFragment travellers = tab(info, 0);
        assertEquals("阿岚", text(row(travellers, 0), R.id.tv_main_name));
        assertEquals("身份证", text(row(travellers, 0), R.id.tv_main_card_txt));

        // Starts the add form; next then checks that the form was the screen started.
        travellers.titleTextFirst.performClick();
        AddCommonTravellerActivity form = next(info, AddCommonTravellerActivity.class);
        form.chineseNameEdit.setText("张三");
        // The translate button fills the Latin fields from the Chinese name. For these two
        // characters it gives surname ZHANG and given name SAN.
        form.translateButton.performClick();
        assertEquals("ZHANG", form.surnameEdit.getText().toString());
        assertEquals("SAN", form.givenNameEdit.getText().toString());
        form.instructionImage.performClick();
        // Opens the name instructions and goes back; the form's fields must survive the round
        // trip.
        next(form, AddNameInstructionActivity.class).findViewById(R.id.iv_status_back).performClick();
        form.certificateImage.performClick();
        pick(form, 0);
        assertEquals("身份证", form.papersTypeView.getText().toString());
        form.idNumberEdit.setText("11010519491231002X");
        form.certifiterChoiceImage.performClick();
        // Confirming the untouched validity picker yields today's date in yyyy-MM-dd, the format
        // used to build today on the next line.
        confirm(form, "papersValidPicker");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, form.papersValidView.getText().toString());
        form.birthdayChoiceImage.performClick();
        confirm(form, "birthdayPicker");
        assertEquals(today, form.birthdayView.getText().toString());
        // After the picker check, the birthday is overwritten with a fixed value so it can be
        // matched later in the served data.
        form.birthdayView.setText("1990-02-03");
        form.sexChoiceImage.performClick();
        // Sex option 0 is the value that is served back later as 男.
        pick(form, 0);
        form.areaChoiceImage.performClick();
        // The area choice starts the country screen for a result; that intent is taken and the
        // screen is really started with it.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        AddCommonCountryActivity countries = start(AddCommonCountryActivity.class, pick);
        EditText search = countries.findViewById(R.id.act_search_et);
        search.setText("日");
        // The search runs on the IME search action, and 日 matches exactly one country.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(1, countries.adapter.getItemCount());
        RecyclerView.ViewHolder country = countries.adapter.createViewHolder(countries.recyclerView, countries.adapter.getItemViewType(0));
        countries.adapter.bindViewHolder(country, 0);
        country.itemView.performClick();
        // The country screen's result intent is handed back by hand with request code 10001, the
        // request the form is waiting on to fill countryView.
        shadowOf(form).receiveResult(pick, 10001, shadowOf(countries).getResultIntent());
        assertEquals("日本", form.countryView.getText().toString());
        form.phoneEdit.setText("13912345678");
        assertEquals("saved", save(form));
        waitFor(() -> count(travellers) == 2);
        // Index 1 is the new traveller; index 0 is the one the account already had.
        Map<String, Object> added = served(api(user).getTravellerList(params("userName", user.getUserName()))).get(1);
        assertEquals("日本", added.get("nationality"));
        assertEquals("男", added.get("gender"));
        assertEquals("1990-02-03", added.get("birthday"));

        row(travellers, 1).performClick();
        AddCommonTravellerActivity edit = next(info, AddCommonTravellerActivity.class);
        // The edit form fills itself asynchronously, so the test waits for the country field
        // before checking the others.
        waitFor(() -> "日本".contentEquals(edit.countryView.getText()));
        assertEquals("男", edit.sexView.getText().toString());
        assertEquals("身份证", edit.papersTypeView.getText().toString());
        edit.phoneEdit.setText("13987654321");
        assertEquals("saved", save(edit));
        // Waits on the fragment's own traveller data, which refreshes after the save.
        waitFor(() -> "13987654321".equals(((Map) travellers.travellers.get(1)).get("phone")));
        added = served(api(user).getTravellerList(params("userName", user.getUserName()))).get(1);
        assertEquals("13987654321", added.get("phone"));
        // The id number is served inside the first entry of the id list, under idCard.
        assertEquals("11010519491231002X", ((Map) ((List) added.get("id")).get(0)).get("idCard"));

        deleteAfterAsking(travellers, 1);
        assertEquals(1, served(api(user).getTravellerList(params("userName", user.getUserName()))).size());
    }

    @Test
    public void travellerFormChecksInOrder() throws Exception {
        loggedIn(newPhone(), null);
        AddCommonTravellerActivity form = start(AddCommonTravellerActivity.class, null);
        // Each save answers with the first failing check. Filling one field at a time shows the
        // order: phone, phone format (123 fails), birthday, sex, given name, Chinese name,
        // surname, certificate type, validity, then the id number.
        assertEquals(s(R.string.txt_my_info_add_common_traveller_109_txt), save(form));
        form.phoneEdit.setText("123");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_164_txt), save(form));
        form.phoneEdit.setText("13912345678");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_107_txt), save(form));
        form.birthdayView.setText("1990-01-01");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_108_txt), save(form));
        form.sexView.setText("女");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_105_txt), save(form));
        form.givenNameEdit.setText("SAN");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_103_txt), save(form));
        form.chineseNameEdit.setText("张三");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_104_txt), save(form));
        form.surnameEdit.setText("ZHANG");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_100_txt), save(form));
        form.papersTypeView.setText("身份证");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_106_txt), save(form));
        form.papersValidView.setText("2030-01-01");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_102_txt), save(form));
        // This id number is refused under both 身份证 and 其他, while switching to 护照 lets the save
        // through.
        form.idNumberEdit.setText("110105194912310021");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_114_txt), save(form));
        form.papersTypeView.setText("其他");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_114_txt), save(form));
        form.papersTypeView.setText("护照");
        assertEquals("saved", save(form));
    }

    @Test
    public void addressesWithRegionPickerAndLocation() throws Exception {
        // Location permissions are granted up front so the edit form can get a location fix
        // without asking.
        shadowOf(BxApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        UserBean user = loggedIn("13800000001", PASSWORD);
        MyInformationActivity info = start(MyInformationActivity.class, null);
        waitFor(() -> MyInformationActivity.provinceList != null);
        AddressFragment addresses = tab(info, 1);
        // A row joins the province, city, district and street with no separators added.
        assertEquals("广东省广州市天河区体育西路 1 号", text(row(addresses, 0), R.id.tv_main_address_txt));

        addresses.titleText.performClick();
        AddCommonAddressActivity form = next(info, AddCommonAddressActivity.class);
        form.receiveNameEdit.setText("小舟");
        form.areaCodeEdit.setText("86");
        form.phoneEdit.setText("13800000003");
        form.smallAddressText.performClick();
        // Confirming the region picker unchanged selects its first entries, shown space-separated:
        // 北京市 北京市 东城区.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_confirm).performClick();
        assertEquals("北京市 北京市 东城区", form.smallAddressText.getText().toString());
        form.addressEdit.setText("交道口 8 号");
        assertEquals("saved", save(form));
        waitFor(() -> count(addresses) == 2);
        // The list row concatenates the same parts with no spaces.
        assertEquals("北京市北京市东城区交道口 8 号", text(row(addresses, 1), R.id.tv_main_address_txt));

        row(addresses, 1).performClick();
        AddCommonAddressActivity edit = next(info, AddCommonAddressActivity.class);
        // Editing restores the stored area, district id 110101.
        assertEquals("110101", edit.selectedArea.getAreaId());
        Map<String, Object> extras = edit.infoMap;
        // Advances the main looper by one second of virtual time so the location client can
        // deliver a fix.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));   // a location fix takes a second
        // Waits until the form replaces infoMap and the client reports a last known location; the
        // icon click needs both.
        waitFor(() -> edit.infoMap != extras && edit.locationClient.getLastKnownLocation() != null);
        edit.regionLocationIcon.performClick();
        // The location icon fills the region from the fix, and after the save the area id follows
        // it to 440106.
        assertEquals("广东省 广州市 天河区", edit.smallAddressText.getText().toString());
        assertEquals("saved", save(edit));
        waitFor(() -> "天河区".equals(((Map) addresses.addressList.get(1)).get("countyName")));
        assertEquals("440106", edit.selectedArea.getAreaId());
        assertEquals("天河区", served(api(user).getAddressList(params("userName", user.getUserName()))).get(1).get("countyName"));

        deleteAfterAsking(addresses, 1);
    }

    @Test
    public void addressFormChecksInOrder() throws Exception {
        loggedIn(newPhone(), null);
        AddCommonAddressActivity form = start(AddCommonAddressActivity.class, null);
        // The address form checks area code, name, phone, phone format and region, in that order.
        // Its area code starts empty, so the first message is 100.
        assertEquals(s(R.string.txt_my_info_add_common_traveller_100_txt), save(form));
        form.areaCodeEdit.setText("86");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_110_txt), save(form));
        form.receiveNameEdit.setText("小舟");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_109_txt), save(form));
        form.phoneEdit.setText("1380000");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_164_txt), save(form));
        form.phoneEdit.setText("13800000003");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_111_txt), save(form));
        form.smallAddressText.setText("浙江省 杭州市 西湖区");
        assertEquals("saved", save(form));
    }

    @Test
    public void contactsListAddEditAndDeleteAfterAsking() throws Exception {
        UserBean user = loggedIn("13800000001", PASSWORD);
        MyInformationActivity info = start(MyInformationActivity.class, null);
        ContactPersonMyInfoFragment contacts = tab(info, 2);
        // Row 0 shows the area code with a + prefix and the phone with its middle four digits
        // masked.
        assertEquals("+86 138****0002", text(row(contacts, 0), R.id.tv_main_areacode_phone_txt));

        contacts.titleText.performClick();
        AddCommonContactPersonActivity form = next(info, AddCommonContactPersonActivity.class);
        form.nameEdit.setText("小舟");
        form.zipcodeEdit.setText("86");
        form.phoneEdit.setText("13800000003");
        form.mailEdit.setText("zhou@mail.test");
        form.defaultSwitch.setChecked(true);
        assertEquals("saved", save(form));
        waitFor(() -> count(contacts) == 2);
        List<Map<String, Object>> served = served(api(user).getContactPersonList(params("userName", user.getUserName())));
        assertEquals("0", served.get(0).get("isDefault"));
        // Saving a new contact with the default switch on makes it the only default: the served
        // older contact turns to 0 and the new one is 1.
        assertEquals("1", served.get(1).get("isDefault"));

        row(contacts, 1).performClick();
        AddCommonContactPersonActivity edit = next(info, AddCommonContactPersonActivity.class);
        assertEquals("zhou@mail.test", edit.mailEdit.getText().toString());
        edit.mailEdit.setText("zhou@mail.example");
        assertEquals("saved", save(edit));
        // Waits on the fragment's data list until the edited mail arrives.
        waitFor(() -> "zhou@mail.example".equals(((Map) contacts.dataList.get(1)).get("mail")));

        deleteAfterAsking(contacts, 1);
        assertEquals(1, served(api(user).getContactPersonList(params("userName", user.getUserName()))).size());
    }

    @Test
    public void contactFormChecksInOrder() throws Exception {
        loggedIn(newPhone(), null);
        AddCommonContactPersonActivity form = start(AddCommonContactPersonActivity.class, null);
        // The contact form checks name, phone, phone format (12345 fails) and mail, in that order.
        assertEquals(s(R.string.txt_my_info_add_common_traveller_112_txt), save(form));
        form.nameEdit.setText("小舟");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_109_txt), save(form));
        form.phoneEdit.setText("12345");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_164_txt), save(form));
        form.phoneEdit.setText("13800000003");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_113_txt), save(form));
        form.mailEdit.setText("zhou@mail.test");
        assertEquals("saved", save(form));
    }

    @Test
    public void invoiceTitlesListAddEditAndDeleteAfterAsking() throws Exception {
        UserBean user = loggedIn("13800000001", PASSWORD);
        MyInformationActivity info = start(MyInformationActivity.class, null);
        ReplayCertificateMyInfoFragment titles = tab(info, 3);
        assertEquals("企业单位", text(row(titles, 0), R.id.tv_main_company_txt));

        titles.titleText.performClick();
        AddCommonReplayCertificateActivity form = next(info, AddCommonReplayCertificateActivity.class);
        form.invoiceTypeText.performClick();
        // Invoice type option 2 hides the tax number input, so the identification name alone is
        // enough to save.
        pick(form, 2);
        assertEquals(View.GONE, form.taxNoInput.getVisibility());
        form.identificationNameInput.setText("张三");
        assertEquals("saved", save(form));
        waitFor(() -> count(titles) == 2);
        // Settles and counts again to make sure a late refresh does not add a duplicate row.
        settle();
        assertEquals(2, count(titles));
        assertEquals("个人", text(row(titles, 1), R.id.tv_main_company_txt));

        row(titles, 1).performClick();
        AddCommonReplayCertificateActivity edit = next(info, AddCommonReplayCertificateActivity.class);
        edit.identificationNameInput.setText("张三丰");
        assertEquals("saved", save(edit));
        waitFor(() -> "张三丰".equals(((Map) titles.dataList.get(1)).get("identificationName")));
        // Saving an edit replaces the item rather than appending one, so the count stays at 2.
        assertEquals(2, count(titles));

        deleteAfterAsking(titles, 1);
        assertEquals(1, served(api(user).queryReplayCertificates(params("userName", user.getUserName()))).size());
    }

    @Test
    public void invoiceTitleFormChecksInOrder() throws Exception {
        loggedIn(newPhone(), null);
        AddCommonReplayCertificateActivity form = start(AddCommonReplayCertificateActivity.class, null);
        // The invoice form checks type, tax number and then the bank fields, which only appear
        // once the bank switch is on. It then checks bank name, company phone, company address and
        // the identification name.
        assertEquals(s(R.string.txt_my_info_add_common_traveller_115_txt), save(form));
        form.invoiceTypeText.setText("企业单位");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_121_txt), save(form));
        form.taxNoInput.setText("91440101MA59ABCD1X");
        form.bankInfoSwitch.setChecked(true);
        assertEquals(View.VISIBLE, form.bankNumberInput.getVisibility());
        assertEquals(s(R.string.txt_my_info_add_common_traveller_120_txt), save(form));
        form.bankNumberInput.setText("6222000011112222");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_119_txt), save(form));
        form.bankNameInput.setText("工商银行");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_118_txt), save(form));
        form.companyPhoneInput.setText("02088886666");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_117_txt), save(form));
        form.companyAddressInput.setText("体育西路 1 号");
        assertEquals(s(R.string.txt_my_info_add_common_traveller_116_txt), save(form));
        form.identificationNameInput.setText("广州小舟旅行社");
        assertEquals("saved", save(form));
        // The bank number is still filled after the save, and the form is closing.
        assertFalse(form.bankNumberInput.getText().toString().isEmpty());
        assertTrue(form.isFinishing());
    }
}
