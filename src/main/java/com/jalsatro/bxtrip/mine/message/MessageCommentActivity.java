/*
 * Shows the logged-in user's comment messages, loaded from the server in pages of 20. loadComments
 * sends an empty id for the first page and otherwise the id of the last loaded item. Pull-down
 * resets page to 1 and pull-up increments it before each load. onSuccess turns each returned map
 * into a MyCommentMessage, replacing the adapter contents on page 1 and appending otherwise, then
 * ends the refresh animation. Tapping a row opens VideoTypeListActivity for that comment's video,
 * and the comment tip flag is cleared both on create and on destroy.
 */
package com.jalsatro.bxtrip.mine.message;

import android.content.Intent;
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
import com.jalsatro.bxtrip.bean.MyCommentMessage;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.mine.adapter.MyCommentAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshListView;


import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class MessageCommentActivity extends BaseActivity implements View.OnClickListener, ResultListener {
    private PullToRefreshListView listView;
    private MyCommentAdapter adapter;

    /**
     * Page counter shared by the refresh listeners, loadComments and onSuccess. A value of 1 means
     * the next result replaces the list. Example: after two pull-ups it is 3, so the results are
     * appended.
     */
    private int page = 1;

    private void loadComments() {
        // getUserName is called on the result straight away, so this relies on a logged-in user
        // being stored.
        UserBean userBean = AppUtils.getLoginUser();
        String userName = userBean.getUserName();

        String id;
        // Picks the paging cursor. On page 1, or while nothing is loaded, the id is empty;
        // otherwise it is the id of the item at getCount() - 1. Example: with 20 rows shown and
        // page 2, the id of row index 19 is sent.
        if (page == 1 || adapter.getComments().size() <= 0) {
            id = "";
        } else {
            id = adapter.getComments().get(adapter.getCount() - 1).getId();
            Log.v("lastMessageId", id);
        }

        Map<String, Object> inVo = new HashMap<>();
        inVo.put("id", id);
        inVo.put("pageSize", 20);
        inVo.put("userName", userName);

        // A new Retrofit service is built for every request, carrying both of the user's tokens.
        ApiService mineService = new RequestManager()
                .createRetrofitWithToken("http://203.0.113.10:8080/", userBean.getToken(), userBean.getAbsTk())
                .create(ApiService.class);

        Call<Map<String, Object>> myCommentCall = mineService.getMyComments(inVo);

        // Request type 0 is the tag that onSuccess and onError check before handling this list's
        // result.
        new RequestManager().enqueue(myCommentCall, this, 0);
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        listView = (PullToRefreshListView) findViewById(R.id.lv_comment_message);
        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        // OnRefreshListener2 gives separate callbacks for the two pull directions; both only set
        // page and reload.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 1;
                loadComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                loadComments();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageCommentActivity.this, VideoTypeListActivity.class);

                // The clicked position is used directly as an index into the adapter's comment
                // list.
                MyCommentMessage message = adapter.getComments().get(position);
                String videoId = message.getVideoId();
                String userName = message.getUserName();

                // Extras read by VideoTypeListActivity; this screen sends fromType 6, while the
                // like screen sends 5.
                intent.putExtra("fromType", 6);
                intent.putExtra("hasData", false);
                intent.putExtra("videoID", videoId);

                intent.putExtra("commentId",message.getCommentId());
                // The cast picks the Serializable overload of putExtra; if the returned map is not
                // Serializable, it throws ClassCastException at runtime.
                intent.putExtra("needTopComment",(Serializable) message.getCommentNeedToTopDataMap());

                startActivity(intent);
            }
        });

        // The adapter is created inside initViews, which onCreate calls before loadComments, so it
        // exists when loadComments reads it.
        adapter = new MyCommentAdapter(this);

        listView.setAdapter(adapter);
    }

    @Override
    public void onSuccess(Object response, int type) {
        // A missing code becomes an empty string. That never equals "00000", so the list is left
        // unchanged, but the refresh indicator is still stopped at the end.
        Map message = (Map) response;
        String code;
        if (message.get("code") == null) {
            code = "";
        } else {
            code = message.get("code").toString();
        }
        if (type == 0) {
            if (code.equals("00000")) {
                List data;
                // A null data entry is treated as an empty page. On page 1 this still clears the
                // adapter and leaves the list empty.
                if (message.get("data") == null) {
                    data = new ArrayList();
                } else {
                    data = (List) message.get("data");
                }
                List<MyCommentMessage> commentMessages = new ArrayList<>();

                String id, userName, videoId, describe, createDate, nickname, headUrl, cover, commentId;
                // Each null field becomes an empty string before the bean is built, and the raw
                // item map is also passed to the constructor.
                for (int i = 0; i < data.size(); i++) {
                    Map item = (Map) data.get(i);

                    if (item.get("id") == null) {
                        id = "";
                    } else {
                        id = item.get("id").toString();
                    }
                    if (item.get("userName") == null) {
                        userName = "";
                    } else {
                        userName = item.get("userName").toString();
                    }
                    if (item.get("videoId") == null) {
                        videoId = "";
                    } else {
                        videoId = item.get("videoId").toString();
                    }
                    if (item.get("describe") == null) {
                        describe = "";
                    } else {
                        describe = item.get("describe").toString();
                    }
                    if (item.get("createDate") == null) {
                        createDate = "";
                    } else {
                        createDate = item.get("createDate").toString();
                    }

                    if (item.get("nickname") == null) {
                        nickname = "";
                    } else {
                        nickname = item.get("nickname").toString();
                    }
                    if (item.get("headUrl") == null) {
                        headUrl = "";
                    } else {
                        headUrl = item.get("headUrl").toString();
                    }
                    if (item.get("cover") == null) {
                        cover = "";
                    } else {
                        cover = item.get("cover").toString();
                    }
                    if (item.get("commentId") == null) {
                        commentId = "";
                    } else {
                        commentId = item.get("commentId").toString();
                    }
                    MyCommentMessage msg = new MyCommentMessage(id, userName, videoId, describe, createDate, nickname, headUrl, cover, commentId,item);
                    commentMessages.add(msg);
                }

                // Only the first page clears old rows; later pages are added after the existing
                // ones.
                if (page == 1) {
                    adapter.clear();
                }
                adapter.addComments(commentMessages);
                adapter.notifyDataSetChanged();

            }
        }
        // Runs for every type and code, so the pull animation always stops once a response
        // arrives.
        listView.onRefreshComplete();
    }

    @Override
    public void onCancel(int type) {

    }

    @Override
    public void onError(int type) {
        // Only the comment-list request, type 0, stops the refresh indicator on failure.
        if (type == 0) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back_layout) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_comment_activity);
        initViews();

        AppUtils.setHasCommentMsgTip(false);

        loadComments();
    }

    @Override
    protected void onDestroy() {
        // The tip flag is cleared again on leaving, which also covers any tip set while the screen
        // was open.
        AppUtils.setHasCommentMsgTip(false);
        super.onDestroy();
    }
}
