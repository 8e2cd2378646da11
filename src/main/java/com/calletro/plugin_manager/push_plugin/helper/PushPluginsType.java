/*
 * Identifies which push provider sent a tag callback.
 */
package com.calletro.plugin_manager.push_plugin.helper;

public enum PushPluginsType {
    calletro, urbanAirship
}
