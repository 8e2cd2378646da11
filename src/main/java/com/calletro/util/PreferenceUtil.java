/*
 * A lazily created singleton that reads and writes string, boolean and int values in the app's
 * default SharedPreferences. It keeps no preferences object: every call fetches them again through
 * the current application context, so the instance itself is its only state. Writes use apply,
 * which changes the in-memory values at once and saves them to disk in the background.
 */
package com.calletro.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.calletro.app.CustomApplication;

/**
 * Singleton over the default SharedPreferences of CustomApplication.getAppContext().
 */
public class PreferenceUtil {

    private static PreferenceUtil instance;

    /**
     * synchronized so that two threads calling this for the first time at once get the same
     * instance.
     */
    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            instance = new PreferenceUtil();
        }
        return instance;
    }

    // Read through the current application context, so a new Application (e.g. in tests) is followed.
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(CustomApplication.getAppContext());
    }

    public String getStringPref(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setStringPref(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBooleanPref(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void setBooleanPref(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public int getIntPref(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void setIntPref(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void removePref(String key) {
        prefs().edit().remove(key).apply();
    }
}
