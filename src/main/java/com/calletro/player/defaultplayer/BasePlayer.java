/*
 * Keeps the list of playables, a weak reference to the context and the plugin configuration map.
 * Every other playback call is a no-op, returns a fixed value or defers to the interface default.
 * Either init overload must run before getFirstPlayable, getPlayableList or getContext is used,
 * because those read fields that only init sets. Subclasses override the playback calls and build
 * on the stored list and context.
 */
package com.calletro.player.defaultplayer;

import android.content.Context;
import android.view.ViewGroup;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.plugin_manager.playersmanager.PlayableConfiguration;
import com.calletro.plugin_manager.playersmanager.PlayerContract;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BasePlayer implements PlayerContract {


    private List<Playable> playableList;
    /**
     * Held weakly so this player does not keep an Activity alive; getContext returns null once the
     * referent has been collected.
     */
    private WeakReference<Context> context;

    /**
     * Raw map written only by setPluginConfigurationParams; it stays null until that call.
     */
    Map mPluginParams;

    @Override
    public void init(Playable playable, Context context) {
        // Wraps the single playable in a fixed-size one-element list, so both overloads store the
        // playables the same way.
        List<Playable> playableList = Arrays.asList(playable);
        init(playableList, context);
    }

    @Override
    public void init(List<Playable> playableList, Context context) {
        this.playableList = playableList;
        this.context = new WeakReference<Context>(context);
    }

    @Override
    public PlayerContract.PlayerType getPlayerType() {
        return PlayerType.Undefined;
    }

    @Override
    public Playable getFirstPlayable() {
        // Throws when the stored list is empty, and fails when init has not run because
        // playableList is then null.
        return playableList.get(0);
    }

    @Override
    public void playInFullscreen(PlayableConfiguration playableConfiguration, int requestCode, Context context) {

    }

    @Override
    public void attachInline(ViewGroup videoContainerView) {

    }

    @Override
    public void removeInline(ViewGroup videoContainerView) {

    }

    @Override
    public void playInline(PlayableConfiguration playableConfiguration) {

    }

    @Override
    public void pauseInline() {

    }

    @Override
    public void stopInline() {

    }

    @Override
    public Long getPlaybackDuration() {
        // Defers to the interface default implementation instead of returning a fixed value.
        return PlayerContract.super.getPlaybackDuration();
    }

    @Override
    public Long getPlaybackPosition() {
        return PlayerContract.super.getPlaybackPosition();
    }

    @Override
    public void seekTo(long position) {

    }

    @Override
    public void seekBy(long seekByTime) {

    }

    @Override
    public void moveNext() {

    }

    @Override
    public void movePrev() {

    }

    @Override
    public PlayerContract.State getPlayerState() {
        // No state is tracked here, so callers get null rather than a State.
        return null;
    }

    @Override
    public void pause() {

    }

    @Override
    public void play(PlayableConfiguration playableConfiguration) {

    }

    @Override
    public void resumeInline() {

    }

    @Override
    public boolean isPlayerPlaying() {
        return false;
    }

    @Override
    public void stop() {

    }

    @Override
    public void setIsLazyLoadedPlayer(boolean isLazyLoadedPlayer) {

    }

    @Override
    public boolean isLazyLoadedPlayer() {
        return false;
    }

    @Override
    public boolean isAdPlaying() {
        return false;
    }

    @Override
    public void setPlayerState(State state) {

    }

    @Override
    public void setPlayerOnHold(boolean isOnHold) {

    }

    @Override
    public boolean isPlayerOnHold() {
        return false;
    }

    @Override
    public void setPluginConfigurationParams(Map configurationParams) {
        this.mPluginParams = configurationParams;
    }

    @Override
    public Map getPluginConfigurationParams() {
        return mPluginParams;
    }

    @Override
    public List<Playable> getPlayableList() {
        return playableList;
    }

    public Context getContext() {
        // Fails when init has not run, and may return null after the context has been collected.
        return context.get();
    }
}
