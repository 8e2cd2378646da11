/*
 * Defines the full life of a player plugin. It is made and initialised with one or more playables,
 * then shown inline (attach, play, pause, resume, stop, remove) or fullscreen, and moved through
 * State while it plays. PlayersManager calls init(Context) and then init(Playable, Context) on
 * each player it makes.
 */
package com.calletro.plugin_manager.playersmanager;

import android.content.Context;
import android.view.ViewGroup;

import com.calletro.plugin_manager.PluginI;

import java.util.List;
import java.util.Map;

/**
 * What PlayersManager and the screens ask of a player plugin: inline and fullscreen playback,
 * transport and state.
 */
public interface PlayerContract extends PluginI {

    enum PlayerType {
        Undefined, Default
    }

    enum State {
        /**
         * Values a player reports through getPlayerState and sets through setPlayerState; the
         * contract itself enforces no order of transitions.
         */
        DetachedFromCell, AttachedToCell, LoadingPlayable, Playing, Paused, Stop, Seeking
    }

    /**
     * One-time set-up that needs no playable.
     */
    default void init(Context context) {
    }

    /**
     * Called right after init(Context) by PlayersManager.createPlayer, with a playable that is
     * never null.
     */
    void init(Playable playable, Context context);

    void init(List<Playable> playableList, Context context);

    PlayerType getPlayerType();

    Playable getFirstPlayable();

    List<Playable> getPlayableList();

    void playInFullscreen(PlayableConfiguration playableConfiguration, int requestCode, Context context);

    void attachInline(ViewGroup videoContainerView);

    void removeInline(ViewGroup videoContainerView);

    void playInline(PlayableConfiguration playableConfiguration);

    void pauseInline();

    void resumeInline();

    void stopInline();

    /**
     * Milliseconds, or null when the player cannot tell.
     */
    default Long getPlaybackDuration() {
        // Players that do not override this report an unknown duration, so callers must handle
        // null.
        return null;
    }

    default Long getPlaybackPosition() {
        return null;
    }

    void seekTo(long position);

    void seekBy(long seekByTime);

    void moveNext();

    void movePrev();

    State getPlayerState();

    void setPlayerState(State state);

    void play(PlayableConfiguration playableConfiguration);

    void pause();

    void stop();

    boolean isPlayerPlaying();

    boolean isAdPlaying();

    void setIsLazyLoadedPlayer(boolean isLazyLoadedPlayer);

    boolean isLazyLoadedPlayer();

    void setPlayerOnHold(boolean isOnHold);

    boolean isPlayerOnHold();

    /**
     * Raw map of the plugin's configuration values.
     */
    Map getPluginConfigurationParams();
}
