/*
 * Lets the user pick one report reason from a list loaded from the server, add an optional
 * description, and submit a report about the video named in the intent extras. onCreate builds the
 * list and requests the reasons as request 1. Tapping a row makes it the only checked item in the
 * adapter's maps, and the report button sends that row's serial as request 2. Both replies come
 * back through the ResultListener callbacks, which branch on the request id and the response code.
 * The submitting flag blocks a second submit while one is pending and is cleared when a submit
 * fails, errors or is cancelled.
 */
package com.jalsatro.bxtrip.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import retrofit2.Call;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.DefinedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe: 视频举报
 */

public class ReportActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    // 适配器
    private ReportAdapter adapter;

    // 是否提交中
    private boolean submitting;

    /**
     * 视图初始化
     */
    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.act_btn_jb).setOnClickListener(this);
        // Starts empty and stays empty until the reason request succeeds; onSuccess swaps in the
        // server's list with setItems rather than adding to this one.
        List<Map<String, Object>> items = new ArrayList<>();
        DefinedListView listView = findViewById(R.id.act_report_list);
        adapter = new ReportAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = adapter.getItemMap(position);
                // A missing "checked" key counts as unchecked, so freshly loaded rows start with
                // nothing selected.
                boolean checked = map.get("checked") == null ? false : (Boolean) map.get("checked");
                // Tapping the row that is already checked does nothing, so the selection can be
                // moved but never cleared.
                if (!checked) {
                    List<Map<String, Object>> list = adapter.getItems();
                    for (int i = 0; i < list.size(); i++) {
                        map = i == position ? list.get(i) : list.get(i);
                        // Writes true for the tapped row and false for every other row, so at most
                        // one row is checked; tapping position 2 of 4 leaves only index 2 true.
                        map.put("checked", i == position);
                    }
                    // The adapter gets back the same list it handed out; it is
                    // notifyDataSetChanged that redraws the check icons.
                    adapter.setItems(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 加载举报类型数据
     */
    private void loadReportTypes() {
        // The login user's token values authorize the request, and its user name goes into the
        // parameters.
        UserBean loginUser = AppUtils.loadLoginUser(this);
        ApiService apiService = new RequestManager().createRetrofitWithToken
                ("http://203.0.113.10:8080/", loginUser.getToken(), loginUser.getAbsTk())
                .create(ApiService.class);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", loginUser.getUserName());
        Call<Map<String, Object>> call = apiService.getReportReasonList(params);
        // Request id 1 is how the callbacks tell this reply apart from a submit.
        new RequestManager().enqueueWithLoading(call, this, 1, "正在加载数据...", true, this);
    }

    /**
     * 提交举报信息
     */
    private void submitReport() {
        // A null result means no row has "checked" set to true, so nothing is sent and the
        // submitting flag is left as it was.
        String reportType = adapter.getCheckedSerial();
        if (reportType == null) {
            ToastUtils.showToast(this, "请选择举报类型~");
            return;
        }
        // 这里要做重复提交校验~
        if (!submitting) {
            // Set before the call is queued so that further taps are ignored while it is pending;
            // the failure, error and cancel callbacks clear it again.
            submitting = true;
            Map<String, Object> params = new HashMap<>();
            Intent intent = getIntent();
            String videoUserId = intent.getStringExtra("videoUserId");
            String videoId = intent.getStringExtra("videoId");
            UserBean loginUser = AppUtils.loadLoginUser(this);
            String userName = loginUser.getUserName();
            EditText editText = findViewById(R.id.act_report_input);
            // The description is trimmed and may be empty; it is not checked here.
            String reportDescribe = editText.getText().toString().trim();
            params.put("reportDescribe", reportDescribe);
            params.put("reportType", reportType);
            params.put("reportVideoid", videoId);
            // The video owner's id from the intent goes under "reporter", while the logged-in
            // user's name is sent as both "userName" and "informants".
            params.put("reporter", videoUserId);
            params.put("userName", userName);
            params.put("informants", loginUser.getUserName());
            ApiService apiService = new RequestManager().createRetrofitWithToken("http://203.0.113.10:8080/", loginUser.getToken(),
                    loginUser.getAbsTk()).create(ApiService.class);
            Call<Map<String, Object>> call = apiService.saveReport(params);
            // Request id 2 routes the reply to the submit branches of the callbacks.
            new RequestManager().enqueueWithLoading(call, this, 2, "正在加载数据...", true, this);
        }
    }

    @Override
    public void onSuccess(Object res, int what) {
        Map<String, Object> resMap = (Map<String, Object>) res;
        // A missing "code" becomes an empty string, which falls through to the failure branches.
        String code = resMap.get("code") == null ? "" : resMap.get("code").toString();
        String msg = "";
        if (what == 1) { // 加载举报类型数据
            if (code.equals("00000")) {
                // "data" is read as a list of reason maps; a missing or empty list is treated as a
                // failed load.
                List<Map<String, Object>> data = resMap.get("data") == null ? new ArrayList<Map<String, Object>>()
                        : (List<Map<String, Object>>) resMap.get("data");
                if (data.size() > 0) {
                    adapter.setItems(data);
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    msg = "获取数据失败，请稍后再试~";
                }
            } else if (code.equals("10006")) {
                // For code "10006" the login-again toast is shown instead of the generic message,
                // and the method returns before the final toast.
                ToastUtils.showLoginAgainToast(this);
                return;
            } else {
                msg = "获取数据失败，请稍后再试~";
            }
        } else if (what == 2) { // 提交举报信息
            if (code.equals("00000")) {
                ToastUtils.showToast(this, "举报信息提交成功~");
                // On success the screen closes, so submitting is never reset.
                finish();
                return;
            } else if (code.equals("10006")) {
                ToastUtils.showLoginAgainToast(this);
                return;
            } else {
                // This is the one branch in onSuccess that re-enables submitting; the failure
                // message is shown at the end.
                submitting = false;
                msg = "举报信息提交失败~";
            }
        } else {
            return;
        }
        // Only the failure branches reach this point, and each of them has set msg.
        ToastUtils.showToast(this, msg);
    }

    @Override
    public void onCancel(int what) {
        // Only a cancelled submit needs to unlock the button; a cancelled load leaves nothing to
        // undo.
        if (what == 2) {
            submitting = false;
        }
    }

    @Override
    public void onError(int what) {
        // Any id other than 1 is handled as a submit error.
        if (what == 1) {
            ToastUtils.showToast(this, "获取数据失败，请稍后再试~");
        } else {
            ToastUtils.showToast(this, "举报信息提交失败~");
            submitting = false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_layout: // 返回键
                finish();
                break;
            case R.id.act_btn_jb: // 立即举报
                submitReport();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initViews();
        // Called after initViews, because onSuccess writes into the adapter that initViews
        // creates.
        loadReportTypes();
    }

    /**
     * Holds the reason maps, each read for "reportReason" text, a "serial" and an optional
     * "checked" flag, and draws one row per map with a check icon shown when the row is checked.
     */
    class ReportAdapter extends BaseAdapter {

        // 上下文
        private Context context;

        // 数据集合
        private List<Map<String, Object>> items;

        /**
         * 构造方法
         */
        public ReportAdapter(Context context, List<Map<String, Object>> items) {
            this.context = context;
            this.items = items;
        }

        public List<Map<String, Object>> getItems() {
            return items;
        }

        public Map<String, Object> getItemMap(int position) {
            return items.get(position);
        }

        public void setItems(List<Map<String, Object>> items) {
            // Only replaces the reference; the caller must still call notifyDataSetChanged to
            // redraw.
            this.items = items;
        }

        /**
         * 获取当前选中举报类型对应的流水号
         */
        public String getCheckedSerial() {
            for (int i = 0; i < items.size(); i++) {
                Map<String, Object> map = items.get(i);
                boolean checked = map.get("checked") == null ? false : (Boolean) map.get("checked");
                if (checked) {
                    // The first checked row wins; the row click handler keeps at most one row
                    // checked.
                    return map.get("serial").toString();
                }
            }
            return null;
        }

        @Override
        public int getCount() { // 获取数据列表大小
            return items.size();
        }

        @Override
        public Object getItem(int position) { // 获取指定数据
            return getItemMap(position);
        }

        @Override
        public long getItemId(int position) { // 获取指定 ID
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 加载并配置视图
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report_list, null);
            TextView textView = convertView.findViewById(R.id.item_report_txt_tv);
            ImageView imageView = convertView.findViewById(R.id.item_report_img);
            Map<String, Object> map = items.get(position);
            String txt = map.get("reportReason") == null ? "" : map.get("reportReason").toString();
            boolean checked = map.get("checked") == null ? false : (Boolean) map.get("checked");
            if (checked) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                // GONE hides the check icon without keeping its space in the row.
                imageView.setVisibility(View.GONE);
            }
            textView.setText(txt);
            return convertView;
        }
    }
}
