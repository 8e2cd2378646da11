/*
 * A Family variant that turns off card shadow, selection elevation and badge drawable. It also
 * adds the TvCardTitle style's text size and font on top of the base text color.
 */
package com.calletro.genericapp.androidTv.family;

import android.widget.TextView;

import com.calletro.util.TextUtil;

public class DanubeFamily extends Family {
    @Override
    public boolean willDisplayShadow() {
        return false;
    }

    @Override
    public boolean willDisplayElevationWhenSelected() {
        return false;
    }

    @Override
    public void applyStyle(TextView textView) {
        // Runs first, so the base row header color is still applied before the size and font.
        super.applyStyle(textView);

        StyleReader styleReader = new StyleReader("TvCardTitle");
        textView.setTextSize(styleReader.getSize());
        TextUtil.setTextFont(textView, styleReader.getFontName());
    }

    @Override
    public boolean willDisplayBadgeDrawable() {
        return false;
    }
}
