/*
 * Lists the signed-in user's saved addresses with pull-to-refresh, scroll-to-end paging, deletion
 * and an empty view. loadAddresses sends the list request and passes its queryType as the response
 * tag. onSuccess then branches on that tag: 1 appends the next page, 2 replaces the list from the
 * first page, and 3 removes the row just deleted. setRefreshState, using isRefreshing and
 * refreshTime, decides whether a new request may start. EventBus events from other screens either
 * reload the list or remove a row locally, which is why the fragment registers in onCreate and
 * unregisters in onDestroy.
 */
package com.jalsatro.bxtrip.mine.information;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.MyInformationAddressFragmentAdapter;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.MyInformationAddressEventBus;
import com.jalsatro.bxtrip.bean.MyInformationReplayCertificateEventBus;
import com.jalsatro.bxtrip.bean.UserBean;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
		MyInformationAddressFragmentAdapter.AddressDeleteListener, ResultListener {

	View rootView;

	ConstraintLayout titleLayout;

	TextView titleText;
	ImageView titleIcon;

	SwipeRefreshLayout refreshLayout;
	/**
	 * Recomputed from the current list size on every load, so it is never carried between
	 * requests.
	 */
	private int pageNumber = 1;
	private int pageSize = 20;
	RecyclerView recyclerView;
	MyInformationAddressFragmentAdapter adapter;
	/**
	 * List handed to the adapter. A full load can swap it for the list object parsed from the
	 * response, so references to it go stale.
	 */
	List<Map<String, Object>> addressList;
	/**
	 * Row whose delete request is in flight, kept so the tag 3 response knows which row to remove.
	 */
	Map<String, Object> selectedAddress;

	public static AddressFragment newInstance() {
		AddressFragment fragment = new AddressFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注册事件
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_address_myinformation, container, false);


		findViews();
		setupRecyclerView();
		setListeners();

		// The return value is ignored here because isRefreshing is still false, so the first
		// refresh is always granted.
		setRefreshState(true);

		loadAddresses(2);

		return rootView;
	}

	private void findViews(){
		titleText = (TextView)rootView.findViewById(R.id.tv_title_1);
		refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.sfl_content);
		recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_content);
		titleLayout = (ConstraintLayout)rootView.findViewById(R.id.cl_title_root);
		titleIcon = (ImageView)rootView.findViewById(R.id.iv_title_1);
	}

	private void setupRecyclerView(){
		// addressList is still null here; rows reach the adapter later through setAddresses.
		adapter = new MyInformationAddressFragmentAdapter(getContext(), addressList);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayout.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		// Argument order is left, top, right, bottom, so each item gets 10 px at its sides and 20
		// px above and below.
		recyclerView.addItemDecoration(new SpacesItemDecoration(10, 20, 10, 20));

		refreshLayout.setOnRefreshListener(this);
		adapter.setOnAddressDeleteListener(this);

		updateEmptyView();
	}

	private void setListeners(){
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddCommonAddressActivity.class);
				startActivity(intent);
			}
		});

		titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddCommonAddressActivity.class);
				startActivity(intent);
			}
		});

		titleIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), AddCommonAddressActivity.class);
				startActivity(intent);
			}
		});

		// A tap on the empty view retries a full load only when setRefreshState grants a refresh,
		// so it cannot overlap a request still in flight.
		rootView.findViewById(R.id.frg_empty_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (setRefreshState(true)) {
					rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					refreshLayout.setVisibility(View.VISIBLE);
					loadAddresses(2);
				}
			}
		});

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			int lastVisiblePosition;

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

				// Paging starts when scrolling stops on the last row. With 20 rows, for example, a
				// last visible position of 19 gives 19 + 1 == 20, which loads page 2 with tag 1.
				if (newState == RecyclerView.SCROLL_STATE_IDLE &&
						lastVisiblePosition + 1 == adapter.getItemCount()
						) {

					if (setRefreshState(true)) {
						loadAddresses(1);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				// Updated on every scroll step so onScrollStateChanged sees the final position
				// when scrolling comes to rest.
				lastVisiblePosition = ((LinearLayoutManager) recyclerView
						.getLayoutManager()).findLastVisibleItemPosition();

			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		//反注册事件
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Delivered on the main thread. Status values come from
	 * MyInformationReplayCertificateEventBus, and events without a map are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void HandleMessageMyInformationAddress(MyInformationAddressEventBus event) {
		try {
			BxApplication.log("HandleMessageMyInformationReplayCertificate");
			if (event == null) {
				return;
			}

			if (event.getMap() == null) {
				return;
			}

			BxApplication.log("HandleMessageMyInformationReplayCertificate Status=" + event.getStatus());

			if (event.getStatus() == MyInformationReplayCertificateEventBus.MY_INFO_ADD_DATA) {
				// setRefreshState(false) returns true in every case, so an add event always
				// reloads the whole list, and it neither shows the spinner nor marks a refresh as
				// running.
				if (setRefreshState(false)) {
					loadAddresses(2);
				}

				BxApplication.log("HandleMessageMyInformationReplayCertificate size=" + (addressList == null ? 0 : addressList.size()));
			} else if (event.getStatus() == MyInformationReplayCertificateEventBus.MY_INFO_DELETE_DATA) {
				// Removes only the first row whose serial equals the event's serial, without a
				// server call. A null serial in the event throws here, and the exception is only
				// printed.
				if (addressList != null && addressList.size() > 0) {
					for (int i = 0; i < addressList.size(); i++) {
						if (event.getMap().get("serial").equals(addressList.get(i).get("serial"))) {
							addressList.remove(i);
							break;
						}
					}
				}

				BxApplication.log("HandleMessageMyInformationReplayCertificate size=" + (addressList == null ? 0 : addressList.size()));
			} else if (event.getStatus() == MyInformationReplayCertificateEventBus.MY_INFO_UPDATE_DATA) {
				if (setRefreshState(false)) {
					loadAddresses(2);
				}

				BxApplication.log("HandleMessageMyInformationReplayCertificate size=" + (addressList == null ? 0 : addressList.size()));
			}

			// The adapter is rebound for every status, including unknown ones, and before any
			// async reload has returned.
			adapter.setAddresses(addressList);
			adapter.notifyDataSetChanged();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	/**
	 * Gives every item the same fixed offsets on all four sides.
	 */
	public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

		private int left;
		private int right;
		private int top;
		private int bottom;

		public SpacesItemDecoration(int left, int top, int right, int bottom ) {
			this.left = left;
			this.right = right;
			this.top = top;
			this.bottom = bottom;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.bottom = bottom;
			outRect.top = top;
			outRect.left = left;
			outRect.right = right;
		}
	}

	@Override
	public void onRefresh() {
		// If a request is already running and still within the timeout, the pull is refused and no
		// second request is sent.
		if (setRefreshState(true)) {
			loadAddresses(2);
		}
	}

	/**
	 * Code "00000" means success. Whatever the tag or outcome, even after an exception, the method
	 * ends by clearing the refresh state and updating the empty view.
	 */
	@Override
	public void onSuccess(Object object, int tag) {
		try {
			String code = "";
			String msg = "";

			// A response that is not a map throws a ClassCastException here, which the catch below
			// swallows.
			Map<String, Object> mapRoot = (Map<String, Object>) object;

			if (mapRoot.get("code") == null) {
				code = "";
			} else {
				code = mapRoot.get("code").toString();
			}
			if (mapRoot.get("codeMsg") == null) {
				msg = "";
			} else {
				msg = mapRoot.get("codeMsg").toString();
			}

			if (tag == 1) {
				if (code.equals("00000")) {
					// 数据查询成功
					if (addressList == null) {
						addressList = new ArrayList<>();
					}
					{
						List<Map<String, Object>> temp = (mapRoot.get("data") == null) ? new ArrayList<Map<String, Object>>() : (List)mapRoot.get("data");
						if(temp != null && temp.size() > 0){
							// When the list is empty, the server's page object is used as the list
							// itself.
							if (addressList == null || addressList.size() < 1) {
								addressList = temp;
							}else{
								// Only rows beyond the ones already shown from this page are
								// appended. Example: with 25 rows the request asked for page 2, so
								// shown = 25 % 20 = 5, and a response of 7 rows appends indexes 5
								// and 6, giving 27. With exactly 20 rows shown is 0, so all rows
								// are appended.
								int shown = addressList.size() % pageSize;
								if(shown != temp.size()){
									for(int i = shown; i < temp.size(); i++){
										addressList.add(temp.get(i));
									}
								}
							}
						}
					}
					adapter.setAddresses(addressList);
					adapter.notifyDataSetChanged();
				} else if (code.equals("00001")) {
					// 无数据
				}
			} else if (tag == 2) {
				if (code.equals("00000")) {
					// 数据查询成功
					if (addressList != null) {
						addressList.clear();
					} else {
						addressList = new ArrayList<>();
					}
					// The cleared list is kept when the data field is missing or prints as empty;
					// otherwise it is replaced by the parsed list object.
					if (mapRoot.get("data") != null && mapRoot.get("data").toString().length() > 0) {
						addressList = (mapRoot.get("data") == null) ? new ArrayList<Map<String, Object>>() : (List)mapRoot.get("data");
					}
					adapter.setAddresses(addressList);
					adapter.notifyDataSetChanged();
				} else {
					// Any non-success code on a full load empties the list, which makes the empty
					// view appear.
					if (addressList != null) {
						addressList.clear();
					} else {
						addressList = new ArrayList<>();
					}
					adapter.setAddresses(addressList);
					adapter.notifyDataSetChanged();
				}
			} else if (tag == 3) {
				if (code.equals("00000")) {
					String serial = "";
					if (addressList != null && addressList.size() > 0 && selectedAddress != null) {
						if (selectedAddress.get("serial") == null) {
							serial = "";
						} else {
							serial = selectedAddress.get("serial").toString();
						}
						if (serial.length() > 0) {
							for (int i = 0; i < addressList.size(); i++) {
								// String.equals matches only when the row's serial value is itself
								// a String with the same characters.
								if (serial.equals(addressList.get(i).get("serial"))) {
									addressList.remove(i);
									break;
								}
							}
						}
					}
					adapter.setAddresses(addressList);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setRefreshState(false);
		updateEmptyView();
	}

	@Override
	public void onError(int tag) {
		// Failure and cancellation leave the list unchanged and only end the refresh, so stale
		// rows stay on screen.
		setRefreshState(false);
		updateEmptyView();
	}

	@Override
	public void onCancel(int tag) {
		setRefreshState(false);
		updateEmptyView();
	}

	@Override
	public void onAddressDelete(Map<String, Object> map) {
		if (map == null) {
			return;
		}
		AddressDeleteTask task = new AddressDeleteTask();

		String serial = "";

		if (map.get("serial") == null) {
			serial = "";
		} else {
			serial = map.get("serial").toString();
		}
		if (!TextUtils.isEmpty(serial)) {
			selectedAddress = map;
			// Passing this fragment as the listener sends the delete result back to onSuccess with
			// tag 3.
			task.deleteAddress(this, 3, serial);
		}
	}

	/**
	 * The list and refresh layout always stay visible, and only the empty view is toggled, so
	 * pull-to-refresh keeps working on an empty list.
	 */
	private void updateEmptyView(){
		if (addressList == null || addressList.size() == 0) {
			rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.VISIBLE);
		} else {
			rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
			refreshLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * queryType 2 always asks for page 1, while any other value asks for the next page worked out
	 * from the list size. Any exception while building the request, including one from reading the
	 * user, is reported through onError with the same tag.
	 */
	private void loadAddresses(int queryType)  {

		try {
			UserBean userBean = AppUtils.loadLoginUser(getActivity());

            BxApplication.log(userBean.toString());

			Map<String, Object> params = new HashMap<String, Object>();
			// Example: 40 rows give page 40 / 20 + 1 = 3 and 25 rows give page 2, while fewer than
			// 20 rows give page 1.
			if (addressList != null && addressList.size() >= pageSize) {
				pageNumber =  (addressList.size()  / pageSize) + 1;
			} else {
				pageNumber = 1;
			}
			if (queryType == 2) {
				params.put("start", 1);
			} else {
				params.put("start", pageNumber);
			}
			params.put("size",pageSize);
			params.put("userName", userBean.getUserName());

			RequestManager httpRequest = new RequestManager();
			String url = "http://server.example:8080/";
			ApiService as = httpRequest.createRetrofitWithToken(url, userBean.getToken(), userBean.getAbsTk()).create(ApiService.class);
			httpRequest.enqueue(as.getAddressList(params), this, queryType);

		} catch (Exception e) {
			e.printStackTrace();
			onError(queryType);
		}
	}

	/**
	 * Passing false ends a refresh and always returns true. Passing true grants a new refresh only
	 * when none is running or the last one started more than REQUEST_TIMEOUT ago. A granted
	 * refresh shows the spinner, stamps refreshTime and returns true; a refused one returns false
	 * and changes nothing.
	 */
	private  synchronized boolean setRefreshState(boolean status) {
		int type = 1; // 本次刷新结果
		BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + isRefreshing + ",mRefreshTime=" + refreshTime);
		if (!status) {
			isRefreshing = false;
			refreshLayout.setRefreshing(false);

			return true;
		} else {
			long currentTime = System.currentTimeMillis();
			long timeDiff = currentTime - refreshTime;
			if (timeDiff > RequestManager.REQUEST_TIMEOUT) {
				type = 1;
			} else {
				type = (isRefreshing) ? 0 : 1;
			}
			BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + isRefreshing + ",type=" + type);
			if (type == 1) {
				// Turning the spinner off before on restarts it when a timed-out refresh is being
				// replaced.
				if (isRefreshing) {
					refreshLayout.setRefreshing(false);
				}

				refreshLayout.setRefreshing(true);
				isRefreshing = true;
				refreshTime = System.currentTimeMillis();
			}

			return (type == 1) ? true : false;
		}
	}

	private boolean isRefreshing = false;
	/**
	 * Starting at -1 makes the first time difference larger than any timeout, so the first request
	 * is never refused on timing.
	 */
	private long refreshTime = -1;


}
