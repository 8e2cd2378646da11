/*
 * A lazily created singleton that looks up the BROADCASTER_SELECTOR plugin through PluginManager
 * on every call instead of keeping it.
 */
package com.calletro.plugin_manager.broadcastersmanager;

import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginI;
import com.calletro.plugin_manager.PluginManager;

/**
 * Gives the configured broadcaster_selector plugin, or null when the app has none.
 */
public class BroadcasterSelectorManager {

    private static BroadcasterSelectorManager instance;

    public static synchronized BroadcasterSelectorManager getInstance() {
        if (instance == null) {
            instance = new BroadcasterSelectorManager();
        }
        return instance;
    }

    public BroadcasterSelectorInterface getBroadcasterSelector() {
        PluginManager.InitiatedPlugin plugin = PluginManager.getInstance().getInitiatedPlugin(Plugin.Type.BROADCASTER_SELECTOR);
        // A plugin of the wrong type counts as none and returns null, so the cast below cannot
        // fail.
        if (plugin == null || !(plugin.instance instanceof BroadcasterSelectorInterface)) {
            return null;
        }
        // The configuration is pushed again on each lookup, before the instance is handed out.
        if (plugin.instance instanceof PluginI) {
            ((PluginI) plugin.instance).setPluginConfigurationParams(plugin.configuration);
        }
        return (BroadcasterSelectorInterface) plugin.instance;
    }
}
