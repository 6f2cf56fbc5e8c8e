/*
 * Uploads a generated video as one multipart request as soon as the screen opens, provided the
 * launching Intent reports a result of 0; otherwise it shows the failure message and sends
 * nothing. publish() gathers the video file, the optional cover, the user name, each text extra
 * that is present, the coordinates when given and the duration into a part map, then enqueues it.
 * The reply comes back through the ResultListener callbacks, which set the status text and, on
 * success, return RESULT_OK and close the screen.
 */
package com.jalsatro.bxtrip.video.videopublish;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 视频上传发布页
 * <p>
 * 把生成的视频、封面和发布页填写的话题、景点、位置、日期、描述上传到服务器。发布成功带结果返回，
 * 发布页随之关闭；失败或返回时不带结果，发布页留着可以再发布。
 */
public class TCVideoPublisherActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    /**
     * These extras are copied to the form under the same names; a missing one is left out of the
     * form rather than sent empty.
     */
    private static final String[] TEXT_FIELDS = {"videoTypeId", "scenicName", "scenicCode", "videoCity", "videoCountry",
            "videoDetailed", "videoProvince", "videoDate", "description"};

    private TextView stateTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_publisher);
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        stateTv = (TextView) findViewById(R.id.publisher_state_tv);

        String coverPath = getIntent().getStringExtra("coverpath");
        if (coverPath != null) {
            ((ImageView) findViewById(R.id.publisher_cover)).setImageBitmap(BitmapFactory.decodeFile(coverPath));
        }
        // A missing result extra reads as -1, so it also counts as a failure and publishing is
        // skipped.
        if (getIntent().getIntExtra("result", -1) != 0) {
            stateTv.setText("视频生成失败：" + getIntent().getStringExtra("descmsg"));
            return;
        }
        publish(coverPath);
    }

    /**
     * Wraps a string as a text/plain body for one form field.
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * For name "file" and a file called video.mp4, the key becomes file"; filename="video.mp4.
     * Once the key is placed inside the quoted part name, the part therefore also carries the
     * file's name.
     */
    private static void putFile(Map<String, RequestBody> params, String name, File file) {
        // 表单字段名中带上文件名
        params.put(name + "\"; filename=\"" + file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));
    }

    private void publish(String coverPath) {
        Intent data = getIntent();
        Map<String, RequestBody> params = new HashMap<>();
        // The video path extra is taken as given; OkHttp reads the file when the request body is
        // written, not here.
        putFile(params, "file", new File(data.getStringExtra("path")));
        if (coverPath != null) {
            putFile(params, "cover", new File(coverPath));
        }
        // The login user supplies the form's userName and the token values passed to
        // createRetrofitWithToken.
        UserBean user = AppUtils.loadLoginUser(this);
        params.put("userName", text(user.getUserName()));
        for (String field : TEXT_FIELDS) {
            if (data.getStringExtra(field) != null) {
                params.put(field, text(data.getStringExtra(field)));
            }
        }
        // 经纬度只在选了位置时才有
        if (data.hasExtra("videoLatitude")) {
            // The longitude is read in the same branch as the latitude, so a longitude missing
            // from the Intent would be sent as 0.0.
            params.put("videoLatitude", text(String.valueOf(data.getDoubleExtra("videoLatitude", 0))));
            params.put("videoLongitude", text(String.valueOf(data.getDoubleExtra("videoLongitude", 0))));
        }
        // A missing duration extra is sent as the string 0.
        params.put("duration", text(String.valueOf(data.getLongExtra("duration", 0))));

        stateTv.setText("正在上传...");
        RequestManager requestManager = new RequestManager();
        // Request code 1 is passed through to the callbacks, which do not branch on it.
        requestManager.enqueue(requestManager.createRetrofitWithToken("http://203.0.113.10:8080/", user.getToken(), user.getAbsTk())
                .create(ApiService.class).publishVideo(params), this, 1);
    }

    @Override
    public void onSuccess(Object object, int requestCode) {
        Map<String, Object> map = (Map<String, Object>) object;
        // A missing code becomes an empty string, which falls to the last branch and shows
        // codeMsg, or the text null if that is missing too.
        String code = map.get("code") == null ? "" : map.get("code").toString();
        if (code.equals("00000")) {
            stateTv.setText("发布成功");
            ToastUtils.showToast(this, "发布成功");
            // This is the only place the screen sets a result, so the caller can treat any other
            // result as not published.
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (code.equals("10006")) {
            stateTv.setText("发布失败");
            // Only the status text and the login prompt change here; the screen stays open and no
            // result is set.
            ToastUtils.showLoginAgainToast(this);
        } else {
            stateTv.setText("发布失败：" + map.get("codeMsg"));
        }
    }

    @Override
    public void onError(int requestCode) {
        // A network failure leaves the screen open with no result set, as a rejected reply does.
        stateTv.setText("网络错误，发布失败");
    }

    @Override
    public void onCancel(int requestCode) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back_layout) {
            finish();
        }
    }
}
