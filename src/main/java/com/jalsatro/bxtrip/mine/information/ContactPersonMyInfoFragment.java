/*
 * Shows the signed-in user's contact persons in a paged, pull-to-refresh list and keeps that list
 * in step with the server and with changes made on other screens. Each server call passes a
 * request code that comes back to onSuccess, onError or onCancel: code 1 appends the next page,
 * code 2 reloads from the first page, and code 3 is the result of deleting one contact. Every
 * result updates the shared dataList, hands it to the adapter, ends the spinner through
 * setRefreshUI(false) and updates the empty view. setRefreshUI(true) acts as a gate, and a load is
 * started only when it returns true. EventBus messages for added, updated or deleted contacts
 * trigger a reload or a local removal.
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
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.MyInformationContactPersonAdapter;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.base.BaseFragment;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.MyInformationContactPersonEventBus;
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

public class ContactPersonMyInfoFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MyInformationContactPersonAdapter.ContactDeleteListener, ResultListener {
    View rootView;
    MyInformationContactPersonAdapter adapter;
    /**
     * Null until the first response arrives. onSuccess sometimes replaces this list with a new
     * object and sometimes edits it in place, and the event handler and delete result also edit
     * it, so every change is followed by adapter.setContacts with the current reference.
     */
    List<Map<String, Object>> dataList;
    RecyclerView recyclerView;
    TextView titleText;
    ImageView titleImage;
    ConstraintLayout titleLayout;
    SwipeRefreshLayout refreshLayout;

    /**
     * pageIndex is worked out again on each loadData call from dataList's size. pageSize is both
     * the number of rows asked for and the divisor used to find the next page.
     */
    private int pageIndex = 1, pageSize = 20;

    /**
     * These two fields hold the state for setRefreshUI. The value -1 makes the first timeout check
     * pass.
     */
    private boolean isRefreshing = false;
    private long lastRefreshTime = -1;

    /**
     * The contact whose delete request is in flight, read when request code 3 returns. Only one is
     * kept, so a later delete overwrites it.
     */
    Map<String, Object> selectedContact;

    public static ContactPersonMyInfoFragment newInstance() {
        return new ContactPersonMyInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. Events are delivered on the main thread to the
        // @Subscribe method below.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_contact_person_myinformation, container, false);
        initViews();
        initRecyclerView();
        initListeners();
        // Starts the spinner and records the start time. The return value is ignored here because
        // nothing is loading yet.
        setRefreshUI(true);
        loadData(2);
        return rootView;
    }

    private void initViews() {
        titleText = (TextView) rootView.findViewById(R.id.tv_title_1);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.sfl_content);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_content);
        titleLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_title_root);
        titleImage = (ImageView) rootView.findViewById(R.id.iv_title_1);
    }

    private void initRecyclerView() {
        // dataList is usually still null at this point, and rows reach the adapter later through
        // setContacts.
        adapter = new MyInformationContactPersonAdapter(getContext(), dataList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        // The constructor takes left, top, right, bottom, so every row gets 10 on each side and 20
        // above and below.
        recyclerView.addItemDecoration(new SpacesItemDecoration(10, 20, 10, 20));
        refreshLayout.setOnRefreshListener(this);
        adapter.setOnContactDeleteListener(this);
        updateEmptyView();
    }

    private void initListeners() {
        // All three title views open the add-contact screen. Nothing is read back here; the list
        // refreshes through the EventBus handler or pull-to-refresh.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddCommonContactPersonActivity.class);
                startActivity(intent);
            }
        });

        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddCommonContactPersonActivity.class);
                startActivity(intent);
            }
        });
        titleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddCommonContactPersonActivity.class);
                startActivity(intent);
            }
        });

        rootView.findViewById(R.id.frg_empty_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retries a first-page load from the empty view, but only when no other load holds
                // the refresh gate.
                if (setRefreshUI(true)) {
                    rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    loadData(2);
                }
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once scrolling stops at the last item
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    // Next-page request. loadData works out which page from dataList's size, and
                    // the gate stops a second load from overlapping.
                    if (setRefreshUI(true)) {
                        loadData(1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so the idle check sees the latest position. With 20
                // rows, position 19 + 1 == 20 counts as the end.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void HandleMessageMyInformationContactPerson(MyInformationContactPersonEventBus mMessageEvent) {
        try {
            BxApplication.log("HandleMessageMyInformationContactPerson");
            if (null == mMessageEvent)
                return;
            BxApplication.log("HandleMessageMyInformationContactPerson Status=" + mMessageEvent.getStatus());
            // The status values compared here are the constants defined on
            // MyInformationReplayCertificateEventBus.
            if (mMessageEvent.getStatus() == MyInformationReplayCertificateEventBus.MY_INFO_ADD_DATA) {
                // setRefreshUI(false) always returns true, so this reload runs even when another
                // load is in progress.
                if (setRefreshUI(false))
                    loadData(2);
                BxApplication.log("HandleMessageMyInformationContactPerson size=" + dataList.size());
            } else if (mMessageEvent.getStatus() == MyInformationReplayCertificateEventBus.MY_INFO_DELETE_DATA) {
                if (null != dataList && dataList.size() > 0)
                    for (int i = 0; i < dataList.size(); i++) {
                        if (mMessageEvent.getMap().get("serial").equals(dataList.get(i).get("serial"))) {
                            dataList.remove(i);
                            break;
                        }
                    }
                BxApplication.log("HandleMessageMyInformationContactPerson size=" + dataList.size());
            } else if (mMessageEvent.getStatus() == MyInformationReplayCertificateEventBus.MY_INFO_UPDATE_DATA) {
                if (setRefreshUI(false))
                    loadData(2);
                BxApplication.log("HandleMessageMyInformationContactPerson size=" + dataList.size());
            }
            adapter.setContacts(dataList);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        if (setRefreshUI(true))
            loadData(2);
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        try {
            Map<String, Object> map_result = (Map<String, Object>) result;

            String code = map_result.get("code") == null ? "" : map_result.get("code").toString();
            String codeMsg = map_result.get("codeMsg") == null ? "" : map_result.get("codeMsg").toString();

            if (requestCode == 1) {
                if (code.equals("00000")) {
                    if (null == dataList) {
                        dataList = new ArrayList<>();
                    }
                    {
                        List<Map<String, Object>> pageList = map_result.get("data") == null ? new ArrayList<>() : (List<Map<String, Object>>) map_result.get("data");
                        if (null != pageList && pageList.size() > 0) {
                            // For the first page, the response list itself becomes dataList.
                            if (null == dataList || dataList.size() < 1)
                                dataList = pageList;
                            else if (dataList.size() % pageSize != pageList.size()) {
                                for (int i = dataList.size() % pageSize; i < pageList.size(); i++) {
                                    dataList.add(pageList.get(i));
                                }
                            }
                        }
                    }
                    adapter.setContacts(dataList);
                    adapter.notifyDataSetChanged();
                } else if (code.equals("00001")) {
                }
            } else if (requestCode == 2) {
                // On success the list is emptied and then replaced by the response's "data" when
                // that value is present and its text form is not empty; otherwise it stays empty.
                if (code.equals("00000")) {
                    if (null != dataList)
                        dataList.clear();
                    else
                        dataList = new ArrayList<>();
                    if (null != map_result.get("data") && map_result.get("data").toString().length() > 0)
                        dataList = map_result.get("data") == null ? new ArrayList<>() : (List<Map<String, Object>>) map_result.get("data");

                    adapter.setContacts(dataList);
                    adapter.notifyDataSetChanged();
                } else {
                    // A non-success code on a reload leaves an empty list, which brings up the
                    // empty view.
                    if (null != dataList)
                        dataList.clear();
                    else
                        dataList = new ArrayList<>();
                    adapter.setContacts(dataList);
                    adapter.notifyDataSetChanged();
                }
            } else if (requestCode == 3) {
                // The matching row is removed by serial only when the server reports success. On
                // failure the list is passed to the adapter unchanged.
                if (code.equals("00000")) {
                    if (null != dataList && dataList.size() > 0) {
                        if (null != selectedContact) {
                            String serial = selectedContact.get("serial") == null ? "" : selectedContact.get("serial").toString();
                            if (serial.length() > 0) {
                                for (int i = 0; i < dataList.size(); i++) {
                                    if (serial.equals(dataList.get(i).get("serial"))) {
                                        dataList.remove(i);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    adapter.setContacts(dataList);
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.setContacts(dataList);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setRefreshUI(false);
        updateEmptyView();
    }

    @Override
    public void onError(int requestCode) {
        setRefreshUI(false);
        updateEmptyView();
    }

    @Override
    public void onCancel(int requestCode) {
        setRefreshUI(false);
        updateEmptyView();
    }


    private void updateEmptyView() {
        // Only the empty view changes between the two branches; both keep the list and the refresh
        // layout visible.
        if (dataList == null || dataList.size() == 0) {
            rootView.findViewById(R.id.frg_empty_view).setVisibility(View.VISIBLE);

            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.frg_empty_view).setVisibility(View.GONE);

            recyclerView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onContactDelete(Map<String, Object> contact) {
        if (null == contact)
            return;
        ContactPersonRequest contactPersonRequest = new ContactPersonRequest();
        String serial = contact.get("serial") == null ? "" : contact.get("serial").toString();
        if (!TextUtils.isEmpty(serial)) {
            selectedContact = contact;
            contactPersonRequest.deleteContactPerson(ContactPersonMyInfoFragment.this, 3, serial);
        }
    }

    /**
     * The option value becomes the request code that onSuccess switches on. Any exception, such as
     * a missing logged-in user, goes to onError(option) so the spinner still stops.
     */
    private void loadData(int option) {
        try {
            UserBean user = AppUtils.loadLoginUser(getActivity());
            BxApplication.log(user.toString());

            Map<String, Object> map = new HashMap<>();
            // Next page index derived from the number of items already loaded
            if (null != dataList && dataList.size() >= pageSize)
                pageIndex = (dataList.size() / pageSize) + 1;
            else
                pageIndex = 1;

            if (option == 2)
                map.put("start", 1);
            else
                map.put("start", pageIndex);
            map.put("size", pageSize);

            map.put("userName", user.getUserName());

            RequestManager httpRequest = new RequestManager();
            // The user's token and the second value from the user are passed into the Retrofit
            // client. The response comes back through this fragment's ResultListener methods.
            httpRequest.enqueue(httpRequest.createRetrofitWithToken("http://server.example:8080/", user.getToken(), user.getAbsTk()).create(ApiService.class).getContactPersonList(map),
                    ContactPersonMyInfoFragment.this, option);
        } catch (Exception ee) {
            ee.printStackTrace();
            onError(option);
        }
    }


    /**
     * When status is false, the spinner is cleared and true is returned. When status is true, a
     * new refresh is allowed if none is marked running or if the last one started more than
     * REQUEST_TIMEOUT ago, compared with the millisecond difference. An allowed refresh restarts
     * the spinner, stamps the time and returns true. For example, a refresh still running that
     * started 1 second ago returns false.
     */
    private synchronized boolean setRefreshUI(boolean status) {
        BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + isRefreshing + ",mRefreshTime=" + lastRefreshTime);
        boolean result = false;
        if (!status) {
            isRefreshing = false;
            refreshLayout.setRefreshing(false);
            result = true;
        } else {
            int type = 1;
            if (System.currentTimeMillis() - lastRefreshTime > RequestManager.REQUEST_TIMEOUT)
                type = 2;
            if (type == 1 && isRefreshing == false)
                type = 2;
            BxApplication.log("setRefreshUI status=" + status + ",mIsRefresh=" + isRefreshing + ",type=" + (type == 2));
            if (type == 2) {
                // A refresh that is still marked running but has timed out is switched off before
                // the spinner is shown again.
                if (isRefreshing) {
                    refreshLayout.setRefreshing(false);
                }
                refreshLayout.setRefreshing(true);
                isRefreshing = true;
                lastRefreshTime = System.currentTimeMillis();
                result = true;
            }
        }
        return result;
    }

    /**
     * Gives every row the same fixed offsets on all four sides. The constructor takes the values
     * in the order left, top, right, bottom.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int left, right, top, bottom;

        public SpacesItemDecoration(int insetLeft, int insetTop, int insetRight, int insetBottom) {
            this.left = insetLeft;
            this.right = insetRight;
            this.top = insetTop;
            this.bottom = insetBottom;
        }

        @Override
        public void getItemOffsets(Rect outRect
                , View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = this.bottom;
            outRect.top = this.top;
            outRect.left = this.left;
            outRect.right = this.right;
        }
    }
}
