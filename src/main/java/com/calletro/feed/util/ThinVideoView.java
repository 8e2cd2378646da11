/*
 * Wraps a VideoView in a frame so that feed videos can be played by url with the standard media
 * controls. playItem sets a prepared listener before setting the url and starting, so the
 * MediaPlayer reaches the owning fragment once it is ready. setFragment must be called before that
 * point for the handoff to happen.
 */
package com.calletro.feed.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.calletro.feed.fragments.CombinedFeedItemFragment;

/**
 * A plain video player for feed videos: a centred VideoView with media controls. Once a video is
 * prepared its player is handed to the owning CombinedFeedItemFragment.
 */
public class ThinVideoView extends FrameLayout {

    private final VideoView videoView;
    /**
     * Stays null until setFragment is called; only a CombinedFeedItemFragment is given the player.
     */
    private Fragment fragment;

    public ThinVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setMediaController(new MediaController(context));
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public void playItem(String url) {
        // The listener is set before setVideoURI so that it is already in place when preparation
        // finishes.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (fragment instanceof CombinedFeedItemFragment) {
                    ((CombinedFeedItemFragment) fragment).setMediaPlayer(mp);
                }
            }
        });
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    public void setVideoCompletionListener(MediaPlayer.OnCompletionListener listener) {
        videoView.setOnCompletionListener(listener);
    }
}
