/*
 * Builds the search results screen: the search box, the suggestion list and a pager of five result
 * fragments under tabs. The fragments are made together with this object so that SearchResultModel
 * can reach their data holders through them. setupViews hands every tab the starting keyword
 * before the pager shows the tabs. Call the setters, then bindViews, setupViews and setupListeners
 * in that order, since each reads views or fields the earlier ones filled.
 */
package com.jalsatro.bxtrip.home.search;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jalsatro.bxtrip.Protocol.InitViewPagerAdapter;
import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.bean.Likeage;
import com.jalsatro.bxtrip.tools.AppUtils;

import java.util.Arrays;
import java.util.List;

/**
 * View side of the tabbed search results: the search box with its suggested words and the five
 * result tabs (videos, users, scenic spots, goods, photos), all searched for one keyword.
 */
public class SearchResultUI {
    SearchResultActivity activity;
    Context context;
    SearchResultModel model;

    EditText searchInput;
    RecyclerView guessWordList;
    TabLayout tabLayout;
    ViewPager viewPager;

    SearchVideoResultFragment videoFragment = new SearchVideoResultFragment();
    SearchUserResultFragment userFragment = new SearchUserResultFragment();
    SearchScenicResultFragment scenicFragment = new SearchScenicResultFragment();
    SearchGoodsResultFragment goodsFragment = new SearchGoodsResultFragment();
    SearchFastPhotoFragment photoFragment = new SearchFastPhotoFragment();

    public void setActivity(SearchResultActivity activity) {
        this.activity = activity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setModel(SearchResultModel model) {
        this.model = model;
    }

    public <E extends View> void bindViews(E root) {
        searchInput = root.findViewById(R.id.et_search);
        guessWordList = root.findViewById(R.id.rv_guess_word);
        tabLayout = root.findViewById(R.id.tab_search_result);
        viewPager = root.findViewById(R.id.vp_search_result);
        AppUtils.fitStatusBarView(context, root.findViewById(R.id.frg_status_bar));
    }

    public void setupViews() {
        guessWordList.setLayoutManager(new LinearLayoutManager(context));
        // Every tab starts with the keyword the search guide sent.
        model.setKeyword(activity.getIntent().getStringExtra("keyWord"));
        // The box shows the model's copy rather than the raw extra, so a missing extra shows as an
        // empty box.
        setKeyword(model.getKeyword());

        final Fragment[] pages = {videoFragment, userFragment, scenicFragment, goodsFragment, photoFragment};
        // Tab titles are matched to pages by position, so the string array must list them in the
        // same order as pages.
        final String[] titles = context.getResources().getStringArray(R.array.search_result_tabs);
        InitViewPagerAdapter pagerAdapter = new InitViewPagerAdapter(activity.getSupportFragmentManager(), pages);
        pagerAdapter.setTitles(Arrays.asList(titles));
        viewPager.setAdapter(pagerAdapter);
        // With five pages the limit is 4, so every page stays attached once made, and swiping does
        // not tear a tab down.
        viewPager.setOffscreenPageLimit(pages.length - 1);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void setupListeners() {
        activity.findViewById(R.id.tv_search_cancel).setOnClickListener(v -> activity.finish());
        searchInput.setOnEditorActionListener((TextView v, int actionId, android.view.KeyEvent event) -> {
            String word = v.getText().toString().trim();
            // Only the keyboard's search action with a non-blank word starts a search. Returning
            // false lets other actions keep their default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(word)) {
                AppUtils.hideKeyboard(context, searchInput);
                model.search(word);
                // This runs after search, and because it clears the focus, the new text does not
                // ask for suggestions.
                setKeyword(word);
                return true;
            }
            return false;
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only typing asks for suggestions; a keyword set by a search does not.
                if (TextUtils.isEmpty(s) || !searchInput.hasFocus()) {
                    model.guessWanted = false;
                    guessWordList.setVisibility(View.GONE);
                    return;
                }
                // Each change in the focused box sends its own request, using the untrimmed text.
                model.requestGuessWords(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /** Shows the searched keyword in the box and closes the suggestions. */
    public void setKeyword(String keyword) {
        // Focus is cleared before the text is set, so onTextChanged sees an unfocused box, resets
        // guessWanted and sends no request.
        searchInput.clearFocus();
        searchInput.setText(keyword);
        guessWordList.setVisibility(View.GONE);
    }

    public void showGuessWords(List<Likeage> words) {
        guessWordList.setAdapter(new SearchGuessWordAdapter(words, activity));
        // An empty reply hides the list instead of showing a blank one.
        guessWordList.setVisibility(words.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
