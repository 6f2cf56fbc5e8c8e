/*
 * Static helpers that keep the app's small persistent state in SharedPreferences files and do a
 * few screen, keyboard, image and number-format chores. Device size lives in "divice_size", the
 * user switches in "setting", the logged-in user and chat id in "login_info", and the language
 * choice in "language". Red-dot flags, the push id and the invite user live in "setup". Each
 * setter writes with commit(), so the value is on disk before it returns, and each red-dot setter
 * then posts an EventBus event so subscribers can redraw. Readers fall back to fixed defaults when
 * a key was never written.
 */
package com.jalsatro.bxtrip.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.bean.event.CommentMsgRedDotStateEvent;
import com.jalsatro.bxtrip.bean.event.LikeMsgRedDotStateEvent;
import com.jalsatro.bxtrip.bean.event.MsgCenterRedDotStateEvent;
import com.jalsatro.bxtrip.bean.event.NavRedDotStateEvent;
import com.jalsatro.bxtrip.bean.event.SystemMsgRedDotStateEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Application instance captured once when the class loads; the "setup" methods read and write
     * through it instead of through a passed Context.
     */
    private static BxApplication app = BxApplication.getInstance();

    /**
     * This and getDeviceHeight return only what saveDeviceSize stored; either one is 0 until it
     * has run.
     */
    public static final int getDeviceWidth(Context context) {
        return context.getSharedPreferences("divice_size", Context.MODE_PRIVATE)
                .getInt("divice_width", 0);
    }

    public static final int getDeviceHeight(Context context) {
        return context.getSharedPreferences("divice_size", Context.MODE_PRIVATE)
                .getInt("divice_height", 0);
    }

    /**
     * Both sizes go into one commit, so a reader never sees a new width paired with an old height.
     */
    public static final void saveDeviceSize(Context context, int width, int height) {
        Editor edt = context.getSharedPreferences("divice_size", Context.MODE_PRIVATE).edit();

        edt.putInt("divice_height", height);
        edt.putInt("divice_width", width);

        edt.commit();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns -1 when the system
     * does not define it, so callers should test for a negative value.
     */
    public static int getStatusBarHeight(Context context) {
        int result = -1;
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = context.getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    public static void fitStatusBarView(Context context, View statusBarView) {

        int statusBarHeight = getStatusBarHeight(context);
        // From API 19 the placeholder view is shown and sized to the status bar height; on older
        // versions it is hidden instead.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarView.setVisibility(View.VISIBLE);
            statusBarView.getLayoutParams().height = statusBarHeight;
            // Setting the params again makes the view request a new layout; changing the height on
            // the existing params alone would not.
            statusBarView.setLayoutParams(statusBarView.getLayoutParams());
        } else {
            statusBarView.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the platform navigation_bar_height dimension in pixels by name; it does not tell
     * whether a bar is actually shown, which is what hasNavigationBar decides.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    public static boolean hasNavigationBar(Activity activity) {
        boolean result = false;
        // From API 17 the full display height is compared with the height apps may use, and a
        // difference means an on-screen bar takes space, e.g. real 1920 against usable 1794 gives
        // true.
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            result = realSize.y != size.y;
        } else {
            // Before API 17 a bar is assumed only when the device has neither a permanent menu key
            // nor a hardware back key.
            boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            if (menu || back) {
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    public static void hideKeyboard(Context context, EditText editText) {
        InputMethodManager mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The isActive check skips the call when no view is active in the input method.
        if (mInputMethodManager.isActive()) {
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The notice and message switches default to on and the voice switch to off until the user
     * changes them; all three share the "setting" file.
     */
    public static boolean isNoticeEnabled(Context context) {
        SharedPreferences pref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return pref.getBoolean("notice", true);
    }

    public static void setNoticeEnabled(Context context, boolean enable) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("notice", enable);
        editor.commit();
    }

    public static boolean isMsgEnabled(Context context) {
        SharedPreferences pref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return pref.getBoolean("msg", true);
    }

    public static void setMsgEnabled(Context context, boolean enable) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("msg", enable);
        editor.commit();
    }

    public static boolean isVoiceEnabled(Context context) {
        SharedPreferences pref = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        return pref.getBoolean("voice", false);
    }

    public static void setVoiceEnabled(Context context, boolean enable) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("voice", enable);
        editor.commit();
    }

    /**
     * Copies each profile field into "login_info". The nickname goes under "login_userName" and
     * the user name under "login_userId", the same keys that loadLoginUser and getLoginUser read
     * back.
     */
    public static void saveLoginUser(Context context, UserBean user) {
        SharedPreferences.Editor editor = context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        String nickName = user.getNickName();
        String userId = user.getUserName();
        String phone = user.getPhone();
        String imgurl = user.getUrl();
        int sex = user.getSex();
        String birthDay = user.getBirthDay();
        String province = user.getProvince();
        String city = user.getCity();
        String aMail = user.getMail();
        String token = user.getToken();
        String absTk = user.getAbsTk();
        long loginTime = user.getLoginTime();
        String sign = user.getSignStr();
        String address = user.getAddress();
        editor.putString("login_userName", nickName);
        editor.putString("login_userId", userId);
        editor.putString("login_userIcon", imgurl);
        editor.putString("login_info_phone", phone);
        editor.putInt("login_info_sex", sex);
        editor.putString("login_info_birth", birthDay);
        editor.putString("login_info_p", province);
        editor.putString("login_info_c", city);
        editor.putString("login_info_mail", aMail);
        editor.putString("login_info_token", token);
        editor.putString("login_info_rt", absTk);
        editor.putLong("login_info_time", loginTime);
        editor.putString("login_info_sign", sign);
        editor.putString("login_info_addr", address);
        editor.commit();
    }

    /**
     * Rebuilds a UserBean from the keys saveLoginUser wrote; with nothing saved, strings come back
     * empty, sex is 1 and login time is -1.
     */
    public static UserBean loadLoginUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_info", Activity.MODE_PRIVATE);
        String uname = sp.getString("login_userName", "");
        String uid = sp.getString("login_userId", "");
        String imgUrl = sp.getString("login_userIcon", "");
        String phone = sp.getString("login_info_phone", "");
        int sex = sp.getInt("login_info_sex", 1);
        String birth = sp.getString("login_info_birth", "");
        String province = sp.getString("login_info_p", "");
        String city = sp.getString("login_info_c", "");
        String aMail = sp.getString("login_info_mail", "");
        String token = sp.getString("login_info_token", "");
        String absTk = sp.getString("login_info_rt", "");
        long loginTime = sp.getLong("login_info_time", -1);
        String sign = sp.getString("login_info_sign", "");
        String address = sp.getString("login_info_addr", "");
        UserBean info = new UserBean(uname, uid, phone, sex, birth, province, city, imgUrl, aMail, token, absTk,
                loginTime, sign, address);
        return info;
    }

    /**
     * Same read as loadLoginUser, but through the application instance, for callers without a
     * Context.
     */
    public static UserBean getLoginUser() {
        SharedPreferences sp = BxApplication.getInstance().getSharedPreferences("login_info", Activity.MODE_PRIVATE);
        String uname = sp.getString("login_userName", "");
        String uid = sp.getString("login_userId", "");
        String imgUrl = sp.getString("login_userIcon", "");
        String phone = sp.getString("login_info_phone", "");
        int sex = sp.getInt("login_info_sex", 1);
        String birth = sp.getString("login_info_birth", "");
        String province = sp.getString("login_info_p", "");
        String city = sp.getString("login_info_c", "");
        String aMail = sp.getString("login_info_mail", "");
        String token = sp.getString("login_info_token", "");
        String absTk = sp.getString("login_info_rt", "");
        long loginTime = sp.getLong("login_info_time", -1);
        String sign = sp.getString("login_info_sign", "");
        String address = sp.getString("login_info_addr", "");
        UserBean info = new UserBean(uname, uid, phone, sex, birth, province, city, imgUrl, aMail, token, absTk,
                loginTime, sign, address);
        return info;
    }

    /**
     * Clears every key in "login_info", which also drops the chat id saved by saveChatId.
     */
    public static void clearLoginInfo(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Unlike loadLoginUser, this falls back to "123" rather than an empty string when no id is
     * stored.
     */
    public static String getLoginUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_info", Activity.MODE_PRIVATE);
        String uid = sp.getString("login_userId", "123");
        return uid;
    }

    /**
     * A saved "language_type" choice wins, and only when none is saved does the system locale
     * decide. Either way only the country is checked, so a zh_TW locale gives false and en_CN
     * gives true.
     */
    public static boolean isChinese(Context context) {
        SharedPreferences sp = context.getSharedPreferences("language", Activity.MODE_PRIVATE);
        String language = sp.getString("language_type", "");
        if (language.equals("")) {
            String srrCountryCode = context.getResources().getConfiguration().locale.getCountry();
            Log.d("--->", "系统语言：" + srrCountryCode);

            if (srrCountryCode.equals("CN")) {
                return true;
            } else {
                return false;
            }
        } else {
            if (language.equals("CN")) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Stores "CN" or "EN"; once stored, isChinese no longer follows the system locale. Call
     * applyLanguage afterwards to update the resources configuration.
     */
    public static void setLanguage(Context context, boolean isChinese) {
        SharedPreferences.Editor editor = context.getSharedPreferences("language", Context.MODE_PRIVATE).edit();
        editor.putString("language_type", (isChinese) ? "CN" : "EN");
        editor.commit();
    }

    /**
     * Changes the resources configuration in place to Simplified Chinese or English, as isChinese
     * decides; strings loaded afterwards use that locale.
     */
    public static void applyLanguage(Context context) {
        boolean isChinese = isChinese(context);
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        config.locale = isChinese ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        context.getResources().updateConfiguration(config, dm);
    }

    /**
     * Stored beside the login fields, so clearLoginInfo removes it too.
     */
    public static void saveChatId(UserBean user) {
        SharedPreferences.Editor editor = BxApplication.getInstance().getSharedPreferences("login_info", Context.MODE_PRIVATE).edit();
        String chatId = user.getChatLoginID();
        editor.putString("login_info_chatID", chatId);
        editor.commit();
    }

    /**
     * Returns an empty string when no chat id was saved.
     */
    public static String getChatId() {
        SharedPreferences sp = BxApplication.getInstance().getSharedPreferences("login_info", Activity.MODE_PRIVATE);
        String uid = sp.getString("login_info_chatID", "");
        return uid;
    }

    /**
     * Each red-dot flag reads false until its setter has stored true.
     */
    public static boolean hasNavMsgTip() {
        SharedPreferences sp = app.getSharedPreferences("setup", Activity.MODE_PRIVATE);
        boolean hasTip = sp.getBoolean("has_nav_msg_tip", false);
        return hasTip;
    }

    public static boolean hasMsgTip() {
        SharedPreferences sp = app.getSharedPreferences("setup", Activity.MODE_PRIVATE);
        boolean hasTip = sp.getBoolean("has_msg_tip", false);
        return hasTip;
    }

    public static boolean hasCommentMsgTip() {
        SharedPreferences sp = app.getSharedPreferences("setup", Activity.MODE_PRIVATE);
        boolean hasTip = sp.getBoolean("has_comment_msg_tip", false);
        return hasTip;
    }

    public static boolean hasLikeMsgTip() {
        SharedPreferences sp = app.getSharedPreferences("setup", Activity.MODE_PRIVATE);
        boolean hasTip = sp.getBoolean("has_like_msg_tip", false);
        return hasTip;
    }

    public static boolean hasSystemMsgTip() {
        SharedPreferences sp = app.getSharedPreferences("setup", Activity.MODE_PRIVATE);
        boolean hasTip = sp.getBoolean("has_system_msg_tip", false);
        return hasTip;
    }

    // 发送Nav红点状态事件
    public static void setHasNavMsgTip(boolean hasTip) {
        SharedPreferences.Editor editor = app.getSharedPreferences("setup", Activity.MODE_PRIVATE).edit();
        editor.putBoolean("has_nav_msg_tip", hasTip);
        editor.commit();
        // The event is posted only after commit, so a subscriber that calls hasNavMsgTip sees the
        // new value; it is posted even when the value did not change.
        EventBus.getDefault().post(new NavRedDotStateEvent(hasTip));
    }

    // 消息中心：发送Msg红点状态事件
    public static void setHasMsgTip(boolean hasTip) {
        SharedPreferences.Editor editor = app.getSharedPreferences("setup", Activity.MODE_PRIVATE).edit();
        editor.putBoolean("has_msg_tip", hasTip);
        Log.v("AppUtils", hasTip + "");
        editor.commit();
        // Posted after commit, carrying the same flag that hasMsgTip will now return.
        EventBus.getDefault().post(new MsgCenterRedDotStateEvent(hasTip));
    }

    /**
     * The like, comment and system setters follow the same store-then-post order, each with its
     * own key and event type.
     */
    public static void setHasLikeMsgTip(boolean hasTip) {
        SharedPreferences.Editor editor = app.getSharedPreferences("setup", Activity.MODE_PRIVATE).edit();
        editor.putBoolean("has_like_msg_tip", hasTip);
        editor.commit();
        EventBus.getDefault().post(new LikeMsgRedDotStateEvent(hasTip));
    }

    public static void setHasCommentMsgTip(boolean hasTip) {
        SharedPreferences.Editor editor = app.getSharedPreferences("setup", Activity.MODE_PRIVATE).edit();
        editor.putBoolean("has_comment_msg_tip", hasTip);
        editor.commit();
        EventBus.getDefault().post(new CommentMsgRedDotStateEvent(hasTip));
    }

    public static void setHasSystemMsgTip(boolean hasTip) {
        SharedPreferences.Editor editor = app.getSharedPreferences("setup", Activity.MODE_PRIVATE).edit();
        editor.putBoolean("has_system_msg_tip", hasTip);
        editor.commit();
        EventBus.getDefault().post(new SystemMsgRedDotStateEvent(hasTip));
    }

    /**
     * Fallback copy of the push id, which getPushRegistrationId reads when JPush reports none.
     */
    public static void saveJpushReqId(String reqId) {
        Editor editor = app.getSharedPreferences("setup", Activity.MODE_PRIVATE).edit();
        editor.putString("jpush_req_id", reqId);
        editor.commit();
    }

    /**
     * Prefers the id the JPush SDK reports now. If that is null or empty, it returns the one saved
     * by saveJpushReqId, or an empty string if none was saved.
     */
    public static String getPushRegistrationId() {
        String id = JPushInterface.getRegistrationID(BxApplication.getInstance());
        if (TextUtils.isEmpty(id)) { // 如果为空
            SharedPreferences sp = app.getSharedPreferences("setup", Activity.MODE_PRIVATE);
            String reqId = sp.getString("jpush_req_id", "");
            return reqId;
        } else {
            return id;
        }
    }

    /** Set once the launch guide has been seen, in the same "setup" preferences. */
    public static void markGuideShown(Context context) {
        Editor editor = context.getSharedPreferences("setup", Activity.MODE_PRIVATE).edit();
        editor.putBoolean("guide_shown", true);
        editor.commit();
    }

    public static void saveInviteUser(String inviteUser) {
        Editor editor = app.getSharedPreferences("setup", Activity.MODE_PRIVATE).edit();
        editor.putString("inviteUser", inviteUser);
        editor.commit();
    }

    /**
     * Returns an empty string when no invite user was stored.
     */
    public static String getInviteUser() {
        SharedPreferences sp = app.getSharedPreferences("setup", Activity.MODE_PRIVATE);
        String reqId = sp.getString("inviteUser", "");
        return reqId;
    }

    /**
     * 创建一个保存位图的文件。
     *
     * @param context 上下文对象。
     * @param bitmap  位图。
     * @return 保存位图的文件名。
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        String fileName = null;

        String path;
        String sdstatus = Environment.getExternalStorageState();
        // The external cache directory is used when external storage is mounted; otherwise the
        // file goes under bxsave/img in app-internal storage.
        if (sdstatus.equals(Environment.MEDIA_MOUNTED)) {
            path = context.getExternalCacheDir().getAbsolutePath() + "/";
        } else {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + "/bxsave/img/";
        }
        // The file name is fixed, so each call overwrites the bitmap saved by the previous one.
        fileName = path + "icon.jpg";

        try {
            File file = new File(fileName);
            // Creates the parent directories on first use, before the stream opens the file.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 keeps JPEG loss as small as the encoder allows; JPEG holds no alpha
            // channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            fileName = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            fileName = null;
        }

        return fileName;
    }

    // 质量压缩
    public static Bitmap compressImage(String imagePath) {
        // Decodes the file at full size and re-encodes it as JPEG, lowering quality by 10 from 100
        // until the bytes fit in 100 KB or quality reaches 0. It then decodes those bytes into a
        // new Bitmap and recycles the source.
        int quality = 100;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inJustDecodeBounds = false;
        Bitmap temp = BitmapFactory.decodeFile(imagePath, options);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        temp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Size is compared in whole KB by integer division, so up to 103423 bytes (100 KB plus
        // 1023) already passes; at most ten re-encodes run, the last at quality 0.
        while (baos.toByteArray().length / 1024 > 100 && quality > 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            quality -= 10;//每次都减少10
            temp.compress(Bitmap.CompressFormat.JPEG, quality, baos);//按quality压缩，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        Bitmap bitmap = BitmapFactory.decodeStream(bais, null, null);//把ByteArrayInputStream数据生成图片
        // The source bitmap is freed here; the returned bitmap is a separate decode of the
        // compressed bytes.
        temp.recycle();
        return bitmap;
    }

    /**
     * Counts below 10000 print as plain digits. From 10000 up, the count is divided by 10000 and
     * printed with at most one decimal and a "w" suffix, e.g. 15000 gives "1.5w", 20000 gives "2w"
     * and 12345 gives "1.2w". The decimal mark follows the default locale.
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return count + "";
        } else {
            DecimalFormat df = (DecimalFormat) DecimalFormat.getInstance();
            df.applyPattern("##.#w");
            return df.format((float) count / 10000);
        }
    }

    /**
     * True only for exactly 11 ASCII digits, e.g. "12345678901". Spaces, a leading "+" or any
     * other length fail, and a null argument throws.
     */
    public static boolean isPhoneNumber(String phoneNumber) {
        Pattern pattern = Pattern.compile("^\\d{11}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    /**
     * Prints the number with thousands grouping, e.g. 1234567 gives "1,234,567" and -1000 gives
     * "-1,000", using the default locale's separators.
     */
    public static String formatNumber(int number) {
        String tmp = String.valueOf(number);
        DecimalFormat df;
        if (tmp.indexOf(".") > 0) {
            if (tmp.length() - tmp.indexOf(".") - 1 == 0) {
                df = new DecimalFormat("###,##0.");
            } else if (tmp.length() - tmp.indexOf(".") - 1 == 1) {
                df = new DecimalFormat("###,##0.0");
            } else {
                df = new DecimalFormat("###,##0.00");
            }
        } else {
            df = new DecimalFormat("###,##0");
        }
        return df.format(number);
    }

    /**
     * 将Date类型转为指定格式的字符串
     */
    public static String formatDate(Date date, String strFormat) {
        // A null date gives an empty string. The pattern uses the default locale and time zone,
        // and an invalid pattern throws IllegalArgumentException.
        String resultStr = "";
        if (date != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(strFormat);
            resultStr = sdf.format(date);
        }
        return resultStr;
    }
}
