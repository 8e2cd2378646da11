package com.calletro.plugin_manager.push_plugin.listeners;

import com.calletro.plugin_manager.push_plugin.helper.PushPluginsType;

/**
 * Told when adding (registration) or removing (unregistration) push tags has finished.
 */
public interface PushTagRegistrationI {
    void pushRregistrationTagComplete(PushPluginsType pushPluginType, boolean isSuccess);

    void pushUnregistrationTagComplete(PushPluginsType pushPluginType, boolean isSuccess);
}
