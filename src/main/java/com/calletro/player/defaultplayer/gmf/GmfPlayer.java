/*
 * Plays one VideoInfo inline. The constructor adds a full-size VideoView and then a
 * PlaybackControlLayer on top of it to the cell, and start() loads the URL. The prepared and
 * completion callbacks keep the play/pause button in step with the view, and prepare mutes the
 * player unless the VideoInfo asks for audio. Fullscreen is a handoff: the fullscreen button
 * pauses, sets inFullscreen and passes the position to the callback, and onScreenFocused later
 * clears the flag and reports the return. release() stops playback and takes both views out of the
 * cell.
 */
package com.calletro.player.defaultplayer.gmf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.calletro.player.defaultplayer.gmf.layeredvideo.PlaybackControlLayer;
import com.calletro.player.defaultplayer.gmf.model.VideoInfo;
import com.calletro.player.defaultplayer.gmf.view.VideoCellView;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.APLogger;
import com.calletro.util.StringUtil;

/**
 * Inline player: plays a VideoInfo with Android's VideoView inside a VideoCellView, under a
 * PlaybackControlLayer.
 */
public class GmfPlayer {

    private static final String TAG = "GmfPlayer";

    private final VideoCellView cellView;
    private final VideoInfo videoInfo;
    private final String imaAdUrl;
    private final Playable playable;
    private final VideoView videoView;
    private final PlaybackControlLayer controlLayer;
    private PlaybackControlLayer.FullscreenCallback fullscreenCallback;
    private boolean inFullscreen;

    public GmfPlayer(Activity activity, VideoCellView cellView, VideoInfo videoInfo, String imaAdUrl, Playable playable) {
        this.cellView = cellView;
        this.videoInfo = videoInfo;
        this.imaAdUrl = imaAdUrl;
        this.playable = playable;

        videoView = new VideoView(activity);
        // Added before the control layer, so in the FrameLayout the controls draw over the video.
        cellView.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Muting happens at prepare, so with startWithAudio false even an auto-played
                // video starts silent.
                if (!GmfPlayer.this.videoInfo.isStartWithAudio()) {
                    mp.setVolume(0f, 0f);
                }
                // controlLayer is assigned later in the constructor, but this callback only fires
                // after setVideoURI in start(), by which time the field is set.
                GmfPlayer.this.controlLayer.updatePlayPauseButton();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                GmfPlayer.this.controlLayer.updatePlayPauseButton();
            }
        });

        // The VideoView itself is the MediaPlayerControl that the layer's play/pause button
        // drives.
        controlLayer = new PlaybackControlLayer(activity, videoView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFullscreen();
            }
        });
        cellView.addView(controlLayer);
    }

    public void setFullscreenCallback(PlaybackControlLayer.FullscreenCallback fullscreenCallback) {
        this.fullscreenCallback = fullscreenCallback;
    }

    public void addActionButton(Drawable icon, String label, View.OnClickListener listener) {
        controlLayer.addActionButton(icon, label, listener);
    }

    /**
     * Loads the video; it plays as soon as it is ready when the VideoInfo says auto play. There is
     * no ad player behind the inline player, so a preroll ad URL is not played.
     */
    public void start() {
        if (StringUtil.isNotEmpty(imaAdUrl)) {
            APLogger.debug(TAG, "No inline ad player; preroll skipped for " + playable.getPlayableName());
        }
        videoView.setVideoURI(Uri.parse(videoInfo.getUrl()));
        if (videoInfo.isAutoPlay()) {
            // At this point the video is not yet prepared, so VideoView records the start and
            // begins once it is prepared. The button updated inside play() still shows "Play"
            // until the prepared callback refreshes it.
            play();
        }
    }

    public void play() {
        videoView.start();
        controlLayer.updatePlayPauseButton();
    }

    public void pause() {
        videoView.pause();
        controlLayer.updatePlayPauseButton();
    }

    public void release() {
        videoView.stopPlayback();
        // Nothing adds the views back, so a released player is not started again in this cell.
        cellView.removeView(videoView);
        cellView.removeView(controlLayer);
    }

    /**
     * An inactive player shows no controls.
     */
    public void setActive(boolean active) {
        controlLayer.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * @param position milliseconds
     */
    public void setPlaybackPosition(int position) {
        videoView.seekTo(position);
    }

    private void goToFullscreen() {
        // Pausing first keeps the inline video from playing behind the fullscreen one, and the
        // position handed over is the paused position.
        pause();
        if (fullscreenCallback != null) {
            // Set only when there is a callback, so onScreenFocused reports a return only for a
            // handoff that was actually made.
            inFullscreen = true;
            fullscreenCallback.onGoToFullscreen(videoView.getCurrentPosition());
        }
    }

    /**
     * Called when the inline video's screen has the focus again.
     */
    public void onScreenFocused() {
        // Focus can come back for other reasons too; the flag makes only the first focus gain
        // after a fullscreen handoff report a return.
        if (inFullscreen) {
            inFullscreen = false;
            fullscreenCallback.onReturnFromFullscreen(true);
        }
    }
}
