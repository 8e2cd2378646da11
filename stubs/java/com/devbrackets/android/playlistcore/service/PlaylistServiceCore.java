// Stand-in for playlistcore 1.x PlaylistServiceCore: the service that plays the playlist manager's
// current item through the audio player api, reports state and progress back to the manager, and
// handles the RemoteActions intents and audio focus.
package com.devbrackets.android.playlistcore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.devbrackets.android.playlistcore.api.AudioPlayerApi;
import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.api.VideoPlayerApi;
import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.listener.MediaStatusListener;
import com.devbrackets.android.playlistcore.manager.BasePlaylistManager;
import com.devbrackets.android.playlistcore.manager.IPlaylistItem;

public abstract class PlaylistServiceCore<I extends IPlaylistItem, M extends BasePlaylistManager<I>> extends Service
        implements MediaStatusListener, AudioManager.OnAudioFocusChangeListener {

    public enum PlaybackState {
        RETRIEVING, PREPARING, PLAYING, PAUSED, SEEKING, STOPPED, ERROR
    }

    private static final long PROGRESS_INTERVAL = 1000;

    protected AudioPlayerApi audioPlayer;
    protected MediaPlayerApi currentMediaPlayer;
    protected I currentPlaylistItem;
    protected PlaybackState currentState = PlaybackState.STOPPED;
    protected long seekToPosition = -1;
    protected boolean immediatelyPause = false;
    protected boolean pausedForSeek = false;
    protected boolean pausedForFocusLoss = false;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressPoll = new Runnable() {
        @Override
        public void run() {
            if (currentMediaPlayer != null && getPlaylistManager() != null) {
                getPlaylistManager().onProgressUpdated(new MediaProgress(currentMediaPlayer.getCurrentPosition(),
                        currentMediaPlayer.getBufferedPercent(), currentMediaPlayer.getDuration()));
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    protected abstract float getAudioDuckVolume();

    protected abstract M getPlaylistManager();

    protected abstract AudioPlayerApi getNewAudioPlayer();

    protected abstract void setupAsForeground();

    protected abstract void updateNotification();

    protected abstract void updateRemoteViews();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onServiceCreate();
    }

    protected void onServiceCreate() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        if (RemoteActions.ACTION_START_SERVICE.equals(intent.getAction())) {
            seekToPosition = intent.getLongExtra(RemoteActions.ACTION_EXTRA_SEEK_POSITION, -1);
            immediatelyPause = intent.getBooleanExtra(RemoteActions.ACTION_EXTRA_START_PAUSED, false);
            startItemPlayback();
        } else {
            handleRemoteAction(intent.getAction(), intent.getExtras());
        }
        return START_NOT_STICKY;
    }

    /** @return true when the action was one of the RemoteActions */
    protected boolean handleRemoteAction(String action, Bundle extras) {
        if (RemoteActions.ACTION_PLAY_PAUSE.equals(action)) {
            performPlayPause();
        } else if (RemoteActions.ACTION_NEXT.equals(action)) {
            performNext();
        } else if (RemoteActions.ACTION_PREVIOUS.equals(action)) {
            performPrevious();
        } else if (RemoteActions.ACTION_STOP.equals(action)) {
            performStop();
        } else if (RemoteActions.ACTION_SEEK_STARTED.equals(action)) {
            performSeekStarted();
        } else if (RemoteActions.ACTION_SEEK_ENDED.equals(action)) {
            performSeekEnded(extras != null ? extras.getLong(RemoteActions.ACTION_EXTRA_SEEK_POSITION, 0) : 0);
        } else {
            return false;
        }
        return true;
    }

    /** Plays the manager's current item from the start (or from seekToPosition). */
    protected void startItemPlayback() {
        M manager = getPlaylistManager();
        currentPlaylistItem = manager != null ? manager.getCurrentItem() : null;
        if (currentPlaylistItem == null) {
            performStop();
            return;
        }
        manager.onPlaylistItemChanged(currentPlaylistItem, manager.isNextAvailable(), manager.isPreviousAvailable());
        mediaItemChanged(currentPlaylistItem);
        boolean isVideo = (currentPlaylistItem.getMediaType() & BasePlaylistManager.VIDEO) != 0;
        if (!(isVideo && playVideoItem())) {
            playAudioItem();
        }
    }

    /** Called when a new item starts, before it is prepared. */
    protected void mediaItemChanged(I item) {
    }

    protected boolean playAudioItem() {
        if (audioPlayer == null) {
            audioPlayer = getNewAudioPlayer();
            audioPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            audioPlayer.setStreamType(AudioManager.STREAM_MUSIC);
            listenTo(audioPlayer);
        } else {
            audioPlayer.reset();
        }
        return prepare(audioPlayer, getMediaUri());
    }

    /** Plays the item in the manager's video player; false when it has none. */
    protected boolean playVideoItem() {
        VideoPlayerApi videoPlayer = getPlaylistManager().getVideoPlayer();
        if (videoPlayer == null) {
            return false;
        }
        if (audioPlayer != null) {
            audioPlayer.reset();
        }
        listenTo(videoPlayer);
        videoPlayer.setDataSource(getMediaUri());
        currentMediaPlayer = videoPlayer;
        setPlaybackState(PlaybackState.PREPARING);
        return true;
    }

    private Uri getMediaUri() {
        String url = isDownloaded(currentPlaylistItem) ? currentPlaylistItem.getDownloadedMediaUri() : currentPlaylistItem.getMediaUrl();
        return url == null || url.isEmpty() ? null : Uri.parse(url);
    }

    private boolean prepare(AudioPlayerApi player, Uri uri) {
        currentMediaPlayer = player;
        if (uri == null) {
            setPlaybackState(PlaybackState.ERROR);
            return false;
        }
        setPlaybackState(PlaybackState.PREPARING);
        requestAudioFocus();
        player.setDataSource(getApplicationContext(), uri);
        player.prepareAsync();
        return true;
    }

    private void listenTo(MediaPlayerApi player) {
        player.setOnMediaPreparedListener(this);
        player.setOnMediaSeekCompletionListener(this);
        player.setOnMediaCompletionListener(this);
        player.setOnMediaErrorListener(this);
    }

    protected boolean isDownloaded(I item) {
        return false;
    }

    public boolean isPlaying() {
        return currentMediaPlayer != null && currentMediaPlayer.isPlaying();
    }

    protected void performPlayPause() {
        if (currentMediaPlayer == null) {
            return;
        }
        if (isPlaying()) {
            currentMediaPlayer.pause();
            setPlaybackState(PlaybackState.PAUSED);
        } else if (currentState == PlaybackState.PAUSED) {
            requestAudioFocus();
            currentMediaPlayer.play();
            setPlaybackState(PlaybackState.PLAYING);
        }
    }

    /** Plays the next item, or stops at the end of the playlist. */
    protected void performNext() {
        seekToPosition = -1;
        if (getPlaylistManager() != null && getPlaylistManager().next() != null) {
            startItemPlayback();
        } else {
            performStop();
        }
    }

    protected void performPrevious() {
        seekToPosition = -1;
        if (getPlaylistManager() != null && getPlaylistManager().previous() != null) {
            startItemPlayback();
        }
    }

    protected void performStop() {
        if (currentMediaPlayer != null) {
            currentMediaPlayer.stop();
        }
        setPlaybackState(PlaybackState.STOPPED);
        relaxResources();
        stopSelf();
    }

    /** Pauses a playing item while the user seeks; performSeekEnded resumes it. */
    protected void performSeekStarted() {
        if (isPlaying()) {
            pausedForSeek = true;
            currentMediaPlayer.pause();
        }
    }

    protected void performSeekEnded(long newPosition) {
        if (currentMediaPlayer == null) {
            return;
        }
        setPlaybackState(PlaybackState.SEEKING);
        currentMediaPlayer.seekTo(newPosition);
    }

    protected void performOnMediaCompletion() {
        performNext();
        immediatelyPause = false;
    }

    protected void setPlaybackState(PlaybackState state) {
        currentState = state;
        handler.removeCallbacks(progressPoll);
        if (state == PlaybackState.PLAYING) {
            handler.post(progressPoll);
        }
        if (getPlaylistManager() != null) {
            getPlaylistManager().onPlaybackStateChanged(state);
        }
        if (state != PlaybackState.STOPPED) {
            updateNotification();
            updateRemoteViews();
        }
    }

    /** Lets go of the player, audio focus and foreground state. */
    protected void relaxResources() {
        handler.removeCallbacks(progressPoll);
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        currentMediaPlayer = null;
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
        stopForeground(true);
    }

    @Override
    public void onDestroy() {
        relaxResources();
        super.onDestroy();
    }

    private void requestAudioFocus() {
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    // MediaStatusListener

    @Override
    public void onPrepared(MediaPlayerApi player) {
        if (seekToPosition > 0) {
            player.seekTo(seekToPosition);
            seekToPosition = -1;
        }
        setupAsForeground();
        if (immediatelyPause) {
            immediatelyPause = false;
            setPlaybackState(PlaybackState.PAUSED);
        } else {
            player.play();
            setPlaybackState(PlaybackState.PLAYING);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayerApi player) {
        if (currentState != PlaybackState.SEEKING) {
            return;
        }
        if (pausedForSeek) {
            pausedForSeek = false;
            player.play();
        }
        setPlaybackState(player.isPlaying() ? PlaybackState.PLAYING : PlaybackState.PAUSED);
    }

    @Override
    public void onCompletion(MediaPlayerApi player) {
        performOnMediaCompletion();
    }

    @Override
    public boolean onError(MediaPlayerApi player) {
        player.reset();
        setPlaybackState(PlaybackState.ERROR);
        return true;
    }

    // Audio focus: pause on a loss, lower the volume when asked to duck.

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (currentMediaPlayer == null) {
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            currentMediaPlayer.setVolume(1f, 1f);
            if (pausedForFocusLoss) {
                pausedForFocusLoss = false;
                currentMediaPlayer.play();
                setPlaybackState(PlaybackState.PLAYING);
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            currentMediaPlayer.setVolume(getAudioDuckVolume(), getAudioDuckVolume());
        } else if (isPlaying()) {
            pausedForFocusLoss = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
            currentMediaPlayer.pause();
            setPlaybackState(PlaybackState.PAUSED);
        }
    }
}
