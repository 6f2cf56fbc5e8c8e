/*
 * Shows scenic-spot search results as a paged pull-to-refresh list and opens a spot's video grid
 * when a row is tapped. The view is inflated once and reused. On first creation the keyword comes
 * from the host activity's "keyWord" extra and page 1 is requested. Pull-down, pull-up and
 * search() each set currentPage before calling loadScenicList. The reply arrives in onSuccess or
 * onError with request id 1, which replaces the list on page 1, appends to it on later pages, and
 * steps currentPage back when a later page fails.
 */
package com.jalsatro.bxtrip.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.adapter.ScenicCityAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshBase.OnRefreshListener;
import com.jalsatro.bxtrip.widget.pull2refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

public class SearchScenicFragment extends BaseFragment implements OnClickListener, ResultListener {
	private View rootView;
	private PullToRefreshListView listView;
	private ScenicCityAdapter scenicAdapter;

	private String keyWord;
	/**
	 * 1-based page index sent to the server. It is changed before each request and stepped back on
	 * failure for pages after the first.
	 */
	private int currentPage = 1;

	/**
	 * 创建对象
	 * 
	 * @return SearchScenicFragment
	 */
	public static SearchScenicFragment resetState() {
		// Returns a new instance on each call, with no arguments or state set on it.
		SearchScenicFragment fmt = new SearchScenicFragment();
		return fmt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept when the view is recreated, so the list and its data survive.
		// Only the first pass wires the listeners and starts the first load.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frg_search_scenic,
					container, false);
			initView();
			Intent intent = getActivity().getIntent();
			keyWord = intent.getStringExtra("keyWord");
			loadScenicList();
		} else {
			// A reused view may still be attached to its old container, and adding a view that
			// already has a parent throws, so it is detached first.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	private void initView() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.frg_scenic_listview);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Missing fields become empty strings. With no scenicCode there is nothing to
				// open, so only a toast is shown.
				Map<String, Object> row = scenicAdapter.getRow(arg2);
				String scenicName = row.get("scenicName") == null ? "" : row
						.get("scenicName").toString();
				String introduce = row.get("introduce") == null ? "" : row.get(
						"introduce").toString();
				String scenicCode = row.get("scenicCode") == null ? "" : row
						.get("scenicCode").toString();
				if (scenicCode.equals("")) {
					ToastUtils.showToast(getActivity(), "暂无景点详细信息~");
				} else {
					Intent intent = new Intent(getActivity(),
							ScenicVideoGridActivity.class);
					intent.putExtra("scenicName", scenicName);
					intent.putExtra("introduce", introduce);
					intent.putExtra("scenicCode", scenicCode);
					startActivity(intent);
				}
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("--->", "下拉刷新");
				// Pull-down restarts at page 1, which makes onSuccess replace the list instead of
				// appending to it.
				currentPage = 1;
				loadScenicList();
			}

			@Override
			public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
				Log.e("--->", "上拉加载更多");
				// Pull-up asks for the next page. onSuccess or onError step currentPage back if
				// that page fails.
				currentPage++;
				loadScenicList();
			}
		});
	}

	private void loadScenicList() {
		Map<String, Object> params = new HashMap<String, Object>();
		UserBean user = AppUtils.getLoginUser();
		// Pages hold 10 rows each. An empty user name leaves the userName key out of the request.
		params.put("pageSize", 10);
		params.put("currentPage", currentPage);
		params.put("content", keyWord);
		String userName = user.getUserName();
		if (!userName.equals("")) {
			params.put("userName", userName);
		}
		RequestManager rm = new RequestManager();
		Retrofit retrofit = rm.createRetrofit("http://203.0.113.10:8080/");
		ApiService sv = retrofit.create(ApiService.class);
		Call<Map<String, Object>> call = sv.searchVideos(params);
		// Request id 1 lets onSuccess and onError recognise this reply.
		rm.enqueue(call, this, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object result, int what) {
		Map<String, Object> temp = (Map<String, Object>) result;
		String code = temp.get("code") == null ? "" : temp.get("code")
				.toString();
		if (what == 1) {
			// "00000" is the success code. A missing data or data.scenic is treated as a page with
			// no rows.
			if (code.equals("00000")) {
				Map<String, Object> data = temp.get("data") == null ? new HashMap<String, Object>()
						: (Map<String, Object>) temp.get("data");
				List<Object> scenic = data.get("scenic") == null ? new ArrayList<Object>()
						: (List<Object>) data.get("scenic");
				// The adapter is created on the first successful reply, not in initView, so until
				// then the list has no rows to click.
				if (scenicAdapter == null) {
					scenicAdapter = new ScenicCityAdapter(getActivity(),
							new ArrayList<Map<String, Object>>());
					listView.setAdapter(scenicAdapter);
				}
				// Page 1 starts from a fresh list, while later pages append to the adapter's
				// current items. Example: page 2 returning 10 rows after a 10-row page 1 leaves 20
				// items.
				List<Map<String, Object>> items = currentPage == 1 ? new ArrayList<Map<String, Object>>()
						: scenicAdapter.getItems();
				for (int i = 0; i < scenic.size(); i++) {
					items.add((Map<String, Object>) scenic.get(i));
				}
				scenicAdapter.setItems(items);
				scenicAdapter.notifyDataSetChanged();

				// The empty view follows the total item count, not only this page's rows.
				if (items.size() != 0) {
					rootView.findViewById(R.id.frg_empty_view).setVisibility(
							View.GONE);
				} else {
					rootView.findViewById(R.id.frg_empty_view).setVisibility(
							View.VISIBLE);
				}

			} else {
				// A failed first page shows the empty view. A failed later page steps currentPage
				// back, so the next pull-up asks for the same page again.
				if (currentPage == 1) {
					rootView.findViewById(R.id.frg_empty_view).setVisibility(
							View.VISIBLE);
				} else {
					currentPage--;
				}
			}
			// Stops the refresh or load-more indicator whatever the result code.
			listView.onRefreshComplete();
		}
	}

	public void search(String keyWord) {
		// A new keyword restarts at page 1, so the old results are replaced rather than extended.
		this.keyWord = keyWord;
		currentPage = 1;
		loadScenicList();
	}

	@Override
	public void onError(int what) {
		if (what == 1) {
			// Only pages past the first are rolled back, which keeps currentPage at 1 or above.
			if (currentPage > 1) {
				currentPage--;
			}
			listView.onRefreshComplete();
		}
	}

	@Override
	public void onCancel(int what) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
