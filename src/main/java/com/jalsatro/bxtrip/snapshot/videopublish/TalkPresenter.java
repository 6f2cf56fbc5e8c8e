/*
 * Drives the topic screen. init wires two vertical lists, the search box and the cancel button,
 * and start asks the server for hot topics, whose reply fills the hot list. Every edit of the box
 * goes, trimmed, to the attached TalkSearchHelper, which answers through showSearchResults, and
 * that call swaps which list is visible. All attach methods must run before init, since init reads
 * the root view and context and its listeners later use the helper and the activity.
 */
package com.jalsatro.bxtrip.snapshot.videopublish;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.RecommendTalkBean;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic screen: the hot topics from the server and, while a word is typed, the search helper's
 * results in their place; the adapters hand a tapped topic back to the publish screen.
 */
public class TalkPresenter implements ResultListener<HostBean<List<RecommendTalkBean>>> {
    TalkSearchHelper searchHelper;
    Context context;
    Activity activity;
    View rootView;

    SnapshotPublishTalkHotSearchAdapter hotAdapter;
    SnapshotPublishTalkSearchAdapter searchAdapter;

    public void attachSearchHelper(TalkSearchHelper searchHelper) {
        this.searchHelper = searchHelper;
    }

    public void attachContext(Context context) {
        this.context = context;
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public void attachView(View rootView) {
        this.rootView = rootView;
    }

    public void init() {
        RecyclerView hotList = rootView.findViewById(R.id.rv_hot);
        RecyclerView searchList = rootView.findViewById(R.id.rv_search);
        hotList.setLayoutManager(new LinearLayoutManager(context));
        searchList.setLayoutManager(new LinearLayoutManager(context));
        hotAdapter = new SnapshotPublishTalkHotSearchAdapter(new ArrayList<RecommendTalkBean>(), context);
        searchAdapter = new SnapshotPublishTalkSearchAdapter(context, new ArrayList<RecommendTalkBean>());
        hotList.setAdapter(hotAdapter);
        searchList.setAdapter(searchAdapter);
        ((EditText) rootView.findViewById(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes text of only spaces count as no word, so it sends no search
                // request.
                searchHelper.search(s.toString().trim());
            }
        });
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    public void start() {
        RequestManager manager = new RequestManager();
        // onSuccess never checks request code 1; only this request reports to the presenter, since
        // the search helper receives its own replies.
        manager.enqueue(manager.createRetrofit("http://203.0.113.10:8080/").create(ApiService.class).getHotTalks(), this, 1);
    }

    /** The results in place of the hot topics; no word brings the hot topics back. */
    void showSearchResults(String keyword, List<RecommendTalkBean> items) {
        // The adapter is refilled even for an empty word, so the hidden search list holds no old
        // results when it is shown again.
        searchAdapter.setItems(items);
        searchAdapter.notifyDataSetChanged();
        rootView.findViewById(R.id.rv_search).setVisibility(keyword.isEmpty() ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.ll_hot).setVisibility(keyword.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuccess(HostBean<List<RecommendTalkBean>> result, int requestCode) {
        // A reply with another code or with no data leaves the hot list as it was and shows no
        // message.
        if ("00000".equals(result.getCode()) && result.getData() != null) {
            hotAdapter.setmListData(result.getData());
            hotAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(int requestCode) {
        // Only the hot-topic request fails into here; search failures stay silent in the helper.
        ToastUtils.showErrorToast(context);
    }

    @Override
    public void onCancel(int requestCode) {
    }
}
