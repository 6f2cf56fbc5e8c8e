/*
 * Shows the logged-in user's friend list from the backend, lets the user filter it by nickname and
 * lets them follow or unfollow each friend. onCreate builds the views and requests the list; every
 * response arrives in onSuccess, which branches on the request code: 1 for the list, 2 for follow
 * and 3 for cancel-follow. fansList keeps the full downloaded list, while the adapter holds what
 * is on screen, which filterFans rebuilds from fansList. focusNum tracks net follow changes and is
 * handed back to the caller on exit. An EventBus subscription, registered in onCreate and removed
 * in onDestroy, applies follow changes made elsewhere.
 */
package com.jalsatro.bxtrip.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.EventBusFocusCallBackBean;
import com.jalsatro.bxtrip.bean.Fans;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.adapter.FansAdapter2;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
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

public class MyFriendActivity extends BaseActivity implements View.OnClickListener, ResultListener, FansAdapter2.FocusClickListener {
    final String TAG = "MyFriendActivity";
    private PullToRefreshListView listView;
    private FansAdapter2 adapter;
    /**
     * Full friend list from the last accepted load and the source for every local filter; the
     * adapter may show a filtered subset of it.
     */
    private List<Fans> fansList = new ArrayList<>();
    /**
     * clickedPosition is the adapter index of the last tapped follow button, read later by the
     * follow/cancel response handlers; focusNum starts from the "focusNum" extra, goes up on each
     * successful follow and down on each successful cancel.
     */
    private int clickedPosition,focusNum;
    /**
     * isFans chooses between showing the empty view and showing a toast when the list load fails,
     * and it also blocks cancel-follow in toggleFollow.
     */
    private boolean isFans, isSelf;
    private Context context;
    EditText searchEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfriend);
        context = this;
        initViews();
        // The first load runs with an empty search box, so its response fills both fansList and
        // the adapter with the whole list.
        loadFans("");
        initSearchListener();
        // Registered after the first request is sent; the matching unregister in onDestroy stops
        // events from reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on return so that status changes made to the adapter's Fans objects while away,
        // for example by the EventBus handler, appear on screen.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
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
    public void onBackPressed() {
        // finishWithResult sets the result and calls finish before super runs, so the caller
        // receives focusNum even when the user leaves with the back key.
        finishWithResult();
        super.onBackPressed();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFocusClick(int pos) {
        // Stored before the request goes out because the response handler finds the row only
        // through this index; a second tap before the reply arrives overwrites it.
        clickedPosition = pos;
        toggleFollow(pos);
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        try {
            // Every response is expected as a Map; a failed cast or lookup is caught below, and
            // then only updateEmptyView runs.
            Map<String, Object> map = (Map<String, Object>) result;
            String code = map.get("code") == null ? "" : map.get("code").toString();
            if (requestCode == 1) {
                if (code.equals("00000")) {
                    List<Fans> data = new ArrayList<>();
                    Map<String, Object> dataMap = map.get("data") == null ? new HashMap<String, Object>() : (Map<String, Object>) map.get("data");
                    if (dataMap != null) {
                        // "friend" holds groups, each mapping to a list of user maps; all groups
                        // are flattened into one list in the map's iteration order.
                        Map<String, Object> friendGroupMap = dataMap.get("friend") == null ? new HashMap<String, Object>() : (Map<String, Object>) dataMap.get("friend");
                        if (friendGroupMap != null) {
                            for (Map.Entry<String, Object> entry : friendGroupMap.entrySet()) {
                                List<Map<String, Object>> list = (List<Map<String, Object>>) entry.getValue();
                                List<Fans> list2 = new ArrayList<>();
                                Fans friend = null;
                                if (list != null) {
                                    for (Map<String, Object> fansMap : list) {
                                        friend = new Fans();
                                        String headImgUrl = fansMap.get("headImg") == null ? "" : fansMap.get("headImg").toString();
                                        String letter = fansMap.get("letter") == null ? "" : fansMap.get("letter").toString();
                                        String name = fansMap.get("nickname") == null ? "" : fansMap.get("nickname").toString();
                                        String userName = fansMap.get("userName") == null ? "" : fansMap.get("userName").toString();
                                        friend.setNickName(name);
                                        friend.setImgUrl(headImgUrl);
                                        friend.setUserName(userName);
                                        // Every loaded friend starts with status 2, the same value
                                        // a mutual follow gets in the follow branch; any nonzero
                                        // status means followed to toggleFollow and to the item
                                        // click.
                                        friend.setFocusStatus(2);
                                        list2.add(friend);
                                    }
                                }
                                data.addAll(list2);
                            }
                        }
                    }
                    // fansList is replaced only when it is empty or the new data is larger: if
                    // fansList has 10 entries and a reload returns 8, fansList keeps the 10 while
                    // the adapter shows the 8.
                    if (fansList == null || fansList.size() < 1) {
                        fansList = data;
                    } else if (data.size() > 0 && data.size() > fansList.size()) {
                        fansList = data;
                    }
                    // The adapter takes the raw response regardless of the search text, so a
                    // reload clears any active filter on screen.
                    adapter.setFans(data);
                    adapter.notifyDataSetChanged();
                } else if (code.equals("10006")) {
                    ToastUtils.showLoginAgainToast(this);
                } else {
                    if (isFans)
                        findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
                    else
                        ToastUtils.showToast(this, BxApplication.getInstance().getString(R.string.txt_no_any_data));
                }
                // Ends the pull-to-refresh animation whatever the outcome, because a pull can lead
                // to this request through filterFans.
                listView.onRefreshComplete();
                updateEmptyView();
            } else if (requestCode == 2) {
                int state;
                if (code.equals("00000")) {
                    Map<String, Object> dataMap = map.get("data") == null ? new HashMap<String, Object>() : (Map<String, Object>) map.get("data");
                    String followType = dataMap.get("followType") == null ? "" : dataMap.get("followType").toString();
                    // The mutual-follow label gives status 2; the plain followed label and any
                    // other text give 1.
                    if (followType.equals("已关注"))
                        state = 1;
                    else if (followType.equals("互相关注"))
                        state = 2;
                    else
                        state = 1;
                    focusNum ++;
                    List<Fans> list = adapter.getFans();
                    if (list == null) {
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    // Status changes on the displayed row, and replaceFans then copies that object
                    // into fansList by userName so that clearing the filter keeps the new status.
                    list.get(clickedPosition).setFocusStatus(state);
                    replaceFans(fansList, list.get(clickedPosition));
                    adapter.setFans(list);
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToast(this, BxApplication.getInstance().getString(R.string.txt_focus_success));
                } else if (code.equals("10006")) {
                    ToastUtils.showLoginAgainToast(this);
                } else {
                    ToastUtils.showToast(this, BxApplication.getInstance().getString(R.string.txt_focus_fail));
                }
            } else if (requestCode == 3) {
                if (code.equals("00000")) {
                    focusNum --;
                    if (adapter == null) return;
                    List<Fans> list = adapter.getFans();
                    if (list == null) return;
                    // Status 0 means not followed, which is what makes toggleFollow send a follow
                    // request on the next tap.
                    list.get(clickedPosition).setFocusStatus(0);
                    replaceFans(fansList, list.get(clickedPosition));
                    adapter.setFans(list);
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToast(this, BxApplication.getInstance().getString(R.string.txt_focus_cancel_success));
                } else if (code.equals("10006")) {
                    ToastUtils.showLoginAgainToast(this);
                } else {
                    ToastUtils.showToast(this, BxApplication.getInstance().getString(R.string.txt_focus_fail));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also runs after a caught exception, so the empty view always matches the adapter's list.
        updateEmptyView();
    }
    /**
     * Replaces every entry whose non-empty userName equals the friend's with the friend object
     * itself, keeping size and order. Example: for [a, b, c] and a new b object, index 1 is
     * removed and the new b is inserted at 1, giving [a, b', c]. Entries with an empty or null
     * userName are skipped and are never replaced.
     */
    private void replaceFans(List<Fans> list, Fans friend) {
        if (friend == null) return;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String userName = list.get(i).getUserName() == null ? "" : list.get(i).getUserName();
                String userName2 = friend.getUserName() == null ? "" : friend.getUserName();
                if (TextUtils.isEmpty(userName)) continue;
                if (userName.equals(userName2)) {
                    list.remove(i);
                    list.add(i, friend);
                }
            }
        }
    }
    @Override
    public void onError(int state) {
        // Only state 1, the list load, gets handling here; errors from follow and cancel requests
        // change nothing on screen.
        if (state == 1) {
            if (listView != null)
                listView.onRefreshComplete();
            if (isFans)
                findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
        }
    }
    private void initViews() {
        AppUtils.fitStatusBarView((Context) this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.act_fans_title);
        // Extras from the launching screen; focusNum seeds the counter that finishWithResult
        // returns.
        isFans = getIntent().getBooleanExtra("isFans", false);
        isSelf = getIntent().getBooleanExtra("isSelf", false);
        focusNum = getIntent().getIntExtra("focusNum",0);
        titleView.setText(R.string.txt_my_info_add_common_traveller_142_txt);
        listView = (PullToRefreshListView) findViewById(R.id.act_fans_list);
        // The adapter starts empty and stays that way until the first list response; the adapter
        // receives this activity as its follow-button listener.
        adapter = new FansAdapter2(this, new ArrayList<Fans>(), true);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent userPagerIntent = new Intent(MyFriendActivity.this, UserPagerActivity.class);
                // position indexes the adapter's current, possibly filtered, list and is also
                // passed on as the "position" extra.
                Fans userBean = adapter.getFan(position);
                userPagerIntent.putExtra("userName", userBean.getUserName());
                // isLike and hasFollow carry the same value: false only for status 0.
                if(userBean.getFocusStatus()==0)
                    userPagerIntent.putExtra("isLike", false);
                else
                    userPagerIntent.putExtra("isLike", true);

                userPagerIntent.putExtra("hasFollow", userBean.getFocusStatus()==0?false:true);
                userPagerIntent.putExtra("position", position);
                startActivityForResult(userPagerIntent, 1410);
            }
        });
        // Both pull directions only re-run the local filter; they reach the server only when
        // fansList is still empty.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("--->", "下拉刷新");
                filterFans();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("--->", "上拉加载更多");
                filterFans();
            }
        });
        searchEdit = (EditText) findViewById(R.id.act_search_et);
    }
    private void initSearchListener() {
        // Runs only for the search action. A non-empty query hides the keyboard, filters and
        // consumes the event. An empty query re-filters, which restores the full list, but returns
        // false so the default handling still runs.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str = v.getText().toString().trim();
                BxApplication.log("act_search_et str=" + str);
                try {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH && !str.equals("")) {
                        AppUtils.hideKeyboard(MyFriendActivity.this, searchEdit);
                        filterFans();
                        return true;
                    } else if (actionId == EditorInfo.IME_ACTION_SEARCH && str.equals("")) {
                        filterFans();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
    }
    /**
     * Chooses visibility from the adapter's list rather than fansList, so a filter that matches
     * nothing also shows the empty image and text.
     */
    private void updateEmptyView() {
        try {
            List<Fans> data = new ArrayList<>();
            if (adapter != null)
                data = adapter.getFans();
            if (data == null || data.size() == 0) {
                findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.iv_empty_view)).setImageResource(R.drawable.pic_state_04);
                ((TextView) findViewById(R.id.tv_empty_view)).setText(BxApplication.getInstance().getResources().getString(R.string.message_center_no_travel_1));
            } else {
                findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Filters fansList in memory by a case-insensitive substring match on nickname. Example: key
     * "An" becomes "an" and matches "Anna" and "Joan" but not "Bob". An empty key shows a fresh
     * copy of the whole list. The new lists hold the same Fans objects as fansList, so a status
     * set on a shown row is set in fansList too.
     */
    private void filterFans() {
        try {
            // With no search box the refresh indicator is still stopped; otherwise a pull would
            // spin forever.
            if (searchEdit == null) {
                if (listView != null)
                    listView.onRefreshComplete();
                return;
            }
            String searchKey = searchEdit.getText() == null ? "" : searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(searchKey)) {
                if (fansList != null && fansList.size() >= 1) {
                    List<Fans> tempList = new ArrayList<>();
                    tempList.addAll(fansList);
                    adapter.setFans(tempList);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    if (listView != null)
                        listView.onRefreshComplete();
                } else {
                    // No cached list yet, so a server load is started; its response fills the
                    // adapter with the unfiltered data.
                    loadFans("");
                }
            } else {
                if (fansList != null && fansList.size() >= 1) {
                    List<Fans> tempList = new ArrayList<>();
                    for (int i = 0; i < fansList.size(); i++) {
                        Fans friend = fansList.get(i);
                        String nickName = friend.getNickName() == null ? "" : friend.getNickName().toLowerCase();
                        // indexOf returns -1 when there is no match; a null nickname becomes ""
                        // and so only matches an empty key, which this branch never sees.
                        if (nickName.indexOf(searchKey.toLowerCase()) > -1) {
                            tempList.add(friend);
                        }
                    }
                    adapter.setFans(tempList);
                    adapter.notifyDataSetChanged();
                    updateEmptyView();
                    if (listView != null)
                        listView.onRefreshComplete();
                } else {
                    loadFans("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends request code 1 with the login userName when it is non-empty, then shows a loading
     * dialog until the reply reaches onSuccess or onError. The passed-in argument is not put into
     * the request.
     */
    private void loadFans(String userName) {
        try {
            Map<String, Object> map = new HashMap<>();
            UserBean loginUser = AppUtils.loadLoginUser(this);
            // A null loginName would throw here; the catch below drops the request silently, so no
            // reply ever arrives.
            String loginName = loginUser.getUserName();
            if (!loginName.equals("")) {
                map.put("userName", loginName);
            }
            RequestManager httpRequest = new RequestManager();
            ApiService service = httpRequest.createRetrofitWithToken("http://backend.example:8080/", loginUser.getToken(), loginUser.getAbsTk()).create(ApiService.class);

            getIntent().getBooleanExtra("isFans", false);
            httpRequest.enqueueWithLoading(service.getFriendList(map), this, 1, BxApplication.getInstance().getString(R.string.loading_text), true, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Not logged in (empty userName) opens LoginActivity instead. Status 0 sends a follow request
     * with code 2. Any other status sends a cancel request with code 3, but only when the isFans
     * extra is false; otherwise the tap does nothing.
     */
    private void toggleFollow(int pos) {
        try {

            UserBean loginUser = AppUtils.loadLoginUser(this);
            if (loginUser.getUserName().equals("")) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                Fans userBean = adapter.getFan(pos);
                if (userBean.getFocusStatus()== 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("follow", loginUser.getUserName());
                    map.put("followed", userBean.getUserName());
                    map.put("userName", loginUser.getUserName());
                    RequestManager httpRequest = new RequestManager();
                    ApiService service = httpRequest.createRetrofitWithToken("http://backend.example:8080/", loginUser.getToken(), loginUser.getAbsTk()).create(ApiService.class);
                    httpRequest.enqueueWithLoading(service.follow(map), this, 2, BxApplication.getInstance().getString(R.string.txt_commit_data), true, this);
                } else {
                    if (!getIntent().getBooleanExtra("isFans", false)) {
                        // toPlainString keeps the scores out of exponent notation, so a score of
                        // 1.5E9 is sent as "1500000000".
                        BigDecimal bigDecimal = new BigDecimal(userBean.getFollowScore());
                        String followScore = bigDecimal.toPlainString();
                        BigDecimal bigDecimal2 = new BigDecimal(userBean.getFollowedScores());
                        String followedScore = bigDecimal2.toPlainString();
                        Map<String, Object> map = new HashMap<>();
                        map.put("follow", loginUser.getUserName());
                        map.put("followScores", followScore);
                        map.put("followed", userBean.getUserName());
                        map.put("followedScores", followedScore);
                        map.put("userName", loginUser.getUserName());
                        RequestManager httpRequest = new RequestManager();
                        ApiService service = httpRequest.createRetrofitWithToken("http://backend.example:8080/", loginUser.getToken(), loginUser.getAbsTk()).create(ApiService.class);
                        httpRequest.enqueueWithLoading(service.cancelFollow(map), this, 3, BxApplication.getInstance().getString(R.string.txt_commit_data), true, this);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * RESULT_OK always carries the current focusNum; for example, starting at 5 with two follows
     * and one cancel sends 6.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("focusNum", focusNum);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public void onCancel(int position) {
    }
    /**
     * Delivered on the main thread, so adapter updates are safe here. Every row whose userName
     * equals the event's followed name gets the event's status when isFocus is true, or 0 when it
     * is false. Only the adapter's list is walked; a null list or userName throws and is caught.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleFocusFinishEvent(EventBusFocusCallBackBean eventBean) {
        if(eventBean!=null){
            try{
                List<Fans> list=adapter.getFans();
                for(int i=0;i<list.size();i++){
                    if(list.get(i).getUserName().equals(eventBean.getFollowed())){

                        if(eventBean.isFocus()){
                            list.get(i).setFocusStatus(eventBean.getFocusStatus());
                        }else{
                            list.get(i).setFocusStatus(0);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
