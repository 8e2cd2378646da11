/*
 * Adapts a VideoView to the playlist library's VideoPlayerApi. Playback calls go straight to the
 * view, and the MediaPlayer the view prepares is captured in its prepared callback. Volume is
 * remembered until that player exists. The seek-completion listener is attached at that same
 * moment, so both must be set before preparation ends to take effect for that item. Stop, reset
 * and release each end playback and drop the captured player.
 */
package com.calletro.player.audio.playlist;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.devbrackets.android.playlistcore.api.VideoPlayerApi;
import com.devbrackets.android.playlistcore.listener.MediaStatusListener;

/**
 * The playlist service's video player, backed by a VideoView on screen. The service plays video
 * items in it once it is set as the playlist manager's video player.
 */
public class VideoApi implements VideoPlayerApi {

    private final VideoView videoView;
    /**
     * Non-null only from the prepared callback until the next stop, reset or release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Separates "never set" from a set volume of 0, so an unset volume leaves the player at its
     * default instead of muting it.
     */
    private boolean volumeSet;
    private float leftVolume;
    private float rightVolume;

    public VideoApi(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void play() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void stop() {
        videoView.stopPlayback();
        // Dropped because stopPlayback releases the player, so a later setVolume only records the
        // values and does not call into a released MediaPlayer.
        mediaPlayer = null;
    }

    @Override
    public void reset() {
        videoView.stopPlayback();
        mediaPlayer = null;
    }

    @Override
    public void release() {
        videoView.stopPlayback();
        mediaPlayer = null;
    }

    /**
     * Applied to the video's player once it is prepared.
     */
    @Override
    public void setVolume(float left, float right) {
        volumeSet = true;
        leftVolume = left;
        rightVolume = right;
        // Before preparation the values wait in the fields; for example, setVolume(0.5f, 0.5f)
        // followed by a prepare gives the player 0.5 on both channels in onPrepared.
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public void seekTo(long milliseconds) {
        videoView.seekTo((int) milliseconds);
    }

    @Override
    public long getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public int getBufferedPercent() {
        return videoView.getBufferPercentage();
    }

    @Override
    public void setDataSource(Uri uri) {
        videoView.setVideoURI(uri);
    }

    @Override
    public void setOnMediaPreparedListener(final MediaStatusListener listener) {
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Captured here because VideoView hands out its MediaPlayer only through this
                // callback.
                mediaPlayer = mp;
                if (volumeSet) {
                    mp.setVolume(leftVolume, rightVolume);
                }
                // Reads the field at prepare time, so only a seek listener set before this point
                // reaches this player; a null field attaches none.
                mp.setOnSeekCompleteListener(seekCompleteListener);
                // Runs after the volume and seek listener are in place, so the service is told
                // about a fully set up player.
                listener.onPrepared(VideoApi.this);
            }
        });
    }

    /**
     * Held until the next prepare installs it on the new MediaPlayer.
     */
    private MediaPlayer.OnSeekCompleteListener seekCompleteListener;

    @Override
    public void setOnMediaSeekCompletionListener(final MediaStatusListener listener) {
        seekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(VideoApi.this);
            }
        };
    }

    @Override
    public void setOnMediaCompletionListener(final MediaStatusListener listener) {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(VideoApi.this);
            }
        });
    }

    @Override
    public void setOnMediaErrorListener(final MediaStatusListener listener) {
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The listener's return value tells VideoView whether the error was handled; false
                // lets VideoView go on with its own error handling.
                return listener.onError(VideoApi.this);
            }
        });
    }
}
