/*
 * Drives the account screens under Robolectric against the in-process server that StandInTest
 * starts. It covers code, password and WeChat login, the profile and its edit screen, the avatar
 * pick-and-crop chain, setting a password, the blacklist, and the input and server-error checks.
 * Each test builds the screen it needs and clicks views as a user would. It then checks both the
 * login user the app saved through AppUtils and, through api(), what the server now holds. Server
 * replies arrive asynchronously, so each step that depends on one is followed by waitFor, and
 * tests needing a fresh account take a number from newPhone.
 */
package com.jalsatro.bxtrip.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.StringEncoder;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.ChatService;

public class AccountScreensTest extends StandInTest {

    /**
     * Reads the current text of the view with this id under root; it fails with a
     * NullPointerException when no such view exists and a ClassCastException when the view is not
     * a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * LoginActivity shows its login pages as support fragments, so the tests reach a page's fields
     * by finding the first attached fragment of the wanted class and returning its root view.
     */
    private static View page(LoginActivity activity, Class<?> type) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f.getView();
        }
        // No fragment of that class is attached, so the test fails with the class named in the
        // message.
        throw new AssertionError(type);
    }

    /** Gets a code for the phone on the login page and logs in with it. */
    private static void codeLogin(View page, String phone) throws InterruptedException {
        type(page, R.id.et_login_tel, phone);
        page.findViewById(R.id.btn_get_auth_code).performClick();
        // The server records the code it sent for each phone, so a non-null value shows the
        // request has reached it before the code is typed in.
        waitFor(() -> server.sentCode(phone) != null);
        type(page, R.id.et_login_auth_code, server.sentCode(phone));
        page.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void codeLoginSavesTheUserLogsInToTheImAndReturns() throws Exception {
        // setup() takes the activity through create, start and resume, so its login fragment is
        // attached and ready to click.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = page(activity, LoginFragment.class);
        String phone = newPhone();
        codeLogin(page, phone);
        // This is checked before any waitFor, while the countdown started by asking for a code is
        // still running.
        assertFalse(page.findViewById(R.id.btn_get_auth_code).isClickable());    // counting down
        // The test takes a non-empty chat id as the sign that login has completed, and only then
        // checks the saved user, the chat id and the result.
        waitFor(() -> !AppUtils.getChatId().isEmpty());
        UserBean user = AppUtils.loadLoginUser(activity);
        assertEquals(phone, user.getPhone());
        assertFalse(user.getToken().isEmpty());
        // The chat id is "jalsatro" joined to the server's user name, for example user name
        // bx10001 gives jalsatrobx10001, as the password test below expects.
        assertEquals("jalsatro" + user.getUserName(), AppUtils.getChatId());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void passwordLoginLogsInTheSeedUser() throws Exception {
        // Registers the chat account with the same id that this test's chat-id assertion expects
        // for the seed user.
        ChatService.register("jalsatrobx10001", "CHAT_PASSWORD_PLACEHOLDER");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The password page is a second fragment that appears only after this switch, so page() is
        // called after the click.
        activity.findViewById(R.id.password_login).performClick();
        View page = page(activity, PasswordLoginFragment.class);
        type(page, R.id.et_login_tel, "13800000001");
        type(page, R.id.et_login_password, "123456");
        page.findViewById(R.id.btn_login).performClick();
        waitFor(() -> !AppUtils.getChatId().isEmpty());
        // User name and signature come from the server's seed data for this phone and password.
        assertEquals("bx10001", AppUtils.loadLoginUser(activity).getUserName());
        assertEquals("走遍山海", AppUtils.loadLoginUser(activity).getSignStr());
        assertEquals("jalsatrobx10001", AppUtils.getChatId());
        assertTrue(activity.isFinishing());
    }

    /** WeChat's answer to the auth request, as WXEntryActivity receives it. */
    private static Activity wechat(String code) {
        // Built with create only; the test hands it a successful SendAuth response carrying the
        // given code, as the SDK would deliver it, and returns it so callers can wait until it
        // finishes.
        com.jalsatro.bxtrip.wxapi.WXEntryActivity entry =
                Robolectric.buildActivity(com.jalsatro.bxtrip.wxapi.WXEntryActivity.class).create().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // Zero is the SDK's success code, so the entry activity treats the code as a granted
        // authorisation.
        resp.errCode = 0;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    @Test
    public void weChatLoginOfANewAccountBindsAPhoneAndAKnownOneLogsIn() throws Exception {
        // The controller is kept so the test can pause and resume the login screen, as happens
        // when the user leaves for WeChat and comes back.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        View page = page(activity, LoginFragment.class);
        page.findViewById(R.id.login_weiXin).performClick();                    // sendWechatAuth
        // A first auth request with no reply must not stop the second click from starting a new
        // one.
        controller.pause().resume();                                            // back from WeChat without an answer
        page.findViewById(R.id.login_weiXin).performClick();
        controller.pause();
        // The server knows this code as an account with no bound phone, so the login page must
        // switch into bind mode.
        Activity entry = wechat("wx-code-newcomer");                     // WeChat's answer, heard once
        waitFor(entry::isFinishing);
        controller.resume();
        // Bind mode shows the bind label on the login button, the reminder text and a tip dialog.
        assertEquals(activity.getString(R.string.btn_bind), text(page, R.id.btn_login));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_remind_bind_phone_dialog).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());                // BindPhoneTipDialogFragment
        String phone = newPhone();
        type(page, R.id.et_login_tel, phone);
        // A wrong code must fail the bind with the failure toast and leave the page open, so the
        // real code flow below can run on the same page.
        type(page, R.id.et_login_auth_code, "000000");                         // no code was sent
        page.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "号码绑定失败~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("号码绑定失败~", ShadowToast.getTextOfLatestToast());
        // Binding with a code the server really sent finishes the screen, and the saved nickname
        // is the one the server holds for the WeChat account.
        codeLogin(page, phone);
        waitFor(activity::isFinishing);
        assertEquals("新朋友", AppUtils.loadLoginUser(activity).getNickName());

        // This code belongs to an account the server already knows; no button on the new screen is
        // clicked, yet both the entry activity and the new login screen must finish.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(wechat("wx-code-beixing")::isFinishing);
        waitFor(again::isFinishing);
        assertEquals("bx10002", AppUtils.loadLoginUser(again).getUserName());
    }

    @Test
    public void profileShowsTheUserAndLogsOut() throws Exception {
        // A null password makes loggedIn use code login for the new phone.
        UserBean user = loggedIn(newPhone(), null);
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals(user.getNickName(), text(activity.getWindow().getDecorView(), R.id.act_user_info_nick_tv));
        activity.findViewById(R.id.act_user_info_logout).performClick();
        waitFor(activity::isFinishing);
        // Logout leaves a saved user whose token is the empty string, rather than no user at all.
        assertEquals("", AppUtils.loadLoginUser(activity).getToken());
        // A second logout with the old token must return 10006, which shows the screen's logout
        // reached the server.
        assertEquals("10006", api(user).logout(params()).execute().body().get("code"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void editProfileSendsNicknameGenderAndBirthday() throws Exception {
        UserBean user = loggedIn(newPhone(), null);
        // An avatar url is saved first so the test can check that editing other fields keeps it.
        user.setUrl("http://img.example/avatar.png");
        AppUtils.saveLoginUser(RuntimeEnvironment.getApplication(), user);
        EditUserInfoActivity activity = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        type(activity.getWindow().getDecorView(), R.id.act_user_info_nick_et, "新昵称");
        activity.findViewById(R.id.act_user_info_user_sex_et).performClick();
        // Picks the woman option in the gender dialog, which the server later reports as sex 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gender_woman).performClick();
        activity.findViewById(R.id.act_user_info_user_birth_et).performClick();
        // Confirms the time selector as it opens; the resulting text is read back and compared
        // with the server's birthday.
        ShadowDialog.getLatestDialog().findViewById(R.id.time_selector_ok).performClick();
        String birthday = text(activity.getWindow().getDecorView(), R.id.act_user_info_user_birth_et);
        activity.findViewById(R.id.btn_top_edit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("新昵称", AppUtils.loadLoginUser(activity).getNickName());
        assertEquals("http://img.example/avatar.png", AppUtils.loadLoginUser(activity).getUrl());
        // The edit is checked on the server, not only in local storage, by reading the user's info
        // back.
        Map<String, Object> info = (Map<String, Object>) api(user).getUserInfo(params("userName", user.getUserName())).execute().body().get("data");
        assertEquals("新昵称", info.get("nickName"));
        // Numbers arrive as doubles in the untyped reply map, so the sex value is compared as 1.0.
        assertEquals(1.0, info.get("sex"));
        assertEquals(birthday, info.get("birthday"));
    }

    /** The gallery as MediaStore answers it: one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; each query returns one row holding
         * this path in the DATA column, whatever uri, projection or selection is asked for.
         */
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        /**
         * Writes and type lookups are not needed by the pick flow, so they return null or zero.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        loggedIn(newPhone(), null);
        // A real 400 by 400 PNG is written so the later steps that read the file find image
        // content.
        File picture = new File(BxApplication.getInstance().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Gallery.path = picture.getPath();
        // Registers Gallery under the "media" authority that MediaStore uris use, so the picker's
        // gallery query lands on it.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // Mounted external storage and the write permission are set up front, so the pick flow is
        // not stopped by a check on either.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(BxApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // Tapping the avatar area must start the picker; its intent is captured and used to build
        // NativePicActivity.
        edit.findViewById(R.id.act_user_info_layout).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        NativePicActivity gallery = Robolectric.buildActivity(NativePicActivity.class, pick).setup().get();
        GridView grid = gallery.findViewById(R.id.child_grid);
        // Clicks the first grid cell, the one picture Gallery reports, which must set a result
        // carrying its path as "pic".
        grid.performItemClick(null, 0, 0);
        Intent picked = shadowOf(gallery).getResultIntent();
        assertEquals(picture.getPath(), picked.getStringExtra("pic"));

        // Hands the pick result back to the edit screen as if the picker returned, which must
        // start the clip screen.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, picked);
        Intent clip = shadowOf(edit).getNextStartedActivity();
        ClipPictureActivity crop = Robolectric.buildActivity(ClipPictureActivity.class, clip).setup().visible().get();
        crop.findViewById(R.id.btn_top_finish).performClick();
        Intent cropped = shadowOf(crop).getResultIntent();
        // The cropped picture must be written to a non-empty file whose path comes back as "pic".
        assertTrue(new File(cropped.getStringExtra("pic")).length() > 0);

        // Returning the crop result starts the upload, whose success shows the avatar toast.
        shadowOf(edit).receiveResult(clip, Activity.RESULT_OK, cropped);
        waitFor(() -> "头像更新成功~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("头像更新成功~", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.btn_back_layout).performClick();
        // After leaving the edit screen, the saved avatar url points at a local file.
        assertTrue(AppUtils.loadLoginUser(edit).getUrl().startsWith("file://"));
    }

    @Test
    public void passwordIsSetWithTheCodeSentToTheStoredPhone() throws Exception {
        String phone = newPhone();
        // Only the saved login user carries the phone; the password screen has no phone field, so
        // the code goes to that stored number.
        loggedIn(phone, null);
        PasswordSettingActivity activity = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        type(root, R.id.et_login_password, "abc12345");
        root.findViewById(R.id.btn_get_auth_code).performClick();
        waitFor(() -> server.sentCode(phone) != null);
        type(root, R.id.et_login_auth_code, server.sentCode(phone));
        root.findViewById(R.id.btn_confirm).performClick();
        waitFor(activity::isFinishing);
        // The server matches against the lowercase form of StringEncoder.encrypt, so logging in
        // with it and getting code 00000 proves the new password was stored.
        String md5 = StringEncoder.encrypt("abc12345").toLowerCase();
        assertEquals("00000", api(null).accountLogin(params("phone", phone, "password", md5)).execute().body().get("code"));
    }

    @Test
    public void blacklistShowsTheBlockedUserAndUnblocks() throws Exception {
        // The seed password is passed already encoded, in the form accountLogin expects.
        UserBean user = loggedIn("13800000001", StringEncoder.encrypt("123456").toLowerCase());
        BlackListActivity activity = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        // The list is taken by position, as the second child of the act_black_list container.
        ListView list = (ListView) ((android.view.ViewGroup) activity.findViewById(R.id.act_black_list)).getChildAt(1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        // A null convertView makes the adapter build a fresh row for the first entry.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小舟", text(row, R.id.item_black_user_name_tv));
        row.findViewById(R.id.item_black_user_btn_tv).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals("已解除", ShadowToast.getTextOfLatestToast());
        // After unblocking, the server's blacklist for the seed user must be empty.
        assertTrue(((List<?>) api(user).getBlacklist(params("userName", "bx10001")).execute().body().get("data")).isEmpty());
    }

    @Test
    public void inputChecksRefuseBeforeAnyRequest() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = page(login, LoginFragment.class);
        // A seven-digit number must be refused with the note toast before any code request.
        type(page, R.id.et_login_tel, "1380000");                                // short phone
        page.findViewById(R.id.btn_get_auth_code).performClick();
        assertEquals(login.getString(R.string.login_note5), ShadowToast.getTextOfLatestToast());
        // The button stays clickable because no countdown was started.
        assertTrue(page.findViewById(R.id.btn_get_auth_code).isClickable());
        type(page, R.id.et_login_tel, "13800000001");                            // empty code
        page.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.hint_login_auth_code), ShadowToast.getTextOfLatestToast());
        // Unticks the agreement; with it unticked, a login attempt must produce no toast and must
        // not finish the screen.
        page.findViewById(R.id.act_login_agree_img).performClick();              // agreement unticked
        type(page, R.id.et_login_auth_code, "000000");
        // Toasts are counted before the click so the test can show afterwards that none was added.
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.btn_login).performClick();
        Thread.sleep(300);
        // An always-true condition makes waitFor idle the main looper once, running whatever the
        // click posted.
        waitFor(() -> true);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(login.isFinishing());

        loggedIn(newPhone(), null);
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        // An empty nickname must be refused locally with the fill-in toast.
        type(edit.getWindow().getDecorView(), R.id.act_user_info_nick_et, "");   // empty nickname
        edit.findViewById(R.id.btn_top_edit).performClick();
        assertEquals("请填写您的昵称~", ShadowToast.getTextOfLatestToast());

        PasswordSettingActivity password = Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
        // A three-letter password must be refused with the reset-password hint before any request.
        type(password.getWindow().getDecorView(), R.id.et_login_password, "abc");  // refused password
        password.findViewById(R.id.btn_confirm).performClick();
        assertEquals(password.getString(R.string.hint_reset_password), ShadowToast.getTextOfLatestToast());
        // The test expects mixed-case letters with digits to pass and a hyphen to be refused.
        assertTrue(PasswordSettingActivity.isPasswordValid("Abc123"));
        assertFalse(PasswordSettingActivity.isPasswordValid("abc-123"));
    }

    @Test
    public void serverErrorsReachTheScreens() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View page = page(login, LoginFragment.class);
        type(page, R.id.et_login_tel, "13800000003");
        // No code was requested for this number, so the server refuses the login and the screen
        // shows the login-failed toast.
        type(page, R.id.et_login_auth_code, "000000");                           // no code was sent
        page.findViewById(R.id.btn_login).performClick();
        waitFor(() -> login.getString(R.string.text_login_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(login.getString(R.string.text_login_fail), ShadowToast.getTextOfLatestToast());

        UserBean user = loggedIn(newPhone(), null);
        // Logging out through the API leaves the app holding a token the server no longer accepts.
        api(user).logout(params()).execute();                                  // the token is no longer valid
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        edit.findViewById(R.id.btn_top_edit).performClick();
        // On the rejected token the screen clears the saved token and shows the login-again toast
        // while staying open.
        waitFor(() -> AppUtils.loadLoginUser(edit).getToken().isEmpty());
        assertEquals(edit.getString(R.string.txt_login_again), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }
}
