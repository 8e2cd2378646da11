package com.calletro.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APProperties;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Debug-build helpers: the member flag (unlocked in the about screen), the start-up server choice
 * dialog for members and the server settings it yields.
 */
public class APDebugUtil {

    private static final String TAG = APDebugUtil.class.getSimpleName();
    private static final String MEMBER_PREF = "calletro_member";
    private static final String RN_LOCAL_BUNDLE_PREF = "react_native_local_bundle";
    // Property keys of the server types the debug dialog chooses, each 1 (production) to 4 (dev).
    private static final String[] SERVER_KEYS = {APProperties.SERVER_TYPE, APProperties.AIS_SERVER_TYPE,
            APProperties.STARS_SERVER_TYPE, APProperties.ZAPP_SERVER_TYPE};
    // Preferences that override each server type's host.
    private static final String[] SERVER_OVERRIDE_PREFS = {APProperties.CUSTOM_CALLETRO2_SERVER, null,
            APProperties.CUSTOM_STARS_SERVER, APProperties.CUSTOM_ZAPP_SERVER};

    private static boolean debugMode;

    public interface DebugDialogListener {
        void onDataRecieved(HashMap<String, Integer> connectedServers);
    }

    public static void OnApplicationLoaded(Context context) {
        debugMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean getIsInDebugMode() {
        return debugMode;
    }

    public static boolean isCalletroMember() {
        return PreferenceUtil.getInstance().getBooleanPref(MEMBER_PREF, false);
    }

    public static void setCalletroMember() {
        PreferenceUtil.getInstance().setBooleanPref(MEMBER_PREF, true);
    }

    /**
     * The server dialog is for members of a debug build, unless the property ignore_debug_dialog is set.
     */
    public static boolean shouldShowDialog() {
        return debugMode && isCalletroMember() && !AppData.getBooleanProperty(APProperties.IGNORE_DEBUG_DIALOG);
    }

    public static boolean shouldLoadReactNativeLocalBundle() {
        return debugMode && PreferenceUtil.getInstance().getBooleanPref(RN_LOCAL_BUNDLE_PREF, false);
    }

    /**
     * Lets the member pick the content server; the listener gets every server type set to it.
     */
    public static void showDebugDialog(Activity activity, final DebugDialogListener listener) {
        final String[] names = {ServerUtil.PRODUCTION_KEY, ServerUtil.DEMO_KEY, ServerUtil.QA_KEY, ServerUtil.DEV_KEY};
        new AlertDialog.Builder(activity)
                .setTitle("Server")
                .setCancelable(false)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HashMap<String, Integer> servers = new HashMap<String, Integer>();
                        for (String key : SERVER_KEYS) {
                            servers.put(key, which + 1);
                        }
                        listener.onDataRecieved(servers);
                    }
                })
                .show();
    }

    /**
     * The server types the properties name (those with a numeric value).
     */
    public static HashMap<String, Integer> getPropertiesServerData() {
        HashMap<String, Integer> servers = new HashMap<String, Integer>();
        for (String key : SERVER_KEYS) {
            try {
                servers.put(key, Integer.parseInt(AppData.getProperty(key)));
            } catch (NumberFormatException e) {
                // not set
            }
        }
        return servers;
    }

    /**
     * Sets the given server types and drops the stored host overrides of those types; null changes
     * nothing.
     */
    public static void setServerProperties(HashMap<String, Integer> servers) {
        if (servers == null) {
            return;
        }
        for (int i = 0; i < SERVER_KEYS.length; i++) {
            Integer type = servers.get(SERVER_KEYS[i]);
            if (type != null) {
                AppData.setProperty(SERVER_KEYS[i], String.valueOf(type));
                if (SERVER_OVERRIDE_PREFS[i] != null) {
                    PreferenceUtil.getInstance().removePref(SERVER_OVERRIDE_PREFS[i]);
                }
            }
        }
    }

    /**
     * In debug builds, logs which analytics agents got an event.
     */
    public static void displayAnalyticsEventData(AnalyticsAgentUtil.DataTypes type, List<?> agents, String eventName, String eventData) {
        if (debugMode) {
            APLogger.debug(TAG, type + " " + eventName + " -> " + (agents == null ? 0 : agents.size()) + " agents: " + eventData);
        }
    }
}
