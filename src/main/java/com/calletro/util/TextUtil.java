package com.calletro.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.HashMap;

public class TextUtil {

    private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * Sets the typeface from the assets file fonts/&lt;fontName&gt; (".ttf" added when the name has no
     * extension); an empty name or a missing font leaves the view as it is.
     */
    public static void setTextFont(TextView textView, String fontName) {
        if (textView == null || StringUtil.isEmpty(fontName)) {
            return;
        }
        String path = "fonts/" + fontName + (fontName.contains(".") ? "" : ".ttf");
        Typeface typeface = typefaces.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(textView.getContext().getAssets(), path);
                typefaces.put(path, typeface);
            } catch (RuntimeException e) {
                APLogger.error("TextUtil", "font not found: " + path);
                return;
            }
        }
        textView.setTypeface(typeface);
    }

    /**
     * Shows the HTML with working links.
     */
    public static void populateHTMLContent(Context context, TextView textView, String html) {
        textView.setText(Html.fromHtml(html == null ? "" : html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
