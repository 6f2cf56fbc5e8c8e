/*
 * Binds the back and search buttons, tab layout and view pager of works_activity, and closes the
 * activity when the back button is tapped.
 */
package com.jalsatro.bxtrip.mine;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;

public class MyWorksActivity extends BaseActivity implements View.OnClickListener{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    ImageView backButton;
    ImageView searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.works_activity);
        initViews();
    }

    /**
     * Views can be found only after setContentView in onCreate has run.
     */
    private void initViews(){
        backButton = findViewById(R.id.iv_back);
        searchButton = findViewById(R.id.iv_search);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vp_my_works);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a case; clicks from the search button, which uses the same
        // listener, match nothing.
        switch (v.getId()){
            case R.id.iv_back:{
                finish();
            }
                break;
        }
    }
}
