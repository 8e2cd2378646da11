package com.calletro.plugin_manager.broadcastersmanager;

import com.calletro.model.APBroadcaster;

/**
 * Told each time the user picks a broadcaster; close is true when the selector has closed.
 */
public interface BroadcasterSelectedListener {
    void onBroadcasterSelected(APBroadcaster broadcaster, boolean close);
}
