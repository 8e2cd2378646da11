/*
 * Lists what the app needs from a push provider: setup, registration and tag management. Each tag
 * call reports its result through a listener.
 */
package com.calletro.plugin_manager.push_plugin;

import android.content.Context;

import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagLoadedI;
import com.calletro.plugin_manager.push_plugin.listeners.PushTagRegistrationI;

import java.util.List;
import java.util.Map;

/**
 * A push provider: the built-in one or a push_provider plugin.
 */
public interface PushContract {
    void setPluginParams(Map params);

    void initPushProvider(Context context);

    /**
     * Takes the registration id that the provider should register with.
     */
    void registerPushProvider(Context context, String regId);

    PushPluginsType getPluginType();

    /**
     * Adds or removes tags and reports through the listener, tagged with getPluginType.
     */
    void addTagToProvider(Context context, List<String> value, PushTagRegistrationI listener);

    void removeTagToProvider(Context context, List<String> value, PushTagRegistrationI listener);

    void getTagList(Context context, PushTagLoadedI listener);
}
