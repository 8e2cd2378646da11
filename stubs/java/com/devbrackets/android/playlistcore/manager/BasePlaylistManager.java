// Stand-in for playlistcore 1.x BasePlaylistManager: keeps the current position, sends the user's
// commands to the playlist service and passes the service's events on to the registered listeners.
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.devbrackets.android.playlistcore.api.VideoPlayerApi;
import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.devbrackets.android.playlistcore.service.RemoteActions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BasePlaylistManager<I extends IPlaylistItem> implements PlaylistListener<I>, ProgressListener {
    public static final int AUDIO = 1;
    public static final int VIDEO = 1 << 1;

    protected int currentPosition = 0;
    protected PlaylistServiceCore.PlaybackState currentPlaybackState = PlaylistServiceCore.PlaybackState.STOPPED;
    protected VideoPlayerApi videoPlayer;

    // Listeners may unregister themselves while an event is passed on.
    private final List<PlaylistListener<I>> playlistListeners = new CopyOnWriteArrayList<>();
    private final List<ProgressListener> progressListeners = new CopyOnWriteArrayList<>();

    protected abstract Application getApplication();

    protected abstract Class<? extends Service> getMediaServiceClass();

    public abstract int getItemCount();

    public abstract I getItem(int position);

    public I getCurrentItem() {
        return currentPosition >= 0 && currentPosition < getItemCount() ? getItem(currentPosition) : null;
    }

    public boolean isNextAvailable() {
        return currentPosition + 1 < getItemCount();
    }

    public boolean isPreviousAvailable() {
        return currentPosition > 0 && getItemCount() > 0;
    }

    /** Moves to the next item; null at the end of the list. */
    public I next() {
        if (!isNextAvailable()) {
            return null;
        }
        currentPosition++;
        return getCurrentItem();
    }

    public I previous() {
        if (!isPreviousAvailable()) {
            return null;
        }
        currentPosition--;
        return getCurrentItem();
    }

    /** Starts the service on the current item; the position is in milliseconds. */
    public void play(long seekPosition, boolean startPaused) {
        if (getCurrentItem() == null) {
            return;
        }
        Intent intent = serviceIntent(RemoteActions.ACTION_START_SERVICE);
        intent.putExtra(RemoteActions.ACTION_EXTRA_SEEK_POSITION, seekPosition);
        intent.putExtra(RemoteActions.ACTION_EXTRA_START_PAUSED, startPaused);
        getApplication().startService(intent);
    }

    public void invokePausePlay() {
        sendAction(RemoteActions.ACTION_PLAY_PAUSE);
    }

    public void invokeNext() {
        sendAction(RemoteActions.ACTION_NEXT);
    }

    public void invokePrevious() {
        sendAction(RemoteActions.ACTION_PREVIOUS);
    }

    public void invokeStop() {
        sendAction(RemoteActions.ACTION_STOP);
    }

    public void invokeSeekStarted() {
        sendAction(RemoteActions.ACTION_SEEK_STARTED);
    }

    public void invokeSeekEnded(long seekPosition) {
        Intent intent = serviceIntent(RemoteActions.ACTION_SEEK_ENDED);
        intent.putExtra(RemoteActions.ACTION_EXTRA_SEEK_POSITION, seekPosition);
        getApplication().startService(intent);
    }

    /** A command is only sent to a service that plays or has played; a stopped one is not started for it. */
    private void sendAction(String action) {
        if (currentPlaybackState != PlaylistServiceCore.PlaybackState.STOPPED) {
            getApplication().startService(serviceIntent(action));
        }
    }

    private Intent serviceIntent(String action) {
        Intent intent = new Intent(getApplication(), getMediaServiceClass());
        intent.setAction(action);
        return intent;
    }

    public void registerPlaylistListener(PlaylistListener<I> listener) {
        if (!playlistListeners.contains(listener)) {
            playlistListeners.add(listener);
        }
    }

    public void unRegisterPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.remove(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        if (!progressListeners.contains(listener)) {
            progressListeners.add(listener);
        }
    }

    public void unRegisterProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    public VideoPlayerApi getVideoPlayer() {
        return videoPlayer;
    }

    public void setVideoPlayer(VideoPlayerApi videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    // Events from the service.

    @Override
    public boolean onPlaylistItemChanged(I currentItem, boolean hasNext, boolean hasPrevious) {
        for (PlaylistListener<I> listener : playlistListeners) {
            listener.onPlaylistItemChanged(currentItem, hasNext, hasPrevious);
        }
        return true;
    }

    @Override
    public boolean onPlaybackStateChanged(PlaylistServiceCore.PlaybackState playbackState) {
        currentPlaybackState = playbackState;
        for (PlaylistListener<I> listener : playlistListeners) {
            listener.onPlaybackStateChanged(playbackState);
        }
        return true;
    }

    @Override
    public boolean onProgressUpdated(MediaProgress mediaProgress) {
        for (ProgressListener listener : progressListeners) {
            listener.onProgressUpdated(mediaProgress);
        }
        return true;
    }
}
