/*
 * Runs the search start screen: a keyword box, a grid of hot keywords fetched from the server, and
 * a grid of past searches kept in SharedPreferences. Submitting a keyword or tapping a keyword in
 * either grid opens SearchResultActivity with a "keyWord" extra, the same extra name the search
 * fragments read from their host activity's intent. A submitted keyword is saved to the history
 * before the result screen opens. onCreate builds the views and then starts the hot-keyword
 * request, whose reply fills the hot grid in onSuccess.
 */
package com.jalsatro.bxtrip.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.home.adapter.SearchGridAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

public class SearchVideoActivity extends BaseActivity implements
		OnClickListener, ResultListener {
	private SearchGridAdapter hotAdapter;
	private SearchGridAdapter historyAdapter;

	// History is kept as one '~'-separated string, newest keyword first.
	private void saveHistory(String keyword) {
		SharedPreferences preferences = getSharedPreferences("v_his_sp",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		String history = getHistoryRaw();
		// With no history yet, the keyword is stored alone.
		if (history.equals("")) {
			editor.putString("v_s_hist", keyword);
		} else {
			// Wrapping the string in '~' lets a plain replace drop an earlier copy of the keyword
			// even when it is first or last; the wrapping is cut off next. Example: history "b~a"
			// with keyword "a" turns "~b~a~" into "~b~", which is trimmed to "b" and stored as
			// "a~b".
			history = ("~" + history + "~").replace("~" + keyword + "~", "~");
			// Math.max keeps the end index at 1 or more. Example: history "a" with keyword "a"
			// shrinks to "~", substring(1, 1) gives "", and "a~" is stored; loadHistoryList skips
			// its trailing empty piece.
			history = history.substring(1, Math.max(1, history.length() - 1));
			editor.putString("v_s_hist", keyword + "~" + history);
		}
		// commit writes synchronously, so the history is stored before the result screen starts.
		editor.commit();
	}

	private void initView() {
		AppUtils.fitStatusBarView(this,
				findViewById(R.id.frg_status_bar));
		findViewById(R.id.btn_back_layout).setOnClickListener(this);
		findViewById(R.id.act_search_refresh_layout).setOnClickListener(this);
		findViewById(R.id.act_search_clear_layout).setOnClickListener(this);
		final EditText searchEditText = (EditText) findViewById(R.id.act_search_et);
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				String keyword = v.getText().toString().trim();
				// Only the search IME action with non-blank text is handled. Returning false for
				// anything else leaves the editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						&& !keyword.equals("")) {
					AppUtils.hideKeyboard(
							SearchVideoActivity.this, searchEditText);
					saveHistory(keyword);

					Intent intent = new Intent(SearchVideoActivity.this,
							SearchResultActivity.class);
					intent.putExtra("keyWord", keyword);
					startActivity(intent);

					return true;
				}
				return false;
			}
		});
		hotAdapter = new SearchGridAdapter(this,
				new ArrayList<Map<String, Object>>(), 0);
		GridView hotGrid = (GridView) findViewById(R.id.act_search_hot_grid);
		hotGrid.setAdapter(hotAdapter);
		hotGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, Object> item = hotAdapter.getEntry(arg2);
				// Tapping a hot keyword opens its results but does not add it to the history.
				// Empty content is ignored.
				String histData = item.get("content").toString();
				if (!histData.equals("")) {
					Intent intent = new Intent(SearchVideoActivity.this, SearchResultActivity.class);
					intent.putExtra("keyWord", histData);
					startActivity(intent);
				}
			}
		});

		// The history grid is filled here from the stored history string.
		historyAdapter = new SearchGridAdapter(this, this.loadHistoryList(), 1);
		GridView historyGrid = (GridView) findViewById(R.id.act_search_his_grid);
		historyGrid.setAdapter(historyAdapter);
		historyGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, Object> item = historyAdapter.getEntry(arg2);
				String histData = item.get("content").toString();
				if (!histData.equals("")) {
					Intent intent = new Intent(SearchVideoActivity.this,
							SearchResultActivity.class);
					intent.putExtra("keyWord", histData);
					startActivity(intent);
				}
			}
		});
	}

	private String getHistoryRaw() {
		SharedPreferences preferences = getSharedPreferences("v_his_sp",
				Context.MODE_PRIVATE);
		String history = preferences.getString("v_s_hist", "");
		return history;
	}

	private List<Map<String, Object>> loadHistoryList() {
		String history = this.getHistoryRaw();
		// No stored history gives an empty list.
		if (history.equals("")) {
			return new ArrayList<Map<String, Object>>();
		}
		List<Map<String, Object>> histList = new ArrayList<Map<String, Object>>();
		String[] histArr = history.split("~");
		for (int i = 0; i < histArr.length; i++) {
			// Empty pieces, such as those left by a doubled or trailing '~', are skipped.
			if (!histArr[i].equals("")) {
				Map<String, Object> hist = new HashMap<String, Object>();
				hist.put("content", histArr[i]);
				histList.add(hist);
			}
		}
		return histList;
	}

	private void clearHistory() {
		SharedPreferences preferences = getSharedPreferences("v_his_sp",
				Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// clear() removes every key in the v_his_sp preferences, not only the history entry.
		editor.clear();
		editor.commit();
	}

	private void loadHotKeywords() {
		RequestManager rm = new RequestManager();
		Retrofit retrofit = rm.createRetrofit("http://203.0.113.10:8080/");
		ApiService sv = retrofit.create(ApiService.class);
		// The call is built from rm but enqueued through a second RequestManager; request id 1
		// routes its reply to onSuccess.
		Call<Map<String, Object>> call = sv.getHotSearch();
		RequestManager rm1 = new RequestManager();
		rm1.enqueue(call, this, 1);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object result, int what) {
		Map<String, Object> temp = (Map<String, Object>) result;
		String code = temp.get("code") == null ? "" : temp.get("code")
				.toString();
		if (what == 1) {
			if (code.equals("00000")) {
				// Here data is a list of keyword rows, unlike the map the search fragments read. A
				// non-success code leaves the hot grid as it was.
				List<Map<String, Object>> data = temp.get("data") == null ? new ArrayList<Map<String, Object>>()
						: (List<Map<String, Object>>) temp.get("data");
				hotAdapter.setItems(data);
				hotAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onError(int what) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_video);
		initView();
		// Hot keywords are requested after initView, so hotAdapter exists when the reply arrives.
		loadHotKeywords();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back_layout:
			finish();
			break;
		case R.id.act_search_clear_layout:
			clearHistory();
			// The adapter holds its own list, so it is emptied as well to update the grid at once.
			historyAdapter.setItems(new ArrayList<Map<String, Object>>());
			historyAdapter.notifyDataSetChanged();
			break;
		case R.id.act_search_refresh_layout:

			break;
		}
	}

	@Override
	public void onCancel(int what) {

	}
}
