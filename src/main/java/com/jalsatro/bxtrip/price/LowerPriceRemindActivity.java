/*
 * Lists the login user's low-price reminders and deletes a row on a left fling. Request code 1
 * loads the list and code 2 deletes a reminder; onSuccess, onError and onCancel branch on it.
 * deleting and deletePosition carry one pending delete from the swipe to its reply. When the
 * delete succeeds, the row is removed from the adapter's list and not reloaded.
 */
package com.jalsatro.bxtrip.price;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.price.adapter.PriceRemindAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.tools.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 低价提醒: the user's low-price reminders (route, travel dates, the lowest price found and its
 * state). Swiping a row to the left deletes that reminder.
 */
public class LowerPriceRemindActivity extends BaseActivity implements View.OnClickListener, ResultListener {

    private PriceRemindAdapter adapter;
    private ListView listView;
    /**
     * The row whose delete request is pending; it is used when the reply arrives.
     */
    private int deletePosition;
    /**
     * True while a delete is pending; any reply, failure or cancel of request 2 clears it.
     */
    private boolean deleting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lower_price_remind);
        // The loading, fail and no-result views must be found before loadReminds() shows them.
        super.findLoadingViews();
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_remind).setOnClickListener(this);

        adapter = new PriceRemindAdapter(new ArrayList<Map<String, Object>>(), this);
        listView = (ListView) findViewById(R.id.price_remind_list);
        listView.setAdapter(adapter);
        // A fling counts as a delete when it moves left more than twice its vertical distance:
        // down at x 400 and up at x 100, with 50 px vertically, gives 300 > 100.
        final GestureDetector swipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // The row is taken from where the finger went down, not where it lifted.
                int position = listView.pointToPosition((int) down.getX(), (int) down.getY());
                if (down.getX() - up.getX() > Math.abs(down.getY() - up.getY()) * 2
                        && position != ListView.INVALID_POSITION && adapter.isSwipeEnabled(position)) {
                    deleteRemind(position);
                    return true;
                }
                return false;
            }
        });
        // True when the gesture was a delete, so the list skips its own handling; otherwise
        // scrolling and clicks go on as usual.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipe.onTouchEvent(event);
            }
        });
        loadReminds();
    }

    /**
     * A new client without a token on each call.
     */
    private ApiService api() {
        return new RequestManager().createRetrofit("http://203.0.113.10:8080/").create(ApiService.class);
    }

    private void loadReminds() {
        super.showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("userName", AppUtils.loadLoginUser(this).getUserName());
        new RequestManager().enqueue(api().getPriceRemindList(params), this, 1);
    }

    private void deleteRemind(int position) {
        // Swipes during a pending delete are dropped, since deletePosition holds only one row.
        if (deleting) {
            return;
        }
        deleting = true;
        deletePosition = position;
        Map<String, Object> params = new HashMap<>();
        params.put("userName", AppUtils.loadLoginUser(this).getUserName());
        params.put("id", adapter.getItemData(position).get("id"));
        new RequestManager().enqueue(api().deletePriceRemind(params), this, 2);
    }

    @Override
    public void onSuccess(Object result, int requestCode) {
        Map<String, Object> map = (Map<String, Object>) result;
        // A missing code becomes "", which fails the check and goes to onError like any other
        // code.
        String code = map.get("code") == null ? "" : map.get("code").toString();
        if (!code.equals("00000")) {
            onError(requestCode);
            return;
        }
        if (requestCode == 1) {
            // Missing data counts as an empty list and shows the no-result view.
            List<Map<String, Object>> items = map.get("data") == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) map.get("data");
            adapter.setItems(items);
            if (items.isEmpty()) {
                showNoResult();
            } else {
                hideAll();
            }
        } else {
            deleting = false;
            // Removes the row from the adapter's list instead of loading the list again.
            adapter.getItems().remove(deletePosition);
            if (adapter.getItems().isEmpty()) {
                showNoResult();
            }
        }
        // Both branches change the adapter's list, so both end by redrawing it.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(int requestCode) {
        if (requestCode == 1) {
            // Only the list failure replaces the screen; a failed delete leaves the rows as they
            // were.
            showFail();
        } else {
            deleting = false;
            ToastUtils.showFailToast(this);
        }
    }

    @Override
    public void onCancel(int requestCode) {
        // A cancelled delete clears the flag so another swipe can try again.
        if (requestCode != 1) {
            deleting = false;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back_remind) {
            finish();
        }
    }
}
