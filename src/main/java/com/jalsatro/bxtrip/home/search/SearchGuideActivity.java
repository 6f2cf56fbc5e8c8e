/*
 * Runs the search entry screen: hot words from the server, local search history and live guess
 * words, with each of the three lists leading to a search. History is stored in SharedPreferences
 * as one string, with entries joined by a separator. It is newest first, has no duplicates and
 * holds at most ten entries. Network replies come back through onSuccess, where request code 1
 * means guess words and 2 means hot words. Submitting a query saves it to history, opens
 * SearchResultActivity with a "keyWord" extra and closes this screen.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.api.ApiService;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.api.RequestManager;
import com.jalsatro.bxtrip.tools.DensityUtils;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import retrofit2.Call;

public class SearchGuideActivity extends BaseActivity implements View.OnClickListener,
        ResultListener {
    private final static String TAG = "SearchGuideActivity";


    /**
     * The name of the SharedPreferences file. clearHistory wipes the whole file, so it holds only
     * the history key.
     */
    private static final String SEARCH_HISTORY_SETTING = "search_history_setting";//搜索
    private static final String SEARCH_HISTORY_CACHE = "search_history_cache";    // 记录缓存
    private static final int SEARCH_HISTORY_CAPACITY = 10;                      // 最大容量
    /**
     * Each saved entry is followed by this separator. String.split treats it as a regex, but it
     * has no special characters, so the match is literal.
     */
    private static final String SEARCH_STRING_SEPARATOR = "~@~";    //字符串分隔符


    private EditText searchInput;                       //输入框
    /**
     * Kept so the next keystroke, or clearing the field, can cancel the guess request still
     * running.
     */
    private Call<Map<String, Object>> guessRequest;


    //热门 历史备案词
    private FlowLayout hotLayout;                       //热门搜索父控件
    private FlowLayout historyLayout;                   //历史搜索父控件
    private RecyclerView guessWordList;                     //联想词列表



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_guide_activity);
        // The views are bound before the hot words request, so hotLayout exists when the reply
        // reaches onSuccess.
        initViews();

        //首次调用接口
        requestHotWords();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        // Dark status bar icons need API 23 or later; older versions skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        //初始化按钮事件
        TextView cancel = (TextView) findViewById(R.id.tv_search_cancel);
       final ImageView clear = (ImageView) findViewById(R.id.iv_search_clear);
       guessWordList = (RecyclerView) findViewById(R.id.rv_guess_word);
        ImageView delete = (ImageView) findViewById(R.id.iv_history_delete);
        historyLayout = (FlowLayout) findViewById(R.id.fl_history_tab);
        hotLayout = (FlowLayout) findViewById(R.id.fl_hot_tab);
        searchInput = (EditText) findViewById(R.id.et_search);

        cancel.setOnClickListener(this);
        clear.setOnClickListener(this);
        delete.setOnClickListener(this);


        ///----列表联想词布局设置
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        guessWordList.setLayoutManager(llm);


        ///----编辑----
        //键盘搜索键触发搜索
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String content = v.getText().toString().trim();

                // Only the keyboard's search action is handled. The query is trimmed, and search
                // ignores it if it is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(SearchGuideActivity.this, searchInput);
                    search(content);
                    return true;
                }
                return false;
            }
        });

        //输入后显示x
        searchInput.addTextChangedListener(new TextWatcher() {

            /**
             * 只要edittext内容有变化，就会调用这三个方法中的这个方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String content = s.toString();
                // Cleared text cancels any guess request still running and hides the suggestions.
                // Any other change starts a new guess request for the full text.
                if (TextUtils.isEmpty(content)) {
                    if (guessRequest != null) {
                        guessRequest.cancel();
                    }
                    guessWordList.setVisibility(View.GONE);
                    return;
                }
                //请求联想词接口
                requestGuessWords(content);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is made INVISIBLE rather than GONE, so it still takes up its
                // space and the layout does not shift.
                if (TextUtils.isEmpty(s.toString())) {
                    clear.setVisibility(View.INVISIBLE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 页面onResume触发
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads history on every resume, so the tags reflect searches saved since the screen was
        // last shown.
        refreshHistory();
    }

    /**
     * 刷新历史搜索词
     */
    private void refreshHistory() {
        LinkedList <String> history = loadHistory();
        fillTags(history, historyLayout);
    }

    /**
     * 将搜索词显示为标签
     *
     * @param datas  搜索词
     * @param layout 上层显示布局
     */
    private void fillTags(LinkedList <String> datas, FlowLayout layout) {
        // One LayoutParams object is shared by every tag: 10dp margins on the top and right, with
        // 14dp side padding and 5dp top and bottom padding.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int marginRightOrTop = DensityUtils.dp2px(BxApplication.getAppContext(), 10);
        int paddingWidth = DensityUtils.dp2px(BxApplication.getAppContext(), 14);
        int paddingHeight = DensityUtils.dp2px(BxApplication.getAppContext(), 5);

        lp.setMargins(0, marginRightOrTop, marginRightOrTop, 0);

        if (layout != null) {
            // Old tags are removed, so a refresh replaces the tags instead of adding to them.
            layout.removeAllViews();//清除所有
        }

        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                TextView tv = new TextView(this);
                tv.setPadding(paddingWidth, paddingHeight, paddingWidth, paddingHeight);
                tv.setText(datas.get(i));
                tv.setTextColor(getResources().getColor(R.color.color_black_333333));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                // Long words are cut at 10 ems on a single line and end with an ellipsis.
                tv.setMaxEms(10);
                tv.setSingleLine();
                tv.setBackgroundResource(R.drawable.bg_tv_mall_search);
                tv.setLayoutParams(lp);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                // Tapping a tag searches its displayed text, and that moves the tag to the front
                // of the history.
                tv.setOnClickListener((View v) -> {
                    onTagClick(tv, v);
                });
                layout.addView(tv, lp);
            }
        }
    }

    /**
     * 点击已记录搜索词
     */
    private void onTagClick(TextView tv, View v) {
        search(tv.getText().toString());
    }

    /**
     * 保存历史记录
     */
    private void saveHistory(String history) {
        // The history is deduplicated and capped. With [a, b, c], saving "b" removes it and puts
        // it first, giving [b, a, c], stored as "b~@~a~@~c~@~". An eleventh entry is dropped by
        // keeping only the first ten.
        LinkedList <String> info = loadHistory();
        List <String> saved = info;
        // The stored history has no duplicates, so removing the first match removes the word
        // completely.
        if (info.contains(history)) {
            info.remove(history);
        }
        info.addFirst(history);//添加到首部

        if (info.size() > SEARCH_HISTORY_CAPACITY) {  // 超过指定容量
            saved = info.subList(0, SEARCH_HISTORY_CAPACITY);
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < saved.size(); i++) {
            buf.append(saved.get(i)).append(SEARCH_STRING_SEPARATOR);
        }
        SharedPreferences settings = getSharedPreferences(
                SEARCH_HISTORY_SETTING, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(SEARCH_HISTORY_CACHE, buf.toString());
        // commit writes to storage synchronously, so loadHistory in onResume sees the new value.
        editor.commit();
    }

    /**
     * 加载历史信息
     */
    private LinkedList <String> loadHistory() {
        SharedPreferences settings = getSharedPreferences(
                SEARCH_HISTORY_SETTING, MODE_PRIVATE);
        String info = settings.getString(SEARCH_HISTORY_CACHE, "");
        LinkedList <String> data = new LinkedList <String>();
        // A missing or empty value gives an empty list. split drops the empty string after the
        // trailing separator, so "a~@~b~@~" gives [a, b].
        if (!TextUtils.isEmpty(info)) {
            data.addAll(Arrays.asList(info.split(SEARCH_STRING_SEPARATOR)));
        }
        return data;
    }

    /**
     * 清除历史
     */
    private void clearHistory() {
        SharedPreferences settings = getSharedPreferences(
                SEARCH_HISTORY_SETTING, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Removes every key in the history preferences file, then redraws the now-empty history
        // tags.
        editor.clear();
        editor.commit();
        refreshHistory();
    }

    /**
     * 跳转结果页面
     */
    public void search(String query) {
        // Empty queries are ignored and nothing is saved.
        if (TextUtils.isEmpty(query)) {
            return;
        }

        // Clearing the field runs onTextChanged with empty text, which cancels any pending guess
        // request and hides the suggestions.
        searchInput.setText("");

        saveHistory(query);//另起搜索界面时 记录搜索过的商品

        Intent intent = new Intent(this, SearchResultActivity.class);
        intent.putExtra("keyWord", query);

        startActivity(intent);
        // This screen is finished, so pressing back on the results page does not return here.
        this.finish();
    }

    /**
     * 点击实现
     */
    @Override
    public void onClick(View v) {
        // Cancel closes the screen, the trash icon wipes the history, and the clear icon empties
        // the input.
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                finish();
                break;
            case R.id.iv_history_delete:
                clearHistory();
                break;
            case R.id.iv_search_clear:
                searchInput.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Cancelled and failed requests leave the screen unchanged.
     */
    @Override
    public void onCancel(int requestCode) {

    }

    @Override
    public void onError(int requestCode) {

    }

    /**
     * 请求联想词logic
     *
     * @param like 联想词语
     */

    private void requestGuessWords(String like) {
        HashMap <String, Object> mParameter = new HashMap <String, Object>();
        // Cancelling the last request keeps a slower, older reply from replacing the suggestions
        // for the current text.
        if (guessRequest != null) {
            guessRequest.cancel();
        }
        RequestManager httpRequest = new RequestManager();
        guessRequest = httpRequest.createRetrofit("http://back.tripapp.example:8080/").create(ApiService.class).getGuessWords(like);
        // Request code 1 sends the reply to the guess words branch of onSuccess.
        httpRequest.enqueue(guessRequest, this, 1);
    }

    @Override
    public void onSuccess(Object response, int requestCode) {
        // The reply is read as a map. Its "code" value, or an empty string when it is missing,
        // must equal "00000" for either branch to update the screen.
        Map <String, Object> res = (Map) response;
        String code = (res.get("code") == null ? "" : res.get("code").toString());

        if(requestCode == 1){
            ///联想词
            GuessWordAdapter adapter;
            //请求正确时
            if(code.equals("00000") && !TextUtils.isEmpty(searchInput.getText())){
                List<Map<String, Object>> likeageMaps = res.get("data") == null ?
                        new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>)res.get("data");

                // A new adapter is set for each reply, and that replaces the earlier list.
                adapter = new GuessWordAdapter(SearchGuideActivity.this, likeageMaps);
                guessWordList.setVisibility(View.VISIBLE);
                guessWordList.setAdapter(adapter);

            }
        }else if(requestCode == 2){
            ///热门搜索
            if(code.equals("00000")){
                // Each hot word's "content" value becomes a tag, and a null value becomes an empty
                // tag. An empty data list leaves the existing hot tags untouched.
                List<Map> likeageMaps = res.get("data") == null ?
                        new ArrayList<Map>() : (List<Map>)res.get("data");
                LinkedList<String> contents = new LinkedList<>();
                for(Map map : likeageMaps){
                    contents.add(map.get("content") == null ? "" : map.get("content").toString());
                }
                if(contents.size() > 0){
                    //显示热门标签
                    fillTags(contents, hotLayout);
                }
            }
        }
    }

    /**
     * 这里去请求热门标签
     */
    private void requestHotWords() {
        RequestManager httpRequest = new RequestManager();
        Call<Map <String, Object>> request = httpRequest.createRetrofit("http://back.tripapp.example:8080/").create(ApiService.class).getHotWords();

        RequestManager httpRequest2 = new RequestManager();
        // Request code 2 sends the reply to the hot words branch of onSuccess.
        httpRequest2.enqueue(request, SearchGuideActivity.this, 2);
    }
}
