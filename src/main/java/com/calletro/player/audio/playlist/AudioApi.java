/*
 * Adapts ExoMedia's AudioPlayer to playlist-core's AudioPlayerApi so the playlist service can
 * drive it. Each control and query call goes straight to the wrapped player under ExoMedia's own
 * name. Each status listener is wrapped so that ExoMedia's callbacks reach it with this adapter as
 * the player argument.
 */
package com.calletro.player.audio.playlist;

import android.content.Context;
import android.net.Uri;

import com.devbrackets.android.exomedia.AudioPlayer;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.playlistcore.api.AudioPlayerApi;
import com.devbrackets.android.playlistcore.listener.MediaStatusListener;

/**
 * The playlist service's audio player, backed by an ExoMedia AudioPlayer.
 */
public class AudioApi implements AudioPlayerApi {

    /**
     * The wrapped player; the adapter keeps no state of its own beyond it.
     */
    private final AudioPlayer audioPlayer;

    public AudioApi(AudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    @Override
    public boolean isPlaying() {
        return audioPlayer.isPlaying();
    }

    /**
     * play maps to start and stop maps to stopPlayback, ExoMedia's names for these steps.
     */
    @Override
    public void play() {
        audioPlayer.start();
    }

    @Override
    public void pause() {
        audioPlayer.pause();
    }

    @Override
    public void stop() {
        audioPlayer.stopPlayback();
    }

    @Override
    public void reset() {
        audioPlayer.reset();
    }

    @Override
    public void release() {
        audioPlayer.release();
    }

    @Override
    public void setVolume(float left, float right) {
        audioPlayer.setVolume(left, right);
    }

    @Override
    public void seekTo(long milliseconds) {
        audioPlayer.seekTo(milliseconds);
    }

    @Override
    public long getCurrentPosition() {
        return audioPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return audioPlayer.getDuration();
    }

    @Override
    public int getBufferedPercent() {
        return audioPlayer.getBufferPercentage();
    }

    @Override
    public void setStreamType(int streamType) {
        audioPlayer.setAudioStreamType(streamType);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        audioPlayer.setWakeMode(context, mode);
    }

    /**
     * The context is not used, because ExoMedia's setDataSource takes only the URI.
     */
    @Override
    public void setDataSource(Context context, Uri uri) {
        audioPlayer.setDataSource(uri);
    }

    /**
     * Preparation ends in the listener set through setOnMediaPreparedListener.
     */
    @Override
    public void prepareAsync() {
        audioPlayer.prepareAsync();
    }

    @Override
    public void setOnMediaPreparedListener(final MediaStatusListener listener) {
        // ExoMedia's callbacks carry no player, so each wrapper passes this adapter, and the
        // listener gets the AudioPlayerApi it was set on.
        audioPlayer.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                listener.onPrepared(AudioApi.this);
            }
        });
    }

    @Override
    public void setOnMediaSeekCompletionListener(final MediaStatusListener listener) {
        audioPlayer.setOnSeekCompletionListener(new OnSeekCompletionListener() {
            @Override
            public void onSeekComplete() {
                listener.onSeekComplete(AudioApi.this);
            }
        });
    }

    @Override
    public void setOnMediaCompletionListener(final MediaStatusListener listener) {
        audioPlayer.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                listener.onCompletion(AudioApi.this);
            }
        });
    }

    @Override
    public void setOnMediaErrorListener(final MediaStatusListener listener) {
        audioPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                // The exception is not passed on, and the listener's return value becomes
                // ExoMedia's answer on whether the error was handled.
                return listener.onError(AudioApi.this);
            }
        });
    }
}
