package com.calletro.genericapp.utils;

import com.calletro.util.AppData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the generic screens.
 */
public class GenericDateUtil {

    /**
     * The EPG tab date, day and month ("dd/MM"), in the app's locale.
     */
    public static String parseEpgDate(Date date) {
        Locale locale = AppData.getLocale();
        return new SimpleDateFormat("dd/MM", locale != null ? locale : Locale.getDefault()).format(date);
    }
}
