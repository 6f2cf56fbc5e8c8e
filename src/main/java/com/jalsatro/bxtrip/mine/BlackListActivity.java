/*
 * Shows the logged-in user's block list in pages of 20 and lets rows be unblocked. Both the list
 * request and the unblock request are enqueued with this activity as the ResultListener, and
 * onSuccess tells them apart by request code, 0 for the list and 2 for unblocking. Pull-down
 * resets to page 1 so the next successful reply replaces the adapter contents, while pull-up
 * advances the page and appends. The adapter reports an unblock tap through onUnblock, whose
 * position is kept in selectedPosition until the unblock reply arrives and removes that row.
 */
package com.jalsatro.bxtrip.mine;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.BlackUsers;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.mine.adapter.BlackUserAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

/**
 * 类描述：黑名单列表
 */
public class BlackListActivity extends BaseActivity implements View.OnClickListener,
        ResultListener, BlackUserAdapter.OnUnblockListener {

    private PullToRefreshListView refreshListView;
    private BlackUserAdapter adapter;
    /**
     * One-based page sent as currentPage; 1 also means a successful reply clears the adapter
     * first.
     */
    private int currentPage = 1;
    /**
     * Row awaiting an unblock reply; only one is tracked, so a second tap before the first reply
     * replaces it.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list);
        initView();
        loadBlackList();
    }
    // 解除拉黑
    private void unblackUser(BlackUsers whiteUser) {
        UserBean user = AppUtils.loadLoginUser(this);
        String selfUserName = user.getUserName();
        String whiteUserName = whiteUser.getUserName();
        String serial = whiteUser.getSerial();

        Map<String, Object> queryMaps = new HashMap<>();
        queryMaps.put("serial",serial);
        queryMaps.put("userName", selfUserName);

        RequestManager manager = new RequestManager();
        // The login user's token and absTk are handed to the Retrofit builder for this call.
        ApiService service = manager.createRetrofitWithToken("http://203.0.113.10:8080/", user.getToken(), user.getAbsTk()).create(ApiService.class);
        Call<Map<String, Object>> call = service.cancelVideoBlacklist(queryMaps);

        RequestManager request = new RequestManager();
        // Request code 2 routes the reply to the unblock branch of onSuccess.
        request.enqueue(call, this, 2);
    }

    private void initView() {
        View statusBar = findViewById(R.id.frg_status_bar);
        AppUtils.fitStatusBarView(this, statusBar);
        View btnBack = findViewById(R.id.btn_back_layout);
        btnBack.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.act_black_list);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                Log.e("--->", "下拉刷新");
                // Back to page 1 so the reply replaces rather than appends.
                currentPage = 1;
                loadBlackList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Next page; its rows are appended to those already shown.
                currentPage++;
                loadBlackList();
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            }
        });
        adapter = new BlackUserAdapter(this);
        refreshListView.setAdapter(adapter);
        adapter.setListener(this);
    }

    private void loadBlackList() {
        UserBean user = AppUtils.loadLoginUser(BlackListActivity.this);
        String userName = user.getUserName();

        Map<String, Object> map = new HashMap<>();
        // With currentPage 3 and pageSize 20, the server is asked for the third block of 20
        // entries.
        map.put("currentPage", currentPage);
        map.put("pageSize", 20);
        map.put("userName", userName);
        RequestManager manager = new RequestManager();
        ApiService service = manager.createRetrofitWithToken("http://203.0.113.10:8080/", user.getToken(), user.getAbsTk()).create(ApiService.class);
        Call<Map<String, Object>> call = service.getBlacklist(map);
        new RequestManager().enqueue(call, BlackListActivity.this, 0);
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        // A missing code becomes the empty string, so the equals checks below never see null and
        // fall to their last branch.
        Map<String, Object> map = (Map<String, Object>) result;
        String code;
        if (map.get("code") == null) {
            code = "";
        } else {
            code = map.get("code").toString();
        }
        List<Map<String, Object>> userDatas;
        switch (requestCode) {
            case 0:
                // On code "00000" an absent data field is treated as an empty list.
                if (code.equals("00000")) {
                    if (map.get("data") == null) {
                        userDatas = new ArrayList<Map<String, Object>>();
                    } else {
                        userDatas = (List<Map<String, Object>>) map.get("data");
                    }
                    List<BlackUsers> users = new ArrayList<>();
                    for (int i = 0; i < userDatas.size(); i++) {
                        Map<String, Object> userData = (Map<String, Object>) userDatas.get(i);
                        // Each missing field becomes an empty string; note the reply key is
                        // lowercase "username".
                        String nickName = userData.get("nickName") == null ? "" : userData.get("nickName").toString();
                        String url = userData.get("url") == null ? "" : userData.get("url").toString();
                        String userName = userData.get("username") == null ? "" : userData.get("username").toString();
                        String serial = userData.get("serial") == null ? "" : userData.get("serial").toString();
                        // Every loaded entry is flagged as blocked.
                        users.add(new BlackUsers(nickName, url, userName,serial,true));
                    }
                    // Only page 1 clears old rows before adding, so later pages accumulate.
                    if (currentPage == 1) {
                        adapter.clear();
                    }
                    adapter.addBlackUsers(users);
                    adapter.notifyDataSetChanged();
                } else if (code.equals("10006")) {
                    ToastUtils.showLoginAgainToast(this);
                } else if (currentPage == 1) {
                    ToastUtils.showToast(this, "暂无数据");
                }
                // Runs for every list reply, whatever its code, so the pull indicator always
                // stops.
                refreshListView.onRefreshComplete();
                break;
            case 1:
                break;
            case 2: // 解除拉黑
                String msg;
                if (code.equals("00000")) {
                    // The entry is marked unblocked and then removed from the adapter at the
                    // stored position.
                    BlackUsers data = adapter.getBlackUser(selectedPosition);
                    data.setBlack(false);
                    adapter.removeAt(selectedPosition);
                    adapter.notifyDataSetChanged();
                    msg = "已解除";

                } else if (code.equals("10006")) {
                    ToastUtils.showLoginAgainToast(this);
                    // Returns early so the toast below is not shown on top of the log-in-again
                    // toast.
                    return;
                } else {
                    msg = "解除拉黑失败";
                }
                ToastUtils.showToast(BlackListActivity.this, msg);
                break;
        }
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onError(int requestCode) {
        // Only list-type codes stop the pull indicator; a failed unblock shows nothing.
        if (requestCode == 0 || requestCode == 1) {
            refreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;
        }
    }

    @Override
    public void onUnblock(int position) {
        // Stored before the request so the reply handler knows which row to remove.
        selectedPosition = position;
        BlackUsers blackUser = adapter.getBlackUser(position);
        unblackUser(blackUser);
    }
}
