/*
 * Plays the URI passed as an intent extra in a full-screen VideoView, and finishes on completion,
 * on error or when no URI was given. On pause it records the position only if the video was
 * playing, and on resume it seeks back there and starts again. A video the user had paused before
 * leaving therefore stays paused when the screen comes back.
 */
package com.calletro.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.calletro.player.Player;
import com.calletro.util.OSUtil;

/**
 * A bare fullscreen player for one video URI (no playable, ads or cast). It closes when the video
 * ends or fails.
 */
public class APThinPlayerActivity extends Activity {

    private static final String EXTRA_VIDEO_URI = "video_uri";

    private VideoView videoView;
    /**
     * Playback position in ms saved by onPause; 0 means there is nothing to restore, so a position
     * of exactly 0 is never resumed.
     */
    private int pausedPosition;

    public static void launchActivity(Context context, Uri videoUri) {
        Intent intent = new Intent(context, APThinPlayerActivity.class);
        intent.putExtra(EXTRA_VIDEO_URI, videoUri);
        OSUtil.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = Player.setFullscreenVideoView(this);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish();
                // Returning true reports the error as handled, so the completion listener is not
                // called as well.
                return true;
            }
        });

        Uri videoUri = getIntent().getParcelableExtra(EXTRA_VIDEO_URI);
        if (videoUri == null) {
            finish();
            return;
        }
        videoView.setVideoURI(videoUri);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value is cleared once used, so a later resume after a pause while stopped does not
        // jump back again.
        if (pausedPosition > 0) {
            videoView.seekTo(pausedPosition);
            pausedPosition = 0;
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the player when the screen goes away, whether the video ended or the user left.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
