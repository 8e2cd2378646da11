/*
 * Base styling policy for TV cards: shadow, selection elevation and badge are all on, and text
 * takes the tv_row_header_color color when that resource resolves.
 */
package com.calletro.genericapp.androidTv.family;

import android.widget.TextView;

import com.calletro.util.OSUtil;

public class Family {

    public boolean willDisplayShadow() {
        return true;
    }

    public boolean willDisplayElevationWhenSelected() {
        return true;
    }

    public void applyStyle(TextView textView) {
        int textColorRes = OSUtil.getColorResourceIdentifier("tv_row_header_color");

        // A zero identifier leaves the TextView's existing color untouched.
        if (textColorRes != 0) {
            textView.setTextColor(textView.getContext().getResources().getColor(textColorRes));
        }
    }

    public boolean willDisplayBadgeDrawable() {
        return true;
    }
}
