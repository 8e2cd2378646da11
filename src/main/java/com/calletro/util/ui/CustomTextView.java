/*
 * A text view whose only addition is setTextFromKey. That method looks the key up through
 * StringUtil.getTextFromKey and shows the returned text.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.calletro.util.StringUtil;

/**
 * A text view that can show the localized text of a key.
 */
public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextFromKey(String key) {
        // Whatever the lookup returns is shown as is, so StringUtil decides what appears for a key
        // with no entry.
        setText(StringUtil.getTextFromKey(key));
    }
}
