/*
 * A TextView that reads a string resource name from its styled attribute and, when it is
 * non-empty, looks that name up in the app package and shows the matching string. It also reports
 * itself focused at all times.
 */
package com.jalsatro.bxtrip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.jalsatro.bxtrip.R;

public class LanguageTextView extends AppCompatTextView {

    private String languageKey;

    public LanguageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LanguageTextViewStyle);

        // Index 0 of LanguageTextViewStyle holds the resource name.
        languageKey = a.getString(0);
        if (languageKey != null && !languageKey.equals("")) {
            setChangeFontTextViewLanguage(context);
        }
        a.recycle();
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    /**
     * 按资源名设置当前语言的文字
     *
     */
    public void setChangeFontTextViewLanguage(Context mContext) {
        try {
            // getIdentifier returns 0 when no string has that name; getString(0) then throws, and
            // the catch leaves the current text unchanged.
            int resId = mContext.getResources().getIdentifier(languageKey, "string",
                    mContext.getApplicationInfo().packageName);
            setText(mContext.getString(resId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
