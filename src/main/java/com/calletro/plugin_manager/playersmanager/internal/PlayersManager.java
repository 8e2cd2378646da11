package com.calletro.plugin_manager.playersmanager.internal;

import android.content.Context;

import com.calletro.player.defaultplayer.DefaultPlayerWrapper;
import com.calletro.plugin_manager.Plugin;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.util.APLogger;

/**
 * Makes players: a new instance of the configured player plugin for each playable, or the default
 * player when the app has no player plugin. The last player made is the current one.
 */
public class PlayersManager {
    private static final String TAG = PlayersManager.class.getSimpleName();

    private static PlayersManager instance;
    private static PlayerContract currentPlayer;

    private Plugin playerPlugin;

    public static synchronized PlayersManager getInstance() {
        if (instance == null) {
            instance = new PlayersManager();
        }
        return instance;
    }

    /**
     * Called again whenever the plugin configuration changes.
     */
    public static void init(PluginManager pluginManager) {
        PluginManager.InitiatedPlugin initiatedPlugin = pluginManager.getInitiatedPlugin(Plugin.Type.PLAYER);
        getInstance().playerPlugin = initiatedPlugin != null ? initiatedPlugin.plugin : null;
    }

    public static PlayerContract getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * Returns null when there is no playable.
     */
    public PlayerContract createPlayer(Playable playable, Context context) {
        if (playable == null) {
            return null;
        }
        PlayerContract player = null;
        if (playerPlugin != null) {
            Object pluginInstance = playerPlugin.createNewInstance();
            if (pluginInstance instanceof PlayerContract) {
                player = (PlayerContract) pluginInstance;
                player.setPluginConfigurationParams(playerPlugin.configuration);
            } else {
                APLogger.error(TAG, "player plugin " + playerPlugin.className + " is not a PlayerContract, using the default player");
            }
        }
        if (player == null) {
            player = new DefaultPlayerWrapper();
        }
        player.init(context);
        player.init(playable, context);
        currentPlayer = player;
        return player;
    }
}
