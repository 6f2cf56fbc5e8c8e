/*
 * One tab of the search home. It loads paged content for the module described by tapData, and a
 * reply for page 1 replaces the adapter's topic data and then requests the interest-user list.
 * Later pages are appended with insert notifications. A pull to refresh or a
 * RefreshSnapshotListBean event restarts from page 1. A card tap records its indices and opens
 * VideoTypeListActivity, and a later like message updates that one card's "isLike". Opening a user
 * from the interest list uses request code 1111, and the result flips that user's follow flag.
 * rootView is kept across view recreation, and the EventBus subscription spans onCreateView to
 * onDestroyView.
 */
package com.jalsatro.bxtrip.home.searchhome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.EventBus_VideoTypeList_Bean;
import com.jalsatro.bxtrip.bean.InterestUserBean;
import com.jalsatro.bxtrip.bean.RefreshSnapshotListBean;
import com.jalsatro.bxtrip.home.VideoTypeListActivity;
import com.jalsatro.bxtrip.mine.UserPagerActivity;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.LoadRecyclerView;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchHomeContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ResultListener, SearchHomeRecyclerAdapter.CardClickListener {

    private View rootView;
    /**
     * Read from the arguments in onCreate. Its "id" must be a Double, because loadContent and
     * loadInterestUsers cast it through double.
     */
    private Map<String, Object> tapData;
    private LoadRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private SearchHomeRecyclerAdapter adapter;
    /**
     * Advanced before a load-more request is sent and reset to 1 by onRefresh. onError steps it
     * back.
     */
    private int currentPage = 1;

    /**
     * Both indices are set by onCardClick and default to 0. The like handler uses itemIndex as the
     * outer list index and groupIndex as the inner one.
     */
    private int groupIndex;
    private int itemIndex;

    public static SearchHomeContentFragment newInstance(Map<String, Object> tapData) {
        SearchHomeContentFragment fragment = new SearchHomeContentFragment();
        Bundle args = new Bundle();
        if(tapData != null)
            args.putSerializable("tapData", (Serializable)tapData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tapData = (Map<String, Object>) getArguments().getSerializable("tapData");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and the first load are created only once. On later calls the kept view is
        // detached from its old parent, because a View that still has a parent cannot be added to
        // a new one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.search_home_content_fragment, container, false);
            initViews();
            refreshLayout.setRefreshing(true);
            loadContent(currentPage);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once. EventBus throws if a subscriber is registered twice.
        EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    //收到订阅号点赞变化消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleCallBackDataNotify(EventBus_VideoTypeList_Bean tgBusControlAdapter){

        if(tgBusControlAdapter!=null){
            if(adapter==null || adapter.getHotContents()==null)
                return;
            List<List<Map<String, Object>>> listData = adapter.getHotContents();
            if(listData==null || listData.size()<=0)
                return;

            String msgSerial="";
            if(tgBusControlAdapter.getMap().get("serial")!=null)
                msgSerial=tgBusControlAdapter.getMap().get("serial").toString();
            boolean isLike=false;
            if(tgBusControlAdapter.getMap().get("isLike")!=null){
                isLike=(boolean)tgBusControlAdapter.getMap().get("isLike");
            }

            String localSerial="";
            // Only the last tapped card is checked, and indices outside the lists throw. The map
            // is changed in place without notifying the adapter.
            if(listData.get(itemIndex).get(groupIndex).get("serial")!=null)
                localSerial=listData.get(itemIndex).get(groupIndex).get("serial").toString();

            if(localSerial!=null && msgSerial!=null){
                if(localSerial.equals(msgSerial)){
                    listData.get(itemIndex).get(groupIndex).put("isLike",isLike);
                }
            }

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleSnapshotListCallBackDataNotify(RefreshSnapshotListBean refreshSnapshotListBean) {
        if (refreshSnapshotListBean != null) {
            // Any non-null event reloads the first page.
            onRefresh();
        }
    }

    private void initViews() {
        recyclerView = (LoadRecyclerView) rootView.findViewById(R.id.rv_search_home);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SearchHomeRecyclerAdapter(getActivity());
        adapter.setCardClickListener((SearchHomeRecyclerAdapter.CardClickListener)this);

        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new LoadRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                // The page number advances when the request is sent, and onError steps it
                // back.
                currentPage++;
                loadContent(currentPage);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // Glide requests pause while the list is dragged or flinging and resume when
                    // it stops. getContext is null once the fragment is detached, so those calls
                    // are skipped then.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        //用户已经停止滚动
                        if(SearchHomeContentFragment.this.getContext() != null)
                             Glide.with(SearchHomeContentFragment.this.getContext()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        //用户手指按在屏幕上，并拖动整个屏幕
                        if(SearchHomeContentFragment.this.getContext() != null)
                            Glide.with(SearchHomeContentFragment.this.getContext()).pauseRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        //抬起手指之后惯性滚动
                        if(SearchHomeContentFragment.this.getContext() != null)
                            Glide.with(SearchHomeContentFragment.this.getContext()).pauseRequests();
                        break;
                }
            }
        });

    }

    private void loadContent(int pageNumber) {
        // Example: an id of 12.0 becomes 12, and a missing id becomes 0.
        int moduleId = tapData.get("id") == null ? 0 : (int) ((double) tapData.get("id"));
        String moduleName = tapData.get("name") == null ? "" : tapData.get("name").toString();

        // loadLoginUser must return a user, or this line throws.
        String userName = AppUtils.loadLoginUser(BxApplication.getAppContext()).getUserName();

        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", pageNumber);
        map.put("moduleId",  moduleId);
        map.put("pageSize", 8);
        map.put("userName", userName);
        RequestManager request = new RequestManager();
        // The fragment itself is the listener, and request code 1 tells onSuccess and onError that
        // this is a content request.
        request.enqueue(request.createRetrofit("http://server.example:8080/").create(ApiService.class).getSearchHomeContent(map), this, 1);
    }

    private void loadInterestUsers() {
        String userName = AppUtils.loadLoginUser(BxApplication.getAppContext()).getUserName();
        int moduleId = tapData.get("id") == null ? 0 : (int) ((double) tapData.get("id"));

        Map<String, Object> map = new HashMap<>();
        map.put("moduleId",  moduleId);
        map.put("userName", userName);
        RequestManager request = new RequestManager();
        // This reply goes to its own listener with request code 2, so the fragment's onSuccess
        // never sees it. Its errors and cancels are ignored.
        request.enqueue(request.createRetrofit("http://server.example:8080/").create(ApiService.class).getInterestUsers(map), new ResultListener<InterestUserBean>(){
            @Override
            public void onSuccess(InterestUserBean response, int requestCode) {
                // A reply with a null code throws here.
                if (response != null && response.getCode().equals("00000")) {
                    List<InterestUserBean.DataBean> items = response.getData();
                    adapter.setFollowUsers(items);

                    // A new listener is set on every interest load. It opens the user page with
                    // request code 1111, and onActivityResult reads "position" back.
                    adapter.setFollowListener(new SearchHomeRecyclerAdapter.FollowListener() {
                        @Override
                        public void onItemClick(int position, InterestUserBean.DataBean itemData) {
                            Intent intent = new Intent(SearchHomeContentFragment.this.getActivity(),
                                    UserPagerActivity.class);
                            String userName = itemData.getUserName();
                            boolean hasFollow = itemData.isFollow();
                            intent.putExtra("hasFollow", hasFollow);
                            // The same follow flag is sent under both "hasFollow" and "isLike".
                            intent.putExtra("isLike", hasFollow);
                            intent.putExtra("position", position);
                            intent.putExtra("userName", userName);
                            startActivityForResult(intent, 1111);
                        }
                    });
                }
            }

            @Override
            public void onError(int requestCode) {
            }

            @Override
            public void onCancel(int requestCode) {

            }
        }, 2);
    }

    @Override
    public void onSuccess(final Object response, int requestCode) {
        // The indicators stop on any reply, including one whose code is not "00000". A failing
        // reply changes neither the list nor currentPage.
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoading();
        final Map<String, Object> body = (Map<String, Object>) response;
        String code = body.get("code") == null ? "" : body.get("code").toString();

        if (requestCode == 1 && code.equals("00000")) {
            Map<String, Object> data = body.get("data") == null ? new HashMap<String, Object>() : (Map<String, Object>)body.get("data");
            List<List<Map<String, Object>>> hotContent = data.get("hotContent") == null ? new ArrayList<List<Map<String, Object>>>() : (List<List<Map<String, Object>>>)data.get("hotContent");
            // Page 1 passes the whole data map to setTopicData, so the local hotContent is only
            // used for later pages.
            if (currentPage == 1) {
                adapter.setTopicData(data);
                adapter.notifyDataSetChanged();
                // The interest users are requested again with every page-1 load, including each
                // refresh.
                loadInterestUsers();
            } else {
                // The size is read before appending. With size 5 and 3 new entries, the range
                // starts at 7. A size of 1 would start at 2.
                int maxItemCount = adapter.getHotContents().size();
                adapter.addHotContents(hotContent);

                if (maxItemCount < 2) {
                    adapter.notifyItemRangeInserted(maxItemCount + 1, hotContent.size());
                } else {
                    adapter.notifyItemRangeInserted(maxItemCount + 2, hotContent.size());
                }
            }
        }
    }

    @Override
    public void onError(int requestCode) {
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoading();
        // Only content requests roll back. Example: if page 3 fails, currentPage returns to 2 and
        // the next load-more asks for 3 again. Page 1 is never lowered.
        if (requestCode == 1 && currentPage > 1) {
            currentPage--;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent with request code 1111 flips the flag.
        if (data != null && requestCode == 1111) {
            int position = data.getIntExtra("position", -1);
            if (adapter.getMaybeInterestingAdapter() != null) {
                // The flag is inverted locally rather than read from the returned intent. A
                // missing "position" gives -1, and get(-1) throws.
                boolean hasFollow = adapter.getMaybeInterestingAdapter().getItems().get(position).isFollow();
                adapter.getMaybeInterestingAdapter().getItems().get(position).setFollow(!hasFollow);
                adapter.getMaybeInterestingAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting before the load makes onSuccess take the page-1 branch, which replaces the
        // content instead of appending to it.
        currentPage = 1;
        loadContent(currentPage);
    }

    @Override
    public void onCardClick(Map<String, Object> cardData, int groupIndex, int itemIndex) {
        this.groupIndex = groupIndex;
        this.itemIndex = itemIndex;

        // The tapped card is sent as a one-item list, which is why clickIndex is 0.
        List<Map<String, Object>> listData = new ArrayList<>();
        listData.add(cardData);

        Intent intent = new Intent(getActivity(), VideoTypeListActivity.class);
        //传递视频数据列表
        intent.putExtra("listData", (Serializable) listData);
        //传递点击视频的索引
        intent.putExtra("clickIndex", 0);
        intent.putExtra("pages", 0);
        intent.putExtra("hasData", true);

        intent.putExtra("fromType", 9);
        // String.valueOf turns a missing serial into the text "null".
        intent.putExtra("videoID", String.valueOf(cardData.get("serial")));
        getActivity().startActivity(intent);
    }

    @Override
    public void onCancel(int requestCode) {

    }
}
