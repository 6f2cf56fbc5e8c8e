/*
 * Shows a paged list of a user's fans or follows and lets the signed-in user follow or unfollow
 * people from it. Intent extras choose which list to load and whose list it is, and the title
 * reflects both. Pull-to-refresh drives paged requests whose replies, like those of the follow and
 * unfollow calls, come back through onSuccess and onError keyed by request code (1 list, 2 follow,
 * 3 unfollow). Follow state of rows is also updated from EventBus events and from the result of
 * the opened user page. The running follow count is returned to the caller when the screen closes.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.bean.EventBusFocusCallBackBean;
import com.jalsatro.bxtrip.bean.Fans;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.adapter.FansAdapter;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.mine.UserPagerActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FansActivity extends BaseActivity implements View.OnClickListener, ResultListener, FansAdapter.OnFocusClickListener {

    private PullToRefreshListView refreshList;
    /**
     * One-based page index. Pull-down resets it to 1 and pull-up increments it before the request,
     * and onError steps it back when a page fails.
     */
    private int currentPage = 1;
    private FansAdapter adapter;
    private boolean isFans;     // true：粉丝列表，false：关注列表
    private boolean isSelf;     // true：是自己，false：是他人
    /**
     * Row index of the last follow button tapped. It must be set before toggleFocus runs, because
     * the follow and unfollow replies update the row at this index.
     */
    private int clickedPosition;
    /**
     * Starts from the "focusNum" extra, rises by one per successful follow and falls by one per
     * successful unfollow, then is handed back by finishWithResult.
     */
    private int focusNum;

    /**
     * Sends a follow request for a row whose status is 0, or an unfollow request in the case
     * below. Both requests show a loading dialog and report to onSuccess.
     */
    private void toggleFocus(int position) {
        UserBean userBean = AppUtils.loadLoginUser(this);
        // The code treats an empty user name as not signed in and opens the login screen without
        // sending any request.
        if (userBean.getUserName().equals("")) {
            startActivity(new Intent(FansActivity.this, LoginActivity.class));
        } else {
            Fans item = adapter.getFan(position);
            if (item.getFocusStatus() == 0) {       // 0：未关注，1：已关注，2：互相关注
                Map<String, Object> map = new HashMap<>();
                map.put("follow", userBean.getUserName());
                map.put("followed", item.getUserName());
                map.put("userName", userBean.getUserName());
                RequestManager requestManager = new RequestManager();
                ApiService service = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(), userBean.getAbsTk()).create(ApiService.class);
                requestManager.enqueueWithLoading(service.followVideo(map), this, 2, "提交数据中...", true, this);
            } else if (!getIntent().getBooleanExtra("isFans", false)) {
                // toPlainString keeps the score out of exponent form; for example 1.5E7 is sent as
                // "15000000".
                String followScore = new BigDecimal(item.getFollowScore()).toPlainString();
                String followedScores = new BigDecimal(item.getFollowedScores()).toPlainString();
                Map<String, Object> map = new HashMap<>();
                map.put("follow", userBean.getUserName());
                map.put("followScores", followScore);
                map.put("followed", item.getUserName());
                map.put("followedScores", followedScores);
                map.put("userName", userBean.getUserName());
                RequestManager requestManager = new RequestManager();
                ApiService service = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(), userBean.getAbsTk()).create(ApiService.class);
                requestManager.enqueueWithLoading(service.unfollowVideo(map), this, 3, "提交数据中...", true, this);
            }
        }
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        TextView textView_title = findViewById(R.id.act_fans_title);
        refreshList = findViewById(R.id.act_fans_list);
        // These extras are read once here; loadFans and toggleFocus read the "isFans" extra again
        // from the intent rather than using the field.
        isFans = getIntent().getBooleanExtra("isFans", false);
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        focusNum = getIntent().getIntExtra("focusNum", 0);
        textView_title.setText(isFans ?
                (isSelf ? R.string.txt_fans_mine : R.string.txt_fans_other) :
                (isSelf ? R.string.txt_focus_mine : R.string.txt_focus_other));
        adapter = new FansAdapter(this, new ArrayList<Fans>(), true);
        adapter.setFocusListener(this);
        refreshList.setAdapter(adapter);
        refreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FansActivity.this, UserPagerActivity.class);
                Fans item = adapter.getFan(position);
                intent.putExtra("userName", item.getUserName());
                intent.putExtra("isLike", item.getFocusStatus() != 0);
                intent.putExtra("hasFollow", item.getFocusStatus() != 0);
                intent.putExtra("position", position);
                // The row position is passed so onActivityResult can match the returned status to
                // the same row under request code 1410.
                startActivityForResult(intent, 1410);
            }
        });
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("--->", "下拉刷新");
                // Page 1 makes onSuccess replace the list instead of appending to it.
                currentPage = 1;
                loadFans();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("--->", "上拉加载更多");
                // If this page fails, onError undoes the increment so the next pull-up asks for
                // the same page again.
                currentPage++;
                loadFans();
            }
        });
    }

    /**
     * Requests one page of 20 entries for the user named in the "userName" extra. The reply
     * arrives in onSuccess or onError with request code 1.
     */
    private void loadFans() {
        String uName = getIntent().getStringExtra("userName");
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", currentPage);
        map.put("pageSize", 20);
        map.put("querUserName", uName);
        UserBean userBean = AppUtils.loadLoginUser(this);
        String userName = userBean.getUserName();
        // The signed-in name is added only when one exists, so a visitor who is not signed in
        // sends the query without it.
        if (!userName.equals("")) {
            map.put("userName", userName);
        }
        RequestManager requestManager = new RequestManager();
        ApiService service = requestManager.createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(), userBean.getAbsTk()).create(ApiService.class);
        // The "isFans" extra picks the fans endpoint or the follow endpoint; the two share the
        // same parameters and reply handling.
        requestManager.enqueue(getIntent().getBooleanExtra("isFans", false) ? service.getFansList(map) : service.getFollowList(map), this, 1);
    }

    /**
     * Returns the adjusted follow count as the result before closing.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("focusNum", focusNum);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Runs on the main thread, so the adapter can be changed and redrawn directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean lEvent) {
        if (lEvent != null) {
            List<Fans> items = adapter.getFans();
            // The loop does not stop at the first match, so every row whose user name equals the
            // followed name gets the new status.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getUserName().equals(lEvent.getFollowed())) {
                    if (lEvent.isFocus()) {
                        items.get(i).setFocusStatus(lEvent.getFocusStatus());
                    } else {
                        items.get(i).setFocusStatus(0);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses the reply map by request code; a missing "code" becomes an empty string and falls
     * into the failure branches.
     */
    @Override
    public void onSuccess(Object result, int requestCode) {
        Map<String, Object> resultMap = (Map<String, Object>) result;
        String msg = "", response_code = resultMap.get("code") == null ? "" : resultMap.get("code").toString();
        if (requestCode == 1) {     // 加载列表
            if (response_code.equals("00000")) {
                // A missing "data" entry is treated as an empty page.
                List<Map<String, Object>> list = resultMap.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) resultMap.get("data");
                List<Fans> newDataList = new ArrayList<>();
                List<Fans> originDataList = adapter.getFans();
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> oneObj = list.get(i);
                    String nickName = oneObj.get("nickName") == null ? "" : oneObj.get("nickName").toString();
                    String followType = oneObj.get("followType") == null ? "" : oneObj.get("followType").toString();
                    int focusStatus = 0;        // 0：未关注，1：已关注，2：互相关注
                    // A followType label outside the three known ones leaves the status at 0.
                    if (followType.equals("关注")) {
                        focusStatus = 0;
                    } else if (followType.equals("已关注")) {
                        focusStatus = 1;
                    } else if (followType.equals("互相关注")) {
                        focusStatus = 2;
                    }
                    String photoUrl = oneObj.get("url") == null ? "" : oneObj.get("url").toString();
                    String userName = oneObj.get("username") == null ? "" : oneObj.get("username").toString();
                    // Absent scores default to 0.0; they are kept on the row so an unfollow can
                    // send them back.
                    double followScore = oneObj.get("followScore") == null ? 0.0d : (double) oneObj.get("followScore");
                    double followedScores = oneObj.get("followedScores") == null ? 0.0d : (double) oneObj.get("followedScores");
                    Fans item = new Fans(photoUrl, nickName, userName, focusStatus);
                    item.setFollowScore(followScore);
                    item.setFollowedScores(followedScores);
                    newDataList.add(item);
                }
                // Later pages are appended to the adapter's current list, while page 1 replaces
                // it.
                if (currentPage != 1) {
                    originDataList.addAll(newDataList);
                    adapter.setFans(originDataList);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setFans(newDataList);
                    adapter.notifyDataSetChanged();
                    // The empty view is managed only for fans lists; follow lists never show it
                    // here.
                    if (isFans) {
                        if (newDataList.size() > 0) {
                            findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
                        } else {
                            findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (response_code.equals("10006")) {
                // On this code the page counter is left as it is and the list still completes its
                // refresh below.
                ToastUtils.showLoginAgainToast(this);
            } else {
                // Only a failed first page gives feedback: a toast for follow lists and the empty
                // view for fans lists.
                if (currentPage == 1) {
                    if (!isFans) {
                        ToastUtils.showToast(FansActivity.this, "暂无数据~");
                    } else {
                        findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
                    }
                }
            }
            // Stops the refresh spinner for every list reply, success or not, before returning
            // without the toast at the end.
            refreshList.onRefreshComplete();
            return;
        } else if (requestCode == 2) {      // 关注
            if (response_code.equals("00000")) {
                msg = "关注成功~";
                // A follow reply without data still marks the row as followed, with status 1.
                Map<String, Object> oneObj = resultMap.get("data") == null ? new HashMap<String, Object>() : (Map<String, Object>) resultMap.get("data");
                String followType = oneObj.get("followType") == null ? "" : oneObj.get("followType").toString();
                // Only "互相关注" in the reply raises the status to 2; any other label gives 1.
                int newStatus = 1;
                if (followType.equals("已关注")) {
                    newStatus = 1;
                } else if (followType.equals("互相关注")) {
                    newStatus = 2;
                }
                focusNum++;
                List<Fans> newDataList = adapter.getFans();
                // Updates the row tapped at the time, taken from clickedPosition.
                newDataList.get(clickedPosition).setFocusStatus(newStatus);
                adapter.setFans(newDataList);
                adapter.notifyDataSetChanged();
            } else if (response_code.equals("10006")) {
                ToastUtils.showLoginAgainToast(this);
                return;
            } else {
                msg = "关注用户失败，请稍候再试~";
            }
        } else if (requestCode == 3) {      // 取消关注
            if (response_code.equals("00000")) {
                msg = "取消关注成功~";
                // An unfollow always resets the row to 0, whether it was 1 or 2.
                focusNum--;
                List<Fans> newDataList = adapter.getFans();
                newDataList.get(clickedPosition).setFocusStatus(0);
                adapter.setFans(newDataList);
                adapter.notifyDataSetChanged();
            } else if (response_code.equals("10006")) {
                ToastUtils.showLoginAgainToast(this);
                return;
            } else {
                msg = "取消关注失败~";
            }
        } else {
            return;
        }
        // Shown only for follow and unfollow replies; list replies, the re-login case and unknown
        // codes return earlier.
        ToastUtils.showToast(FansActivity.this, msg);
    }

    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onError(int requestCode) {
        // Only list failures are handled; a failed follow or unfollow just ends with no change to
        // rows or count.
        if (requestCode == 1) {     // 加载列表
            refreshList.onRefreshComplete();
            if (currentPage == 1 && isFans)
                findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
            // For example, a failed page 3 sets the counter back to 2, and the next pull-up
            // requests page 3 again.
            if (currentPage > 1) currentPage--;
        }
    }

    @Override
    public void onFocusClick(int position) {
        clickedPosition = position;
        toggleFocus(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignored when the user page returns no intent, so rows keep their status.
        if (data != null) {
            if (requestCode == 1410) {
                List<Fans> items = adapter.getFans();
                int uPos = data.getIntExtra("position", -1);
                // The user page returns the status under the "focusStaus" key; when it is absent
                // the row is set to 0.
                int focusStatus = data.getIntExtra("focusStaus", 0);
                // A missing position gives -1 and leaves every row unchanged.
                if (uPos != -1) {
                    items.get(uPos).setFocusStatus(focusStatus);
                }
                adapter.setFans(items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before the default back handling closes the activity.
        finishWithResult();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finishWithResult();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        initViews();
        loadFans();
        // Registered after the views and adapter exist, because the event handler uses the adapter
        // at once.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching the adapter of a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Redraws rows when the screen comes back, so status changes made while it was hidden
        // appear.
        if (adapter != null) {
            adapter.notifyDataSetChanged();;
        }
    }
}
