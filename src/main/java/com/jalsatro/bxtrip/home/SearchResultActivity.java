/*
 * A search result screen with three pages for videos, users and scenic spots, held in a view pager
 * and switched by a radio group. A search action from the keyboard sends the trimmed keyword to
 * all three fragments at once. The keyword from the launch intent only fills the text box here; it
 * does not start a search.
 */
package com.jalsatro.bxtrip.home;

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
import com.jalsatro.bxtrip.tools.AppUtils;
import com.jalsatro.bxtrip.widget.ControlScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    private ControlScrollViewPager viewPager;
    private MainViewPagerAdapter pagerAdapter;
    /**
     * Index of the selected tab, as last set by updateTabLines.
     */
    private int currentTab;
    private SearchVideoFragment videoFragment;
    private SearchUserFragment userFragment;
    private SearchScenicFragment scenicFragment;

    /**
     * Shows exactly one indicator line: 0 shows the first, 1 the second, and any other value the
     * third.
     */
    private void updateTabLines(int tab) {
        View line1 = findViewById(R.id.frg_line1);
        View line2 = findViewById(R.id.frg_line2);
        View line3 = findViewById(R.id.frg_line3);
        if (tab == 0) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
        } else if (tab == 1) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.GONE);
        } else {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.VISIBLE);
        }
        currentTab = tab;
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        EditText searchEditText = findViewById(R.id.act_search_et);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchKey = v.getText().toString().trim();
                // Only the search action with non-blank text is handled. Returning false otherwise
                // leaves the key to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!searchKey.equals("")) {
                        AppUtils.hideKeyboard(SearchResultActivity.this, searchEditText);
                        // The fragments are assigned further down in initViews, which finishes
                        // before any editor action can fire.
                        videoFragment.search(searchKey);
                        userFragment.search(searchKey);
                        scenicFragment.search(searchKey);
                        return true;
                    }
                }
                return false;
            }
        });
        String keyWord = getIntent().getStringExtra("keyWord");
        searchEditText.setText(keyWord);
        List<Fragment> fragments = new ArrayList<>();
        // The order in which fragments are added sets their page indices 0, 1 and 2, which the
        // radio buttons select.
        videoFragment = SearchVideoFragment.resetState();
        userFragment = SearchUserFragment.resetState();
        scenicFragment = SearchScenicFragment.resetState();
        fragments.add(videoFragment);
        fragments.add(userFragment);
        fragments.add(scenicFragment);
        pagerAdapter = new MainViewPagerAdapter(fragments, getSupportFragmentManager());
        viewPager = findViewById(R.id.act_sr_viewpager);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, an offscreen limit of 2 keeps every page's fragment retained whichever
        // page is shown.
        viewPager.setOffscreenPageLimit(2);

        RadioGroup radioGroup = findViewById(R.id.frg_radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button moves the indicator first, then scrolls the pager with animation;
                // other ids change nothing.
                switch (checkedId) {
                    case R.id.frg_f_rb1:
                        updateTabLines(0);
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.frg_f_rb2:
                        updateTabLines(1);
                        viewPager.setCurrentItem(1, true);
                        break;
                    case R.id.frg_f_rb3:
                        updateTabLines(2);
                        viewPager.setCurrentItem(2, true);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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

}
