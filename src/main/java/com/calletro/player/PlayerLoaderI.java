package com.calletro.player;

import com.calletro.plugin_manager.playersmanager.Playable;

/**
 * Callbacks of a PlayerLoader: the playable whose item is loaded, and where the loaded one goes.
 */
public interface PlayerLoaderI {

    Playable getPlayable();

    /**
     * The CMS id of the item to load.
     */
    String getItemId();

    void onItemLoaded(Playable playable);

    /**
     * True when the screen waiting for the item is going away; the result is then dropped.
     */
    boolean isFinishing();

    void showMediaErroDialog();
}
