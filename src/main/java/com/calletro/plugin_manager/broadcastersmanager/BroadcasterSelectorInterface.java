package com.calletro.plugin_manager.broadcastersmanager;

import com.calletro.model.APBroadcaster;

/**
 * A broadcaster_selector plugin: shows a selection UI and keeps the chosen broadcaster.
 */
public interface BroadcasterSelectorInterface {
    APBroadcaster getCachedBroadcaster();

    void setCachedBroadcaster(APBroadcaster broadcaster);

    void selectBroadcaster(BroadcasterSelectedListener listener);
}
