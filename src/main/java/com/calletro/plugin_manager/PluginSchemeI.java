package com.calletro.plugin_manager;

import android.content.Context;

import java.util.Map;

/**
 * A plugin that handles a plugin URL scheme; PluginManager sets its configuration before the call.
 */
public interface PluginSchemeI extends PluginI {
    boolean handlePluginScheme(Context context, Map<String, String> params);
}
