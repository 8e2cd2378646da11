package com.calletro.plugin_manager.hook;

import android.content.Context;

import com.calletro.plugin_manager.PluginI;

/**
 * A plugin with require_startup_execution that runs at start-up and when the application is
 * ready; each call must end with listener.onHookFinished().
 */
public interface ApplicationLoaderHookUpI extends PluginI {
    void executeOnStartup(Context context, HookListener listener);

    void executeOnApplicationReady(Context context, HookListener listener);
}
