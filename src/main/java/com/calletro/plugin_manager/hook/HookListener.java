package com.calletro.plugin_manager.hook;

/**
 * Told by a hook plugin when it is done, so that loading goes on.
 */
public interface HookListener {
    void onHookFinished();
}
