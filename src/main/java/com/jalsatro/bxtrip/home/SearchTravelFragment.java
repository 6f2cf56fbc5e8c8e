/*
 * Searches goods by keyword and shows them in a pull-to-refresh list, opening a product page in
 * WebViewActivity when an item is tapped. Request id 2 replaces the list (first load, new search
 * or pull down), and id 1 appends the next page (pull up). fetchGoods sends the query, and
 * onResponse merges the reply into goodsList, refreshes the adapter and ends the refresh
 * animation. updateEmptyView runs after every reply, network error or timeout, showing the empty
 * view while the list holds nothing.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.GoodsListAdapter;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.price.WebViewActivity;
import com.jalsatro.bxtrip.tools.BundleUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class SearchTravelFragment extends BaseFragment implements View.OnClickListener,
														   ResultListener {

	private View rootView;
    private PullToRefreshListView listView;
    /**
     * Shared list of goods rows. It is created on the first successful reply, cleared for id 2,
     * and read by the item click, paging and empty-view code.
     */
    List<Map<String, Object>> goodsList;
    private int page = 1;
    /**
     * Rows asked for per request, also passed to the page calculation and to the merge.
     */
    private int pageSize = 10;

    private GoodsListAdapter adapter;

    private String keyWord;

	public static SearchTravelFragment newInstance() {
		SearchTravelFragment f = new SearchTravelFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built once and cached. Later calls return the same view after detaching it
		// from its old parent, since a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frg_search_travel, container, false);
			initViews();

			if (getActivity().getIntent() != null) {
				keyWord = getActivity().getIntent().getStringExtra("keyWord");
			}

			// The first search uses the keyWord extra of the host activity's intent. With none,
			// the list stays empty until search is called.
			if (keyWord != null && keyWord.length() > 0) {
                fetchGoods(2, keyWord);
			}
		} else {
			ViewGroup vg = (ViewGroup)rootView.getParent();
			if (vg != null) {
		        vg.removeView(rootView);
			}
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onResponse(Object response, int requestId) {
		try {
			Map<String,Object> result = (Map<String,Object>)response;

			String code = result.get("code") == null? "": result.get("code").toString();

			// Both ids share the same handling. Only id 2 clears the list before
			// BundleUtils.addAll merges in the new rows with the page size.
			if (requestId == 1 || requestId == 2) {
				if (code.equals("00000")) {
					// A missing data field or goods list becomes an empty list. So a reply without
					// rows on id 2 leaves the list empty and shows the empty view.
					Map<String,Object> data = result.get("data") == null? new HashMap<String,Object>(): (Map<String,Object>)result.get("data");
					List goodsGroupList = (List)(data.get("goodsDataList") == null? new ArrayList(): data.get("goodsDataList"));

					if (goodsList == null) {
                        goodsList = new ArrayList<Map<String, Object>>();
                    }

					if (goodsGroupList != null && requestId == 2) {
                        goodsList.clear();
                    }

                    new BundleUtils().addAll(goodsList, goodsGroupList, pageSize);

	                // The adapter is created once the list view exists and is then reused, getting
	                // the same list and a change notice on each reply.
	                if (adapter == null && listView != null) {
	                    adapter = new GoodsListAdapter(getActivity(), goodsList);
	                    listView.setAdapter(adapter);
	                }
	                if (adapter != null) {
				        adapter.setData(goodsList);
				        adapter.notifyDataSetChanged();
	                }
				}
			}
		} catch (Exception ex) {ex.printStackTrace();}

	    // Runs even when parsing threw, so the pull indicator stops and the empty view is updated
	    // after every reply.
	    if (listView != null) {
	        listView.onRefreshComplete();
	    }

	    updateEmptyView();
	}

	@Override
	public void onNetworkError(int requestId) {
        // A failed request leaves the list as it was. It only stops the refresh and updates the
        // empty view.
        if (listView != null) {
            listView.onRefreshComplete();
        }

		updateEmptyView();
	}

	@Override
	public void onTimeout(int requestId) {
        if (listView != null) {
            listView.onRefreshComplete();
        }

		updateEmptyView();
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

	/**
	 * Init views.
	 */
	private void initViews() {
		listView = (PullToRefreshListView)rootView.findViewById(R.id.frg_scenic_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                try {
                    // The position is checked against the list size before the adapter row is
                    // read. Rows without a goods code open nothing.
                    if (goodsList != null && position > -1 && position < goodsList.size()) {
                        Map<String,Object> itemMap = adapter.getItemMap(position);

                        if (itemMap != null) {
		                    String goodsCode = (itemMap.get("goodsCode") == null? "": itemMap.get("goodsCode").toString());

	                        if (goodsCode.length() > 0) {
								Intent intent = new Intent(getActivity(), WebViewActivity.class);
								intent.putExtra("link", "https://api.travelapp.example:8443/h5web/mall/index.html#/productDetail?goodsCode=" + goodsCode);
			                    startActivity(intent);
		                    }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e("--->", "下拉刷新");

                // Pull down reloads from the first page with id 2, and pull up appends with id 1.
                // Neither sends anything while the keyword is null or empty.
                if (keyWord != null && keyWord.length() > 0) {
	                fetchGoods(2, keyWord);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Log.e("--->", "上拉加载更多");

                if (keyWord != null && keyWord.length() > 0) {
	                fetchGoods(1, keyWord);
                }
            }

        });
	}

	/**
	 * Search goods.
	 */
	public void search(String keyWord) {
        // A null keyword becomes an empty string and is still sent, unlike the pull handlers,
        // which skip an empty keyword. For example, search("beach") resets paging and replaces the
        // list.
        this.keyWord = keyWord == null? "": keyWord;
        fetchGoods(2, this.keyWord);
    }

    /**
     * Fetch goods.
     */
	private void fetchGoods(int requestId, String keyWords) {
        try {
	        BxApplication.log(" keyWords=" + keyWords);

            Map<String,Object> paramets = new HashMap<String,Object>();
            AppUtils.getLoginUser();
            // isGetObtainedGoods is always 1, and the keywords are sent as given, with rows equal
            // to pageSize.
            paramets.put("isGetObtainedGoods",1);

            paramets.put("keyWords", keyWords);

            BundleUtils bundleUtil = new BundleUtils();
            // The page number is derived from the items already held (none for a replace) and the page size of 10.
            paramets.put("page",bundleUtil.nextPage(requestId == 2 ? null : goodsList, pageSize));
            paramets.put("rows",pageSize);

	        RequestManager hr = new RequestManager();
            // Sent as a GET and enqueued with the caller's request id, which onResponse uses to
            // choose between replacing and appending.
            Call<Map<String,Object>> call = hr.createRetrofit("https://api.travelapp.example:8443/").create(ApiService.class).get(paramets);

            hr.enqueue(call, this, requestId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Update empty view.
     */
	private void updateEmptyView() {
        try {
	        // A null list, as before any successful reply, counts as empty.
	        if (goodsList == null || goodsList.size() == 0) {
	            rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
	        } else {
	            rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
	        }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
	}
}
