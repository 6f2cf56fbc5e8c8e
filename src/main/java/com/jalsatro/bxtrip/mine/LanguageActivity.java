/*
 * Shows the two language options with a check icon on the active one, and switches the app
 * language when either is tapped.
 */
package com.jalsatro.bxtrip.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalsatro.bxtrip.R;
import com.jalsatro.bxtrip.base.BaseActivity;
import com.jalsatro.bxtrip.tools.AppUtils;

public class LanguageActivity extends BaseActivity implements View.OnClickListener {

    // 切换语言显示: isChinese=true 中文界面，isChinese=false 英文界面
    // isClick=true 真实切换语言，isClick=false 显示上一次选择结果
    private void setLanguage(boolean isChinese, boolean isClick) {
        // Both icons are redrawn on every call. The choice is stored only when isClick is true,
        // but applyLanguage runs in every case, including the initial call from initViews.
        ImageView imageViewLan_zh = (ImageView) findViewById(R.id.language_cn_img);
        ImageView imageViewLan_en = (ImageView) findViewById(R.id.language_en_img);
        if (isChinese) { // 中文
            imageViewLan_zh.setImageResource(R.mipmap.btn_selection_pressed);
            imageViewLan_en.setImageResource(R.mipmap.btn_selection_nor);
            if (isClick)
                AppUtils.setLanguage(this, true);
        } else { // 英文
            imageViewLan_zh.setImageResource(R.mipmap.btn_selection_nor);
            imageViewLan_en.setImageResource(R.mipmap.btn_selection_pressed);
            if (isClick)
                AppUtils.setLanguage(this, false);
        }

        AppUtils.applyLanguage(this);
    }

    private void initViews() {
        findViewById(R.id.btn_back_language).setOnClickListener(this); // 返回按钮
        // Passes isClick false, so opening the screen shows the current setting without storing it
        // again.
        setLanguage(AppUtils.isChinese(this), false); // 显示默认的语言状态
        findViewById(R.id.language_layout_cn).setOnClickListener(this);
        findViewById(R.id.language_layout_en).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_language:
                finish();
                break;
            case R.id.language_layout_cn:
                setLanguage(true, true);
                break;
            case R.id.language_layout_en:
                setLanguage(false, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);

        initViews();
    }

}
