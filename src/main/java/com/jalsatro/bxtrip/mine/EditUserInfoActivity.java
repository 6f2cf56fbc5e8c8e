/*
 * Lets the logged-in user edit profile fields and replace the avatar, then hands the result back
 * to the calling screen. initViews fills the form from the stored login user. The submit button
 * sends the fields through saveUserInfo as request type 1; on success the merged user is saved and
 * the screen finishes with the field map. The avatar path runs from the picker (4401) to the
 * cropper (4404), then a background compress-and-save thread, the main-thread handler, and
 * uploadAvatar as request type 2. The shared params map carries both the submitted fields and the
 * new avatar url, and avatarChanged makes leaving the screen return only that url.
 */
package com.jalsatro.bxtrip.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.DateUtils;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.jalsatro.bxtrip.widget.GenderSelectDialog;
import com.jalsatro.bxtrip.widget.LoadingDialog;
import com.jalsatro.bxtrip.widget.TimeSelector;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    /**
     * Holds the fields sent by saveUserInfo and, after a successful avatar upload, the "url" key.
     * The same map is returned to the caller as the "data" extra, so an avatar change made earlier
     * is also sent with a later profile update.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * Sex code sent to the server. initViews overwrites this default with the stored value, and
     * the text shows sex_man only for 0 and sex_woman for any other value.
     */
    private int sex = 2; // 性别
    private TimeSelector timeSelector;
    /**
     * These stay 0 until a date is picked in the selector. They are only passed back to the
     * selector when it is reopened; the submitted birthday is read from the text view instead.
     */
    private int birthYear, birthMonth, birthDay; // 出生日期
    private LoadingDialog progressDialog; // 转圈显示提交中
    /**
     * Set after a successful upload, so back navigation finishes through finishWithHeadUrl and the
     * caller receives the new avatar even if the other fields were never saved.
     */
    private boolean avatarChanged;  // 头像是否被修改过

    /**
     * Saved path of the compressed avatar, kept so onSuccess can show the local file once the
     * upload succeeds.
     */
    private String picPath;

    /**
     * Builds a one-part multipart body from the compressed file and sends it with the login user's
     * name and phone as request type 2. The result arrives in onSuccess or onError. The local
     * params map shadows the field of the same name.
     */
    private void uploadAvatar(String imgPath) {
        Map<String, RequestBody> params = new HashMap<>();
        File file = new File(imgPath); // 生成实例文件

        // 表单字段名中带上文件名
        String key = "file\"; filename=\"" + file.getName();
        // The key carries embedded quotes: written inside a quoted part name, it closes the name
        // and appends a filename parameter, e.g. file"; filename="a.jpg".
        params.put(key, RequestBody.create(MediaType.parse("multipart/form-data"), file));

        UserBean user = AppUtils.loadLoginUser(this); // 读取用户登录信息
        String userName = user.getUserName();  // 获取登录用户名
        String titleKey = user.getPhone(); // 获取登陆用户电话号码
        RequestManager requestManager = new RequestManager();
        requestManager.enqueueWithLoading(requestManager.createRetrofitWithToken("http://203.0.113.10:8080/", user.getToken(), user.getAbsTk()).create(ApiService.class)
                .uploadHeadImage(params, userName, titleKey), this, 2, "正在提交修改内容...", true, this); // 上传头像
    }

    // 显示等待对话框
    private void showProgress(String title, boolean cancleable, Context context) {
        // The dialog is built once and reused while it exists, so title and cancelable only take
        // effect on creation. dismissProgress clears the reference, so the next call builds a new
        // dialog.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.create(context);
            progressDialog.setMessage(title);
            progressDialog.setCancelable(cancleable);
        }
        progressDialog.show();
    }

    /**
     * Copies the stored login user into the form and wires the back, submit, avatar, sex and
     * birthday clicks. The avatar falls back to the default picture when the url is empty or fails
     * to load.
     */
    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar)); // 状态栏占位

        findViewById(R.id.btn_back_layout).setOnClickListener(this); // 后退按钮
        findViewById(R.id.btn_top_edit).setOnClickListener(this);
        findViewById(R.id.act_user_info_layout).setOnClickListener(this);

        UserBean user = AppUtils.loadLoginUser(this); // 读取用户登录信息
        String nickName = user.getNickName();
        sex = user.getSex(); // 性别
        // This local String shadows the int field birthDay, which is why the selector callback
        // below writes through EditUserInfoActivity.this.
        String birthDay = user.getBirthDay();
        String userTel = user.getPhone();
        String userSign = user.getSignStr();
        String addr = user.getAddress();
        String url = user.getUrl();
        String userName = user.getUserName();

        ((EditText) findViewById(R.id.act_user_info_nick_et)).setText(nickName); //  用户昵称

        ((TextView) findViewById(R.id.act_user_info_user_name_et)).setText(userName); // 用户名

        TextView sexTextView = (TextView) findViewById(R.id.act_user_info_user_sex_et); // 性别
        sexTextView.setText(sex == 0 ? R.string.sex_man : R.string.sex_woman);
        sexTextView.setOnClickListener(this);

        TextView birthDayTextView = (TextView) findViewById(R.id.act_user_info_user_birth_et); // 生日
        birthDayTextView.setText(birthDay);
        birthDayTextView.setOnClickListener(this);

        ((EditText) findViewById(R.id.act_user_info_user_sign_et)).setText(userSign); // 个性签名
        ((EditText) findViewById(R.id.act_user_info_user_addr_et)).setText(addr); // 住址

        ((TextView) findViewById(R.id.act_user_info_user_tel_et)).setText(userTel); // 手机号码

        // 显示头像
        CircleImageView imgCircleImageView = (CircleImageView) findViewById(R.id.act_user_info_img);
        if (url.equals(""))
            imgCircleImageView.setImageResource(R.mipmap.pic_mine_notloggedin);
        else
            Picasso.with(this).load(url).placeholder(R.mipmap.pic_mine_notloggedin).error(R.mipmap.pic_mine_notloggedin).into(imgCircleImageView);

        // 生日选择器
        timeSelector = new TimeSelector(this, new TimeSelector.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(String fullTime, int yH, int yM, int yD) {
                TextView textView = (TextView) findViewById(R.id.act_user_info_user_birth_et);
                // Keeps the first ten characters of the selected time for display; a shorter
                // string would throw StringIndexOutOfBoundsException.
                String data = fullTime.substring(0, 10);
                EditUserInfoActivity.this.birthYear = yH;
                EditUserInfoActivity.this.birthMonth = yM;
                EditUserInfoActivity.this.birthDay = yD;
                textView.setText(data);
            }
        }, DateUtils.getDefaultDateTime(), DateUtils.getCurrentDateTime());
        timeSelector.setMode(TimeSelector.MODE.YMD); // 显示 年月日
        timeSelector.setIsLoop(false);
    }

    /**
     * Reads the form, stops with a toast when the nickname is empty, then fills params and sends
     * them as request type 1 without a loading dialog. City, county and province are always sent
     * empty. The sex code is the one last chosen in the dialog, or the stored one.
     */
    private void saveUserInfo() {
        EditText nickName = (EditText) findViewById(R.id.act_user_info_nick_et);
        TextView birthDayTextView = (TextView) findViewById(R.id.act_user_info_user_birth_et); // 生日
        String birthDay = birthDayTextView.getText().toString().trim();

        EditText signEditText = (EditText) findViewById(R.id.act_user_info_user_sign_et);
        EditText addrEditText = (EditText) findViewById(R.id.act_user_info_user_addr_et);
        TextView telTextView = (TextView) findViewById(R.id.act_user_info_user_tel_et);

        String name = nickName.getText().toString().trim(); // 昵称
        String addr = addrEditText.getText().toString().trim(); // 住址
        String userTel = telTextView.getText().toString().trim();  // 手机号码
        String userSign = signEditText.getText().toString().trim(); // 个性签名

        UserBean user = AppUtils.loadLoginUser(this); // 读取用户登录信息
        String userName = user.getUserName();

        // 昵称不能为空
        if (name.equals("")) {
            ToastUtils.showToast(this, "请填写您的昵称~");
            return;
        }

        // 提交修改
        params.put("userName", userName);
        params.put("address", addr);
        params.put("birthday", birthDay);
        params.put("city", "");
        params.put("county", "");
        params.put("nickName", name);
        params.put("province", "");
        params.put("sex", sex);
        params.put("signature", userSign);

        RequestManager requestManager = new RequestManager();
        requestManager.enqueue(requestManager.createRetrofitWithToken("http://203.0.113.10:8080/", user.getToken(), user.getAbsTk()).create(ApiService.class)
                .updateUserInfo(params), this, 1); //  上传用户信息
    }

    // 以新的用户信息向上级页面返回数据
    private void finishWithUserInfo() {
        // Merges the submitted fields into the stored login user and returns the whole map with
        // RESULT_OK. The url falls back to the stored one when no avatar was uploaded and is
        // written into params, so the map always carries it. Missing keys default to empty
        // strings, and sex defaults to 0.
        UserBean user = AppUtils.loadLoginUser(this);

        String url = params.get("url") == null ? user.getUrl() : params.get("url").toString(); // 头像地址
        params.put("url", url);
        String address = params.get("address") == null ? "" : params.get("address").toString();  // 住址
        String birthday = params.get("birthday") == null ? "" : params.get("birthday").toString();  // 生日
        String city = params.get("city") == null ? "" : params.get("city").toString();
        String county = params.get("county") == null ? "" : params.get("county").toString();
        String nickName = params.get("nickName") == null ? "" : params.get("nickName").toString();  // 名字
        String province = params.get("province") == null ? "" : params.get("province").toString();
        // The cast unboxes the Integer that saveUserInfo stored.
        int sex = params.get("sex") == null ? 0 : (int) params.get("sex"); // 性别
        String signature = params.get("signature") == null ? "" : params.get("signature").toString(); // 个性签名

        user.setSignStr(signature);
        user.setUrl(url);
        user.setBirthDay(birthday);
        user.setSex(sex);
        user.setNickName(nickName);
        user.setAddress(address);
        AppUtils.saveLoginUser(this, user);

        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) params);
        setResult(RESULT_OK, intent);
        finish();
    }

    // 仅以新的头像信息向上级页面返回数据
    private void finishWithHeadUrl() {
        // Stores only the new avatar url and marks the result with onlyHeadUrl true. params always
        // holds the url key here, because avatarChanged is only set after that key is put.
        UserBean user = AppUtils.loadLoginUser(this);

        String headUrl = params.get("url") == null ? "" : params.get("url").toString(); // 头像地址
        user.setUrl(headUrl);
        AppUtils.saveLoginUser(this, user);

        Intent intent = new Intent();
        intent.putExtra("data", (Serializable) params);
        intent.putExtra("onlyHeadUrl", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Returns true only when storage write permission is already granted. Otherwise it requests
     * the permission with code 1001 and returns false, so the picker opens only on a later tap.
     */
    private boolean checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
            return false;
        }
        return true;
    }

    // 压缩完成后上传头像
    private Handler handler = new Handler() {
        // Created with the activity on the main thread, this handler brings the saved path from
        // the compress thread back to the main thread before uploading. Only what 1 is handled.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String imgPath = msg.obj.toString();
                picPath = imgPath;
                uploadAvatar(imgPath); // 上传头像
            }
        }
    };

    /**
     * Also clears the reference, so showProgress builds a new dialog with its own title next time.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Request type 1 is the profile update and 2 is the avatar upload. For both, code 00000 counts
     * as success, 10006 shows the login-again toast, and any other code shows a failure toast. The
     * progress dialog is dismissed in every case.
     */
    @Override
    public void onSuccess(Object response, int requestType) {
        Map<String, Object> responseMap = (Map<String, Object>) response;
        if (requestType == 1) {
            String code = responseMap.get("code") == null ? "" : responseMap.get("code").toString(); // 结果编码
            if (code.equals("00000")) {
                ToastUtils.showToast(this, "资料更新成功~");
                finishWithUserInfo();
            } else if (code.equals("10006"))
                ToastUtils.showLoginAgainToast(this);
            else
                ToastUtils.showToast(this, "资料更新失败，请稍候再试~");
        } else if (requestType == 2) {
            String code = responseMap.get("code") == null ? "" : responseMap.get("code").toString(); // 结果编码
            if (code.equals("00000")) {
                if (responseMap.get("data") != null) {
                    Map<String, Object> dataMap = (Map<String, Object>) responseMap.get("data");
                }
                String headImgUrl = "file://" + picPath; // 本地头像地址
                params.put("url", headImgUrl);
                CircleImageView imageView = (CircleImageView) findViewById(R.id.act_user_info_img);
                if (headImgUrl.equals(""))
                    imageView.setImageResource(R.mipmap.pic_mine_notloggedin);
                else {
                    // Decodes the image as a 120dp square, centre-cropped, to fit the round avatar
                    // view.
                    int dw = DensityUtils.dp2px(this, 120);
                    Picasso.with(this).load(headImgUrl).centerCrop().resize(dw, dw).placeholder(R.mipmap.pic_mine_notloggedin).error(R.mipmap.pic_mine_notloggedin).config(Bitmap.Config.ARGB_8888).into(imageView);
                }
                ToastUtils.showToast(this, "头像更新成功~");
                avatarChanged = true;
            } else if (code.equals("10006"))
                ToastUtils.showLoginAgainToast(this);
            else
                ToastUtils.showToast(this, "头像更新失败，请稍后再试~");
        }

        dismissProgress();
    }

    @Override
    public void onCancel(int requestType) {

    }

    /**
     * Shows a failure toast for each request type. Only the avatar branch dismisses the progress
     * dialog opened in onActivityResult.
     */
    @Override
    public void onError(int requestType) {
        if (requestType == 1) {
            ToastUtils.showToast(this, "资料更新失败，请稍后再试~");
        } else if (requestType == 2) {
            ToastUtils.showToast(this, "头像更新失败，请稍后再试~");
            dismissProgress();
        }
    }

    // 接收本地图片数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Chains the avatar steps: a path picked under 4401 is sent to the cropper, and the
        // cropped path returned under 4404 is compressed off the main thread. Results with no data
        // intent are ignored, whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 4401) { // 接收图片数据
                String picPath = data.getStringExtra("pic");
                Intent intent = new Intent(this, ClipPictureActivity.class); // 前往裁切
                intent.putExtra("pic", picPath);
                startActivityForResult(intent, 4404);
            } else if (requestCode == 4404) { // 裁切后返回
                final String targetFile = data.getStringExtra("pic"); // 裁切后结果路径
                // This dialog stays up until the upload reports back through onSuccess or onError.
                showProgress("正在提交修改内容...", true, this);

                // 压缩图片
                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        Bitmap compressBitmap = AppUtils.compressImage(targetFile.replace("file://", ""));
                        String savePath = AppUtils.saveBitmap(EditUserInfoActivity.this, compressBitmap);
                        // The bitmap is released right after saving, since only the saved file
                        // path is passed on.
                        compressBitmap.recycle();

                        // Hands the saved path to the main-thread handler, which starts the
                        // upload.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = savePath;
                        handler.sendMessage(msg);
                    }
                }.start();
            }
        }

    }

    /**
     * Follows the same rule as the back button: once an avatar has been uploaded, leaving returns
     * it to the caller instead of a plain finish.
     */
    @Override
    public void onBackPressed() {
        if (avatarChanged)
            finishWithHeadUrl();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_layout:  // 返回按钮
                if (avatarChanged)
                    finishWithHeadUrl();
                else
                    finish();
                break;
            case R.id.btn_top_edit: // 提交按钮
                saveUserInfo();
                break;
            case R.id.act_user_info_layout: // 上传头像
                if (checkStoragePermission()) {
                    startActivityForResult(new Intent(this, NativePicActivity.class), 4401);
                } else {
                    ToastUtils.showToast(this, "请先打开应用的存储权限~");
                }
                break;
            case R.id.act_user_info_user_sex_et:  // 性别
                final TextView textView = (TextView) view;
                GenderSelectDialog genderSelectDialog = new GenderSelectDialog(this);
                genderSelectDialog.setOnSelectListener(new GenderSelectDialog.OnSelectListener() {
                    @Override
                    public void onSelect(String text, int id) {
                        textView.setText(text);
                        // The id picked in the dialog becomes the submitted sex code.
                        EditUserInfoActivity.this.sex = id;
                    }
                });
                genderSelectDialog.show();
                break;
            case R.id.act_user_info_user_birth_et:  // 生日
                TextView bView = (TextView) view;
                String birthDay = bView.getText().toString().trim();
                // this.birthDay is the int field, while the local birthDay is the text currently
                // shown.
                timeSelector.show(birthYear, birthMonth, this.birthDay, birthDay);
                break;
            default:
                break;
        }
    }

    /**
     * The layout must be set before initViews looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_user_info);

        initViews();
    }

}
