/*
 * Callback that receives a provider's tag list, or a failure flag.
 */
package com.calletro.plugin_manager.push_plugin.listeners;

import java.util.List;

public interface PushTagLoadedI {
    void tagsLoaded(boolean isSuccess, List<String> tags);
}
