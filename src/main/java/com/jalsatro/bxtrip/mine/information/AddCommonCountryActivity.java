/*
 * Lets the user pick a country from the list held in the static MyInformationActivity.countryList
 * and hands the choice back to the caller. The list is copied into countries, which the adapter
 * shows in a vertical RecyclerView. Pressing search on the keyboard refills countries with the
 * entries whose name plus serial contain the query, or with every entry when the query is empty.
 * Picking an entry returns it as a serializable extra under result code 10001 and closes the
 * screen.
 */
package com.jalsatro.bxtrip.mine.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.adapter.MyInformationAddCommonCountryAdapter;
import com.jalsatro.bxtrip.api.ResultListener;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.base.BxApplication;
import com.jalsatro.bxtrip.bean.CountryBean;
import com.jalsatro.bxtrip.tools.ToastUtils;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择国家
 */
public class AddCommonCountryActivity extends BaseActivity
        implements MyInformationAddCommonCountryAdapter.CountrySelectListener, ResultListener {

    Context context;
    MyInformationAddCommonCountryAdapter adapter;

    TextView titleText;
    ImageView backIcon;
    RecyclerView recyclerView;

    RelativeLayout statusBarLayout;

    /**
     * This is the same list instance the adapter is built with. Search clears and refills it in
     * place, so the static source list is never changed.
     */
    List<CountryBean> countries = new ArrayList<CountryBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_common_country);

        context = this;
        // Copied before initRecyclerView so the adapter starts with the full list; a null or empty
        // source leaves the screen empty.
        if (MyInformationActivity.countryList != null && MyInformationActivity.countryList.size() > 0) {
            countries.addAll(MyInformationActivity.countryList);
        }

        initViews();
        initRecyclerView();
        initListeners();

        // Pushes the title bar down by the status bar height; the cast assumes a LinearLayout
        // parent.
        int statusbarheight = AppUtils.getStatusBarHeight(this);
        if (statusbarheight > 0) {
            LinearLayout.LayoutParams statusparams = (LinearLayout.LayoutParams) statusBarLayout.getLayoutParams();
            statusparams.topMargin = statusbarheight;
            statusBarLayout.setLayoutParams(statusparams);
        }
    }

    private void initViews() {
        titleText = findViewById(R.id.tv_title_1);
        recyclerView = findViewById(R.id.rv_content);
        statusBarLayout = findViewById(R.id.rl_main_status);
        backIcon = findViewById(R.id.iv_back);

        final EditText searchEdit = findViewById(R.id.act_search_et);

        // The listener uses adapter, which is only assigned later in initRecyclerView. It runs
        // only on a keyboard action, which comes after onCreate has finished.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The query is trimmed, so a query of only spaces counts as empty.
                String searchstr = v.getText().toString().trim();

                if ((actionId == EditorInfo.IME_ACTION_SEARCH) && !searchstr.equals("")) {
                    AppUtils.hideKeyboard(AddCommonCountryActivity.this, searchEdit);//收起键盘
                    if (MyInformationActivity.countryList != null && MyInformationActivity.countryList.size() > 0) {
                        countries.clear();//先清空数据

                        for (CountryBean area : MyInformationActivity.countryList) {
                            String areaname = (area.getCountryName() == null ? "" : area.getCountryName());
                            String areaserial = (area.getSerial() == null ? "" : area.getSerial());
                            // Matching is a case-sensitive substring test on name and serial
                            // joined with nothing between them. For name "Abc" and serial "12",
                            // the text "Abc12" matches both "c1" and "bc"; missing parts count as
                            // empty.
                            String content = areaname + areaserial;
                            BxApplication.log("搜索按键 searchstr=" + searchstr + ",content=" + content);
                            if (content.indexOf(searchstr) > -1) {
                                countries.add(area);
                            }
                        }
                        // setCountries receives the same list the adapter already holds, and
                        // notifyDataSetChanged redraws it.
                        adapter.setCountries(countries);
                        adapter.notifyDataSetChanged();
                    }
                    // A non-empty search returns true, consuming the action. If the source list is
                    // empty, the shown list is left untouched.
                    return true;
                } else {
                    //搜索内容为空时显示全部
                    if (actionId == EditorInfo.IME_ACTION_SEARCH && searchstr.equals("")) {
                        // An empty search restores every source entry. The method then returns
                        // false and leaves the action unconsumed, as it does for any other action
                        // id.
                        countries.clear();//先清空数据

                        if (MyInformationActivity.countryList != null && MyInformationActivity.countryList.size() > 0) {
                            countries.addAll(MyInformationActivity.countryList);
                        }
                        adapter.setCountries(countries);
                        adapter.notifyDataSetChanged();
                    }
                }
                return false;
            }
        });
    }

    private void initRecyclerView() {
        adapter = new MyInformationAddCommonCountryAdapter(context, countries);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        // Registers this activity as the selection listener, so choices reach onCountrySelected.
        adapter.setOnCountrySelectListener(this);
    }

    private void initListeners() {

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCountrySelected(CountryBean country) {
        // A null selection is ignored. The chosen country is returned under the key "area" with
        // result code 10001, so the caller must check for that code rather than RESULT_OK.
        // putSerializable requires CountryBean to be Serializable.
        if (country == null) {
            return;
        }

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("area", country);
        intent.putExtras(bundle);
        setResult(10001, intent);

        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(Object data, int requestCode) {

        Map<String, Object> map = (Map<String, Object>) data;

        String code = (map.get("code") == null ? "" : map.get("code").toString());
        String codeMsg = (map.get("codeMsg") == null ? "" : map.get("codeMsg").toString());

        if (requestCode == 1) {
            if (code.equals("00000")) {
                Map<String, Object> traveller = (map.get("data") != null ? (Map<String, Object>) map.get("data") : null);
            } else {
                ToastUtils.showToast(BxApplication.getInstance(), BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_86_txt));
            }
        } else if (requestCode == 2) {
            if (code.equals("00000")) {
                Map<String, Object> traveller = (map.get("data") != null ? (Map<String, Object>) map.get("data") : null);
            } else {
                ToastUtils.showToast(BxApplication.getInstance(), BxApplication.getInstance().getResources().getString(R.string.txt_my_info_add_common_traveller_86_txt));
            }
        }
    }

    @Override
    public void onError(int requestCode) {

    }

    @Override
    public void onCancel(int requestCode) {

    }

}
