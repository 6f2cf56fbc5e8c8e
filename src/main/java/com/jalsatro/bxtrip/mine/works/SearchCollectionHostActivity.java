/*
 * Keeps the collection screen's search history in SharedPreferences and starts searches from it. A
 * query typed and sent with the keyboard's search action, or a tapped history entry, opens
 * CollectionSearchShowActivity with that text as the "keyword" extra, then closes this screen.
 * Typed queries are first saved as one "~"-separated string, newest first, under the key
 * "v_his_collection_sp" in the file of the same name. loadHistoryItems splits that string into the
 * grid's entries, and the clear button wipes the file and empties the grid.
 */
package com.jalsatro.bxtrip.mine.works;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.home.adapter.SearchGridAdapter;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchCollectionHostActivity extends BaseActivity implements View.OnClickListener, ResultListener {
    /**
     * Grid adapter over the history entries; each entry is a map whose "content" key holds one
     * query. It is built once in initViews and emptied by the clear button.
     */
    private SearchGridAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_collection_host);
        initViews();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.act_search_clear_layout) {  //清除所有历史记录
            clearSearchHistory();
            // The stored history is gone after clearSearchHistory, but the grid keeps its own
            // list, so that list must be emptied and redrawn here too.
            historyAdapter.setItems(new ArrayList());//清空历史列表显示
            historyAdapter.notifyDataSetChanged();

        } else if (i == R.id.act_search_refresh_layout) {

        } else if (i == R.id.btn_back_layout) {
            finish();
        }
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);
        findViewById(R.id.act_search_clear_layout).setOnClickListener(this);
        final EditText editText = findViewById(R.id.act_search_et);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String str = v.getText().toString().trim();
                /*3代表点击搜索键*/
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !str.equals("")) {
                    // Reached only for the search action with non-blank text; any other case
                    // returns false so the EditText keeps its default handling.
                    AppUtils.hideKeyboard(SearchCollectionHostActivity.this, editText);
                    saveSearchHistory(str);
                    BxApplication.log("editText str=" + str);
                    Intent i = new Intent(SearchCollectionHostActivity.this, CollectionSearchShowActivity.class);
                    i.putExtra("keyword", str);
                    startActivity(i);
                    // Finishing removes this screen from the back stack, so Back on the results
                    // page returns to the screen that opened this one.
                    finish();
                    return true;
                }
                return false;
            }
        });

        // The grid is filled once from preferences; a query saved later is not shown here because
        // this screen closes right after saving it.
        historyAdapter = new SearchGridAdapter(this, loadHistoryItems(), 1);
        GridView gridView = findViewById(R.id.act_search_his_grid);
        gridView.setAdapter(historyAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                Map map = historyAdapter.getEntry(i);
                String str = map.get("content").toString();
                BxApplication.log("editText map=" + map.toString());
                // Unlike a typed query, a tapped entry is not saved again, so its place in the
                // history does not change.
                if (!str.equals("")) {
                    Intent j = new Intent(SearchCollectionHostActivity.this, CollectionSearchShowActivity.class);
                    j.putExtra("keyword", str);
                    startActivity(j);
                    finish();
                }
            }
        });
    }

    /*保存历史搜索*/
    private void saveSearchHistory(String newStr) {
        SharedPreferences.Editor editor = getSharedPreferences("v_his_collection_sp", Context.MODE_PRIVATE).edit();//获取编辑器
        String oldStr = getSearchHistory();
        if (oldStr.equals("")) {
            editor.putString("v_his_collection_sp", newStr);
        } else {
            // Puts the new query in front and removes its older copy. Example: old "b~a", new "a":
            // "~b~a~" becomes "~b~" after dropping "~a~", stays "~b~" after collapsing "~~", and
            // loses the trailing "~" to give "~b", so "a~b" is stored. With old "a" and new "a"
            // the tail becomes empty and "a" is stored once.
            newStr = newStr + ("~" + oldStr + "~").replace("~" + newStr + "~", "~").replace("~~", "~").replaceAll("~+$", "");
            editor.putString("v_his_collection_sp", newStr);
        }
        editor.commit();//提交修改
    }

    /*获取历史搜索*/
    private String getSearchHistory() {
        SharedPreferences sp = getSharedPreferences("v_his_collection_sp", Context.MODE_PRIVATE);
        String str = sp.getString("v_his_collection_sp", "");
        return str;
    }

    /*载入历史搜索内容*/
    private List<Map<String, Object>> loadHistoryItems() {
        String str = getSearchHistory();
        if (str.equals("")) {//如果搜索记录为空，则返回空列表
            return new ArrayList<>();
        } else {
            //每个搜索内容作为一个Map放置到List<Map<String,Object>> 中
            List<Map<String, Object>> result = new ArrayList<>();
            String array[] = str.split("~");
            for (int i = 0; i < array.length; i++) {
                // Skips the empty pieces that split yields when the stored string has a leading or
                // doubled "~".
                if (!array[i].equals("")) {
                    Map<String, Object> tmp = new HashMap<String, Object>();
                    tmp.put("content", array[i]);
                    result.add(tmp);
                }
            }
            return result;
        }
    }

    /*清除所有历史搜索*/
    private void clearSearchHistory() {
        SharedPreferences.Editor editor = getSharedPreferences("v_his_collection_sp", Context.MODE_PRIVATE).edit();//获取编辑器
        // clear removes every key in this preferences file, not just the history key.
        editor.clear();
        editor.commit();//提交修改
    }

    @Override
    public void onSuccess(Object response, int requestCode) {

    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onCancel(int requestCode) {

    }
}
