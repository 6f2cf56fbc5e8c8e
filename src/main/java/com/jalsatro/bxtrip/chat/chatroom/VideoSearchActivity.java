/*
 * Hosts a search screen with a text box whose search key runs the query in the video results
 * fragment, and a pager whose tabs are driven by radio buttons. onCreate inflates the layout, and
 * initViews wires the back button, the search box, the pager and the tab listener. The keyWord
 * extra from the starting intent is placed in the box, but nothing is searched until the user
 * presses the search key.
 */
package com.jalsatro.bxtrip.chat.chatroom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalsatro.bxtrip.MainViewPagerAdapter;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.home.SearchUserFragment;
import com.jalsatro.bxtrip.home.SearchVideoFragment;
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果
 */

public class VideoSearchActivity extends BaseActivity implements View.OnClickListener {

    private ControlScrollViewPager viewPager;
    private MainViewPagerAdapter pagerAdapter;

    private SearchVideoFragment videoFragment;
    private SearchUserFragment userFragment;

    /**
     * Index of the tab whose underline is showing; only showTabLine writes it.
     */
    private int tabIndex; // 当前页码

    @Override
    public void onClick(View v) {
        // Only the back layout is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.btn_back_layout:

                finish();

                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initViews();
    }

    private void initViews() {

        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        final EditText searchEdit = (EditText) findViewById(R.id.act_search_et);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchKeyWord = v.getText().toString().trim();
                // Only the IME search action with non-blank trimmed text is consumed. Returning
                // false lets other actions and empty searches fall through to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!searchKeyWord.equals("")) {
                        AppUtils.hideKeyboard(VideoSearchActivity.this, searchEdit);
                        // videoFragment is assigned later in initViews, but this listener only
                        // runs on user input after setup, so it is set by then.
                        videoFragment.search(searchKeyWord);
                        if (userFragment != null) {
                            userFragment.search(searchKeyWord);
                        }
                        return true;
                    }

                }
                return false;
            }
        });

        // setText does not fire the editor action, so the passed keyword is only prefilled.
        searchEdit.setText(getIntent().getStringExtra("keyWord"));

        List<Fragment> fragmentList = new ArrayList<>();

        videoFragment = SearchVideoFragment.resetState();

        fragmentList.add(videoFragment);

        // The adapter is given a single page, the video results fragment.
        pagerAdapter = new MainViewPagerAdapter(fragmentList, getSupportFragmentManager());

        viewPager = (ControlScrollViewPager) findViewById(R.id.act_sr_viewpager);

        viewPager.setAdapter(pagerAdapter);

        ((RadioGroup) findViewById(R.id.frg_radioGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each radio button moves the underline to its tab index and smoothly scrolls the
                // pager to the same index.
                switch (checkedId) {
                    case R.id.frg_f_rb1:
                        showTabLine(0);
                        viewPager.setCurrentItem(0, true);
                        break;

                    case R.id.frg_f_rb2:
                        showTabLine(1);
                        viewPager.setCurrentItem(1, true);
                        break;

                    case R.id.frg_f_rb3:
                        showTabLine(2);
                        viewPager.setCurrentItem(2, true);
                        break;

                }

            }
        });

    }

    /**
     * Shows exactly one of the three underline views; any index other than 0 or 1 selects the
     * third.
     */
    private void showTabLine(int index) {
        View line1 = (View) findViewById(R.id.frg_line1);
        View line2 = (View) findViewById(R.id.frg_line2);
        View line3 = (View) findViewById(R.id.frg_line3);

        if (index == 0) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        } else if (index == 1) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.GONE);
        } else {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.VISIBLE);
        }
        tabIndex = index;
    }
}
