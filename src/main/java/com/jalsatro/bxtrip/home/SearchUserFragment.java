/*
 * Shows user search results as a paged pull-to-refresh list; each row can be followed or opened as
 * a user page. Loading works like the scenic search: the keyword comes from the host activity's
 * "keyWord" extra or from search(), currentPage is set first, and the reply arrives in onSuccess
 * with request id 1. A follow tap runs onFocusClick, then followUser, then request id 2, and that
 * reply updates the row at selectedPosition. Returning from a user page with request code 1410
 * copies the follow state it reports back into the matching row.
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
import com.jalsatro.bxtrip.bean.Fans;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.home.adapter.FansAdapter2;
import com.jalsatro.bxtrip.home.adapter.FansAdapter2.FocusClickListener;
import com.jalsatro.bxtrip.mine.LoginActivity;
import com.jalsatro.bxtrip.mine.UserPagerActivity;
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

public class SearchUserFragment extends BaseFragment implements OnClickListener,
		ResultListener, FocusClickListener {
	private View rootView;
	private PullToRefreshListView listView;
	/**
	 * Created in initView with an empty list. Later updates swap its list through setFans and then
	 * redraw.
	 */
	private FansAdapter2 fansAdapter;

	private String keyWord;

	/**
	 * 1-based page index sent to the server. onError steps it back when a later page fails.
	 */
	private int currentPage = 1;

	/**
	 * Row whose follow request is in flight. onFocusClick sets it before the request starts, and
	 * it is read when the request-2 reply arrives.
	 */
	private int selectedPosition;

	/**
	 * 创建对象
	 * 
	 * @return SearchUserFragment
	 */
	public static SearchUserFragment resetState() {
		SearchUserFragment fmt = new SearchUserFragment();
		return fmt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused across view recreation. Only the first pass wires the list
		// and starts the first load.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frg_search_user, container,
					false);
			initView();
			Intent intent = getActivity().getIntent();
			keyWord = intent.getStringExtra("keyWord");
			loadUserList();
		} else {
			// Detaches a reused view from its old container, because adding a view that still has
			// a parent throws.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}

	private void initView() {
		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.act_fans_list);
		fansAdapter = new FansAdapter2(getActivity(), new ArrayList<Fans>(),
				true);
		fansAdapter.setListener(this);
		listView.setAdapter(fansAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// isLike and hasFollow carry the same value: false only for focus status 0, and
				// true for 1 (followed) or 2 (mutual).
				Intent intent = new Intent(getActivity(),
						UserPagerActivity.class);
				Fans fan = fansAdapter.getFan(arg2);
				int focusStaus = fan.getFocusStatus();
				intent.putExtra("userName", fan.getUserName());
				if (focusStaus == 0) {
					intent.putExtra("isLike", false);
				} else {
					intent.putExtra("isLike", true);
				}
				intent.putExtra("hasFollow", fan.getFocusStatus() == 0 ? false
						: true);
				// The row position goes to the user page and comes back in onActivityResult, so
				// the right row can be updated.
				intent.putExtra("position", arg2);
				startActivityForResult(intent, 1410);
			}
		});

		listView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				Log.e("--->", "下拉刷新");
				// Pull-down restarts at page 1, so onSuccess replaces the list.
				currentPage = 1;
				loadUserList();
			}

			@Override
			public void onLoadMore(PullToRefreshBase<ListView> refreshView) {
				Log.e("--->", "上拉加载更多");
				// Pull-up asks for the next page; onError steps currentPage back if the request
				// fails.
				currentPage++;
				loadUserList();
			}
		});
	}

	private void loadUserList() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Pages hold 10 rows each. An empty user name leaves the userName key out of the request.
		UserBean user = AppUtils.loadLoginUser(getActivity());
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
		// Calls the same searchVideos endpoint as the scenic search; the user rows are read from
		// data.user of the reply.
		Call<Map<String, Object>> call = sv.searchVideos(params);
		rm.enqueue(call, this, 1);
	}

	private void followUser(int position) {
		UserBean user = AppUtils.loadLoginUser(getActivity());
		// An empty user name opens the login screen instead of sending the follow request.
		if (user.getUserName().equals("")) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			Fans fan = fansAdapter.getFan(position);
			// Only rows with focus status 0 (not yet followed) send a request; taps on followed or
			// mutual rows do nothing.
			if (fan.getFocusStatus() == 0) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("follow", user.getUserName());
				params.put("followed", fan.getUserName());
				params.put("userName", user.getUserName());
				RequestManager rm = new RequestManager();
				// The follow call is sent through a Retrofit built with the user's token and
				// absTk. A loading dialog shows while it runs, and request id 2 routes the reply.
				Retrofit retrofit = rm
						.createRetrofitWithToken("http://203.0.113.10:8080/",
								user.getToken(), user.getAbsTk());
				ApiService service = retrofit.create(ApiService.class);
				Call<Map<String, Object>> call = service.followVideo(params);
				rm.enqueueWithLoading(call, this, 2, "提交数据中...", true,
						getActivity());
			}
		}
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
			if (code.equals("00000")) {
				Map<String, Object> data = temp.get("data") == null ? new HashMap<String, Object>()
						: (Map<String, Object>) temp.get("data");
				List<Object> user = data.get("user") == null ? new ArrayList<Object>()
						: (List<Object>) data.get("user");
				// Page 1 starts from a fresh list, while later pages append to the adapter's
				// current Fans list.
				List<Fans> fans = currentPage == 1 ? new ArrayList<Fans>()
						: fansAdapter.getFans();
				for (int i = 0; i < user.size(); i++) {
					Map<String, Object> row = (Map<String, Object>) user.get(i);
					String nickname = row.get("nickname") == null ? ""
							: row.get("nickname").toString();
					String followType = row.get("followType") == null ? ""
							: row.get("followType").toString();
					String signature = row.get("signature") == null ? "" : row
							.get("signature").toString();
					// The followType label maps to a focus status: "关注" gives 0, "已关注" gives 1,
					// "互相关注" gives 2, and any other label stays 0. Example: a row labelled "互相关注"
					// becomes a Fans with status 2.
					int focusStatus = 0;
					if (followType.equals("关注")) {
						focusStatus = 0;
					} else if (followType.equals("已关注")) {
						focusStatus = 1;
					} else if (followType.equals("互相关注")) {
						focusStatus = 2;
					}
					String url = row.get("url") == null ? "" : row.get("url")
							.toString();
					String username = row.get("username") == null ? "" : row
							.get("username").toString();
					Fans atFan = new Fans(url, nickname, username, focusStatus);
					atFan.setSignature(signature);
					fans.add(atFan);
				}
				fansAdapter.setFans(fans);
				fansAdapter.notifyDataSetChanged();

				// The empty view follows the total number of rows after this page is added.
				if (fans.size() != 0) {
					rootView.findViewById(R.id.frg_empty_view).setVisibility(
							View.GONE);
				} else {
					rootView.findViewById(R.id.frg_empty_view).setVisibility(
							View.VISIBLE);
				}

			} else {
				// A failed reply shows the empty view only when it was for page 1.
				if (currentPage == 1) {
					rootView.findViewById(R.id.frg_empty_view).setVisibility(
							View.VISIBLE);
				}
			}
			// Stops the refresh or load-more indicator whatever the result code.
			listView.onRefreshComplete();
		} else if (what == 2) {
			if (code.equals("00000")) {
				Map<String, Object> data = temp.get("data") == null ? new HashMap<String, Object>()
						: (Map<String, Object>) temp.get("data");
				String followType = data.get("followType") == null ? ""
						: data.get("followType").toString();
				// For the follow reply, the status starts at 1 and becomes 2 only when the server
				// reports "互相关注". An empty or unknown label keeps 1, because the follow succeeded.
				int focusStatus = 1;
				if (followType.equals("已关注")) {
					focusStatus = 1;
				} else if (followType.equals("互相关注")) {
					focusStatus = 2;
				}
				List<Fans> fans = fansAdapter.getFans();
				// selectedPosition is the row tapped in onFocusClick. The Fans object is changed
				// in place and the list is set back on the adapter to redraw it.
				Fans fan = fans.get(selectedPosition);
				fan.setFocusStatus(focusStatus);
				fansAdapter.setFans(fans);
				fansAdapter.notifyDataSetChanged();

				ToastUtils.showToast(getActivity(), "关注成功~");
			} else if (code.equals("10006")) {
				ToastUtils.showLoginAgainToast(getActivity());
			} else {
				ToastUtils.showToast(getActivity(), "关注用户失败，请稍候再试~");
			}
		}
	}

	public void search(String keyWord) {
		this.keyWord = keyWord;
		currentPage = 1;
		loadUserList();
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
		// A user page closed without a result Intent leaves every row as it was.
		if (data == null) {
			return;
		}
		if (requestCode == 1410) {
			List<Fans> fans = fansAdapter.getFans();
			// A position of -1 means the extra was missing, so no row is touched. focusStaus
			// defaults to 0 (not followed).
			int position = data.getIntExtra("position", -1);
			int focusStaus = data.getIntExtra("focusStaus", 0);
			if (position != -1) {
				Fans fan = fans.get(position);
				fan.setFocusStatus(focusStaus);
			}
			fansAdapter.setFans(fans);
			fansAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFocusClick(int position) {
		// selectedPosition must be set before followUser runs, because the request-2 reply reads
		// it to find the row.
		selectedPosition = position;
		followUser(position);
	}

}
