/*
 * Looks up initiated plugins in PluginManager and returns them only if their instance is a
 * ReactNativeBasePlugin. Before returning one, it gives the instance its plugin entry, so
 * getPlugin works.
 */
package com.calletro.plugin_manager.reactnative;

import com.calletro.plugin_manager.PluginManager;

/**
 * Finds the configured React Native plugins, by identifier or by name, with their plugin entry set.
 */
public class ReactNativePluginManager {

    public static ReactNativeBasePlugin getReactNativePluginById(String pluginId) {
        if (pluginId == null) {
            return null;
        }
        // A null id returns null before PluginManager is asked.
        return toReactNativePlugin(PluginManager.getInstance().getInitiatedPlugin(pluginId));
    }

    public static ReactNativeBasePlugin getReactNativePlugin(String pluginName) {
        if (pluginName != null) {
            for (PluginManager.InitiatedPlugin initiatedPlugin : PluginManager.getInstance().getAllInitiatedPlugins()) {
                // Checks the name first and the instance type second; the first match in
                // PluginManager's order wins, so duplicates after it are never returned.
                if (pluginName.equals(initiatedPlugin.plugin.name) && initiatedPlugin.instance instanceof ReactNativeBasePlugin) {
                    return toReactNativePlugin(initiatedPlugin);
                }
            }
        }
        return null;
    }

    private static ReactNativeBasePlugin toReactNativePlugin(PluginManager.InitiatedPlugin initiatedPlugin) {
        if (initiatedPlugin == null || !(initiatedPlugin.instance instanceof ReactNativeBasePlugin)) {
            return null;
        }
        ReactNativeBasePlugin reactNativePlugin = (ReactNativeBasePlugin) initiatedPlugin.instance;
        // Done on every lookup, so the instance always holds the current entry even after the
        // configuration is reloaded.
        reactNativePlugin.setPluginModel(initiatedPlugin.plugin);
        return reactNativePlugin;
    }
}
