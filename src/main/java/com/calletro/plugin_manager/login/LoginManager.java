package com.calletro.plugin_manager.login;

import android.content.Context;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.util.APLogger;

/**
 * Finds the app's login plugin and passes login flow results back to it.
 */
public class LoginManager {
    private static final String TAG = LoginManager.class.getSimpleName();

    public enum RequestType {LOGIN, LOGOUT}

    /**
     * The first configured LOGIN plugin, with its configuration set, or null when there is none.
     * PluginManager keeps one instance per plugin, so every call returns the same object.
     */
    public static LoginContract getLoginPlugin() {
        PluginManager.InitiatedPlugin initiatedPlugin = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.LOGIN);
        if (initiatedPlugin != null && initiatedPlugin.instance instanceof LoginContract) {
            LoginContract loginPlugin = (LoginContract) initiatedPlugin.instance;
            loginPlugin.setPluginConfigurationParams(initiatedPlugin.configuration);
            return loginPlugin;
        }
        return null;
    }

    /**
     * Called when a login or logout flow ends, e.g. when the login page closes.
     */
    public static void notifyEvent(Context context, RequestType requestType, boolean success) {
        APLogger.debug(TAG, requestType + " finished, success = " + success);
        LoginContract loginPlugin = getLoginPlugin();
        if (loginPlugin instanceof BaseLoginContract) {
            ((BaseLoginContract) loginPlugin).notifyEvent(context, requestType, success);
        }
    }
}
