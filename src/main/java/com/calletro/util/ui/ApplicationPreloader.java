package com.calletro.util.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.calletro.model.APAccount;
import com.calletro.util.APLogger;

/**
 * The intro's preloader view. It plays the intro video over the splash, and once the intro has
 * loaded the account's data it runs the preloading step and tells the listener when it starts
 * and finishes; the account has nothing further to preload here.
 */
public class ApplicationPreloader extends FrameLayout {

    private static final String TAG = "ApplicationPreloader";

    private PreloaderListener listener;
    private APAccount account;
    private VideoView introView;

    public ApplicationPreloader(Context context) {
        super(context);
    }

    public ApplicationPreloader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(PreloaderListener listener) {
        this.listener = listener;
    }

    public void setAPAccount(APAccount account) {
        this.account = account;
    }

    /**
     * Plays the video; when it ends, or fails to play, the video is removed and the listener hears
     * onIntroVideoFinished.
     */
    public void showIntro(Uri uri) {
        introView = new VideoView(getContext());
        addView(introView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        introView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onIntroEnded();
            }
        });
        introView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                APLogger.error(TAG, "intro video failed: " + what + "/" + extra);
                onIntroEnded();
                return true;
            }
        });
        introView.setVideoURI(uri);
        introView.start();
    }

    private void onIntroEnded() {
        if (introView != null) {
            introView.setVisibility(View.GONE);
            removeView(introView);
            introView = null;
        }
        if (listener != null) {
            listener.onIntroVideoFinished();
        }
    }

    /**
     * Runs the preloading for the account on the UI thread, between onPreloaderStart and
     * onPreloaderFinish.
     */
    public void loadView() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPreloaderStart();
                    listener.onPreloaderFinish();
                }
            }
        });
    }
}
