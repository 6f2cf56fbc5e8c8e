/*
 * Shows results for one keyword. It reads the "keyword" extra and puts it in the title bar. It
 * then hosts a WorksVideoFragment created with type 2 that has been handed the same keyword.
 */
package com.jalsatro.bxtrip.mine.works;

import android.os.Bundle;
import android.widget.TextView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.tools.AppUtils;

/** 收藏搜索结果：收藏的视频中与关键字相符的 */
public class CollectionSearchShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_search_show);
        AppUtils.fitStatusBarView(this, findViewById(R.id.frg_status_bar));
        String keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.tv_title)).setText(keyword);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WorksVideoFragment videoFragment = WorksVideoFragment.newInstance(2);
        // Assigned before the transaction is committed, so the value is in place before the
        // fragment is attached.
        videoFragment.keyword = keyword;
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_collection_search, videoFragment).commit();
    }
}
