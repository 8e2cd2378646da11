package com.calletro.plugin_manager;

/**
 * A plugin that is handed its whole Plugin entry (class name, identifier, configuration).
 */
public interface GenericPluginI {
    void setPluginModel(Plugin plugin);
}
