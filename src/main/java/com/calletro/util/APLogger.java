/*
 * Static logging helpers that forward to Android's Log at debug, info, warn and error level, each
 * gated by the same APProperties.IS_LOGGER flag; String.valueOf turns a null message into the text
 * "null" before it reaches Log.
 */
package com.calletro.util;

import android.util.Log;

import com.calletro.app.APProperties;

/**
 * Logcat wrapper; nothing is written when APProperties.IS_LOGGER is off.
 */
public class APLogger {

    public static void debug(String tag, String msg) {
        if (APProperties.IS_LOGGER) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (APProperties.IS_LOGGER) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (APProperties.IS_LOGGER) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        if (APProperties.IS_LOGGER) Log.e(tag, String.valueOf(msg));
    }

    /**
     * Same as the two-argument error, but also hands the throwable to Log so its stack trace
     * follows the message.
     */
    public static void error(String tag, String msg, Throwable t) {
        if (APProperties.IS_LOGGER) Log.e(tag, String.valueOf(msg), t);
    }
}
