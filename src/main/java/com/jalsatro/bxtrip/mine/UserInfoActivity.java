/*
 * Profile screen that shows the logged-in user's stored details and offers editing and logout.
 * onCreate fills the views from the locally stored UserBean. The edit button starts
 * EditUserInfoActivity with request code 4011, and onActivityResult writes the returned map into
 * the same views and sets profileUpdated. The back button and the back key both go through
 * finishWithResult, which reports RESULT_OK with isUpdate only after an edit has come back. Logout
 * sends an authenticated call under request id 1, and for that id each callback outcome clears
 * local login data, logs out of JMessageClient and finishes with RESULT_OK.
 */
package com.jalsatro.bxtrip.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.CircleImageView;
import com.squareup.picasso.Picasso;


import java.util.HashMap;
import java.util.Map;
import retrofit2.Call;

/**
 * 用户信息
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    /**
     * False until a 4011 result arrives; only finishWithResult reads it, to decide whether the
     * caller is told about an update.
     */
    private boolean profileUpdated;

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        findViewById(R.id.btn_back_login).setOnClickListener(this);
        findViewById(R.id.btn_top_edit).setOnClickListener(this);
        // 退出登录
        findViewById(R.id.act_user_info_logout).setOnClickListener(this);
    }

    /**
     * Fills every profile view from the stored login user alone, with no network request.
     */
    private void loadUserInfo() {
        // 从本地取数据
        UserBean userBean = AppUtils.loadLoginUser(this);
        String nickName = userBean.getNickName();
        int sex = userBean.getSex();
        String birthDay = userBean.getBirthDay();
        String phone = userBean.getPhone();
        String signStr = userBean.getSignStr();
        String address = userBean.getAddress();
        String url = userBean.getUrl();
        String userName = userBean.getUserName();

        TextView tvNick = findViewById(R.id.act_user_info_nick_tv);
        TextView tvName = findViewById(R.id.act_user_info_user_name_tv);
        TextView tvSex = findViewById(R.id.act_user_info_user_sex_tv);
        TextView tvBirth = findViewById(R.id.act_user_info_user_birth_tv);
        TextView tvSign = findViewById(R.id.act_user_info_user_sign_tv);
        TextView tvAddress = findViewById(R.id.act_user_info_user_addr_tv);
        TextView tvPhoneNum = findViewById(R.id.act_user_info_user_tel_tv);
        // 显示头像
        final CircleImageView userHeadImg = findViewById(R.id.act_user_info_img);

        tvNick.setText(nickName);
        tvName.setText(userName);
        // Sex 0 shows the male label and 1 the female label; any other value leaves the text as
        // set in the layout.
        if (sex == 0) {
            tvSex.setText(R.string.sex_man);
        } else if (sex == 1) {
            tvSex.setText(R.string.sex_woman);
        }
        tvBirth.setText(birthDay);
        tvSign.setText(signStr);
        tvAddress.setText(address);
        tvPhoneNum.setText(phone);
        // An empty url shows the default avatar at once; otherwise Picasso loads the image
        // asynchronously, with the same default as placeholder and as fallback on error.
        if (url.equals("")) {
            userHeadImg.setImageResource(R.mipmap.pic_mine_notloggedin);
        } else {
            Picasso.with(this)
                    .load(url)
                    .placeholder(R.mipmap.pic_mine_notloggedin)
                    .error(R.mipmap.pic_mine_notloggedin)
                    .into(userHeadImg);
        }
    }

    //退出登录
    private void logout() {
        UserBean loginUser = AppUtils.loadLoginUser(this);

        HashMap<String, Object> requestBody = new HashMap<>();

        Call<Map<String, Object>> call = new RequestManager()
                .createRetrofitWithToken("http://203.0.113.10:8080/", loginUser.getToken(), loginUser.getAbsTk())
                .create(ApiService.class)
                .logout(requestBody);
        // Request id 1 links this call to the switch cases in onSuccess, onCancel and onError.
        new RequestManager().enqueueWithLoading(call, this,
                1, "正在退出登录...", true, UserInfoActivity.this);
    }

    /**
     * Besides clearing the stored login, this also ends the JMessage session, then sets the result
     * before finishing so the caller receives it.
     */
    private void logoutAndExit() {
        AppUtils.clearLoginInfo(this);
        JMessageClient.logout();
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * For id 1, success, cancel and error all call logoutAndExit, so the local logout happens even
     * if the server call fails.
     */
    @Override
    public void onSuccess(final Object response, int id) {
        switch (id) {
            case 1:
                logoutAndExit();
                break;
            default:
        }
    }

    @Override
    public void onCancel(int id) {
        switch (id) {
            case 1:
                logoutAndExit();
                break;
            default:
        }

    }

    @Override
    public void onError(int id) {
        switch (id) {
            case 1:
                logoutAndExit();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-null data intent and request code 4011 decide whether the views are updated;
        // a return with no data leaves the screen unchanged.
        if (data != null) {
            if (requestCode == 4011) {
                boolean onlyHeadUrl = data.getBooleanExtra("onlyHeadUrl", false);
                // The edit screen returns a serialized map; a missing key falls back to an empty
                // string, or to 0 for sex.
                Map<String, Object> userMap = (Map<String, Object>) data.getSerializableExtra("data");
                String nickName = "";
                int sex = 0;
                String birthday = "";
                String signature = "";
                String address = "";
                String url = "";

                // The avatar url is read before the onlyHeadUrl check, so the avatar refresh below
                // runs for both full and avatar-only edits.
                url = userMap.get("url") == null ? "" : userMap.get("url").toString();

                // For an avatar-only edit (onlyHeadUrl true) the text views keep their current
                // values and only the image is reloaded.
                if (!onlyHeadUrl) {
                    nickName = userMap.get("nickName") == null ? "" : userMap.get("nickName").toString();
                    birthday = userMap.get("birthday") == null ? "" : userMap.get("birthday").toString();
                    // A missing sex entry becomes 0, so the view then shows the male label.
                    sex = userMap.get("sex") == null ? 0 : (int) userMap.get("sex");
                    address = userMap.get("address") == null ? "" : userMap.get("address").toString();
                    signature = userMap.get("signature") == null ? "" : userMap.get("signature").toString();

                    final TextView nickTV = findViewById(R.id.act_user_info_nick_tv);
                    final TextView user_sex_tv = findViewById(R.id.act_user_info_user_sex_tv);
                    final TextView user_birth_tv = findViewById(R.id.act_user_info_user_birth_tv);
                    final TextView user_sign_tv = findViewById(R.id.act_user_info_user_sign_tv);
                    final TextView user_addr_tv = findViewById(R.id.act_user_info_user_addr_tv);

                    nickTV.setText(nickName);
                    if (sex == 0) {
                        user_sex_tv.setText(R.string.sex_man);
                    } else if (sex == 1) {
                        user_sex_tv.setText(R.string.sex_woman);
                    }
                    user_birth_tv.setText(birthday);
                    user_sign_tv.setText(signature);
                    user_addr_tv.setText(address);
                }

                // 显示头像
                final CircleImageView userHeadImg = findViewById(R.id.act_user_info_img);
                if (url.equals("")) {
                    userHeadImg.setImageResource(R.mipmap.pic_mine_notloggedin);
                } else {
                    Picasso.with(this)
                            .load(url)
                            .placeholder(R.mipmap.pic_mine_notloggedin)
                            .error(R.mipmap.pic_mine_notloggedin)
                            .into(userHeadImg);
                }

                // Set for avatar-only edits as well, so returning from any 4011 result reports
                // isUpdate to the caller.
                profileUpdated = true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // 返回
            case R.id.btn_back_login:
                finishWithResult();
                break;
            // 编辑
            case R.id.btn_top_edit:
                intent = new Intent(this, EditUserInfoActivity.class);
                // Request code 4011 must match the check in onActivityResult, or the edited values
                // are never shown.
                startActivityForResult(intent, 4011);
                break;
            // 退出登录
            case R.id.act_user_info_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void finishWithResult() {

        // Without an update no result is set, so the caller gets Android's default RESULT_CANCELED
        // and no data.
        if (profileUpdated) {
            Intent intent = new Intent();
            intent.putExtra("isUpdate", profileUpdated);
            setResult(RESULT_OK, intent);
        }

        finish();
    }
}
