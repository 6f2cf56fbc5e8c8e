package com.jalsatro.bxtrip.mine.works;

import com.jalsatro.bxtrip.base.BaseActivity;

public class CollectionSearchShowActivity extends BaseActivity {

}
