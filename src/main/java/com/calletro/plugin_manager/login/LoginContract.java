package com.calletro.plugin_manager.login;

import android.content.Context;

import com.calletro.plugin_manager.PluginI;

import java.util.Map;

/**
 * A login plugin: signs the user in, holds the login token and decides which items are locked.
 */
public interface LoginContract extends PluginI {

    interface Callback {
        void onResult(boolean success);
    }

    /**
     * Starts a login; the callback gets the result once the login flow ends.
     */
    void login(Context context, Map additionalParams, Callback callback);

    String getToken();

    boolean isTokenValid();

    boolean isItemLocked(Object item);
}
