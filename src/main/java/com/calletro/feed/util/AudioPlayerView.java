/*
 * One image button drives one lazily created MediaPlayer. The first tap with a url builds the
 * player and prepares it asynchronously, and the prepared callback starts playback. Later taps
 * toggle between start and pause while swapping the play and pause icons. The player and its
 * prepared flag are shared state: an error, or detaching from the window, releases the player and
 * clears both, so the next tap builds a fresh one.
 */
package com.calletro.feed.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;

/**
 * A play/pause button (id play_btn) that streams one audio url.
 */
public class AudioPlayerView extends LinearLayout {

    private final ImageView playButton;
    private Drawable mPlayIcon;
    private Drawable mPauseIcon;
    private String url;
    private MediaPlayer mediaPlayer;
    /**
     * Set only by the prepared callback; it tells a later tap that start() can be called directly.
     */
    private boolean prepared;

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new ImageView(context);
        // Gives the button the app's play_btn resource id, so it can be looked up by that id.
        playButton.setId(OSUtil.getResourceId("play_btn"));
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playOrPause();
            }
        });
    }

    public void setmPlayIcon(Drawable playIcon) {
        this.mPlayIcon = playIcon;
        playButton.setImageDrawable(playIcon);
    }

    public void setmPauseIcon(Drawable pauseIcon) {
        this.mPauseIcon = pauseIcon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Starts the audio (preparing it the first time) or pauses it when playing. */
    public void playOrPause() {
        // A playing player is paused before the url is checked, so pausing still works after
        // setUrl(null).
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageDrawable(mPlayIcon);
            return;
        }
        if (url == null) {
            return;
        }
        // The pause icon is shown before preparing, so the tap gets feedback while the stream
        // starts.
        playButton.setImageDrawable(mPauseIcon);
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
            return;
        }
        // A player that exists but is still preparing gets no second prepare; its prepared
        // callback will start it.
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playButton.setImageDrawable(mPlayIcon);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                APLogger.error("AudioPlayerView", "cannot play " + url + ": error " + what + "/" + extra);
                mp.release();
                // The fields are cleared only when the failing player is still the current one. An
                // error from an older, released instance therefore does not discard a newer
                // player.
                if (mp == mediaPlayer) {
                    mediaPlayer = null;
                    prepared = false;
                    playButton.setImageDrawable(mPlayIcon);
                }
                return true;
            }
        });
        // setDataSource can throw for a bad url. The catch releases the half-built player and
        // restores the play icon, so the next tap tries again from scratch.
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            APLogger.error("AudioPlayerView", "cannot play " + url + ": " + e.getMessage());
            mediaPlayer.release();
            mediaPlayer = null;
            playButton.setImageDrawable(mPlayIcon);
        }
    }

    /** Pauses the audio when it plays; otherwise does nothing. */
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Delegates to playOrPause, which takes its pause branch because the player is
            // playing.
            playOrPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing here stops the stream when the view leaves the window. Resetting prepared
        // makes the next tap build and prepare a new player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }
}
