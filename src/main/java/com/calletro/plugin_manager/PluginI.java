package com.calletro.plugin_manager;

import java.util.Map;

/**
 * A plugin that takes the configuration_json map of its plugin entry.
 */
public interface PluginI {
    void setPluginConfigurationParams(Map params);
}
