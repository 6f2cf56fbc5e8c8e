/*
 * Shows search results in four pages, video, user, scenic and travel, inside a pager that a radio
 * group switches between. initViews wires the back button, the search box and the tabs. It also
 * keeps the four fragments in fields so that the search key sends the same trimmed keywords to all
 * of them. updateTabIndicator shows the one underline that matches the selected tab and records
 * that tab.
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

public class SearchResultActivity_Deprecated extends BaseActivity implements View.OnClickListener {

    private MainViewPagerAdapter pagerAdapter;
    private ControlScrollViewPager viewPager;
    private SearchVideoFragment videoFragment;
    private SearchUserFragment userFragment;
    private SearchScenicFragment scenicFragment;
    private SearchTravelFragment travelFragment;
    /**
     * Index of the tab last passed to updateTabIndicator, from 0 to 3.
     */
    private int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled, and it closes the activity.
        switch (v.getId()) {
            case R.id.btn_back_layout:
                finish();
                break;

            default:
                break;
        }
    }

    private void initViews() {
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));

        findViewById(R.id.btn_back_layout).setOnClickListener(this);

        final EditText searchEdit = (EditText)findViewById(R.id.act_search_et);

        // 输入框只处理搜索键
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action with non-blank text is handled: the keyboard is hidden
                // and all four fragments search. Other actions, or text that is blank after
                // trimming, return false so the editor treats them as usual.
                String keywords = v.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !keywords.equals("")) {
                    AppUtils.hideKeyboard(SearchResultActivity_Deprecated.this, searchEdit); // 关闭键盘

                    // 搜索
                    videoFragment.search(keywords);
                    userFragment.search(keywords);
                    scenicFragment.search(keywords);
                    travelFragment.search(keywords);

                    return true;
                } else {
                    return false;
                }
            }
        });

        // The initial keyword is only shown here and does not fire the editor listener. Fragments
        // such as SearchTravelFragment read the same extra and search on their own.
        searchEdit.setText(getIntent().getStringExtra("keyWord"));

        List<Fragment> list = new ArrayList<Fragment>();

        // The fragments are created after the editor listener is set. This is fine because the
        // listener can only run after initViews returns and these fields are filled.
        videoFragment = SearchVideoFragment.newInstance();
        userFragment = SearchUserFragment.newInstance();
        scenicFragment = SearchScenicFragment.newInstance();
        travelFragment = SearchTravelFragment.newInstance();

        list.add(videoFragment);
        list.add(userFragment);
        list.add(scenicFragment);
        list.add(travelFragment);

        pagerAdapter = new MainViewPagerAdapter(list, getPagerFragmentManager());
        viewPager = (ControlScrollViewPager)findViewById(R.id.act_sr_viewpager);
        viewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 3 keeps every other page alive beside the current one, so
        // each fragment stays in memory to receive searches.
        viewPager.setOffscreenPageLimit(3);

        RadioGroup rg = (RadioGroup)findViewById(R.id.frg_radioGroup);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // Each radio button maps to one page index from 0 to 3. The underline is updated
                // first and the pager then scrolls there; other ids are ignored.
                switch (checkId) {
                    case R.id.frg_f_rb1:
                        updateTabIndicator(0);
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.frg_f_rb2:
                        updateTabIndicator(1);
                        viewPager.setCurrentItem(1, true);
                        break;
                    case R.id.frg_f_rb3:
                        updateTabIndicator(2);
                        viewPager.setCurrentItem(2, true);
                        break;
                    case R.id.frg_f_rb4:
                        updateTabIndicator(3);
                        viewPager.setCurrentItem(3, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 更新导航标签指示线
    private void updateTabIndicator(int checkId) {
        // Any index other than 0, 1 or 2 falls to the last branch and shows the fourth line, so
        // each call leaves exactly one line visible.
        View line1 = (View)findViewById(R.id.frg_line1);
        View line2 = (View)findViewById(R.id.frg_line2);
        View line3 = (View)findViewById(R.id.frg_line3);
        View line4 = (View)findViewById(R.id.frg_line4);

        if (checkId == 0) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        } else if (checkId == 1) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
        } else if (checkId == 2) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.VISIBLE);
            line4.setVisibility(View.GONE);
        } else {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.VISIBLE);
        }
        currentTab = checkId;
    }
}
