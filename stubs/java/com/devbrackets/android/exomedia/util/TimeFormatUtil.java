// Stand-in for ExoMedia's TimeFormatUtil: milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
package com.devbrackets.android.exomedia.util;

import java.util.Locale;

public class TimeFormatUtil {
    public static String formatMs(long milliseconds) {
        if (milliseconds < 0) {
            return "--:--";
        }
        long seconds = (milliseconds / 1000) % 60;
        long minutes = (milliseconds / 60000) % 60;
        long hours = milliseconds / 3600000;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }
}
