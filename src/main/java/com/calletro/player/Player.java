/*
 * Runs one playback queue per activity. onCreate reads the playables and times from the intent
 * extras. playCurrent then does one of three things: it asks a PlayerLoader for a playable that
 * has no URL, hands the playable to the cast session, or gives its URL to the VideoView. When the
 * video is prepared it seeks and starts; the completion callback or the end-time poll then calls
 * playNext, which moves currentIndex on or, after the last playable, finishes with RESULT_OK. Load
 * and playback errors show a toast and close the player.
 */
package com.calletro.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.controller.PlayerLoader;
import com.calletro.google.cast.CastManager;
import com.calletro.model.APChannel;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.player.defaultplayer.gmf.view.VideoCellView;
import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The fullscreen player: plays its playables one after the other with Android's VideoView, from a
 * resume position or start time up to an optional end time (all in milliseconds). A playable that
 * has only its CMS id is loaded first. With a connected cast session the playable is cast instead.
 */
public class Player extends FragmentActivity implements PlayerLoaderI {

    private static final String TAG = "Player";
    /**
     * Extra keys shared by startPlayerActivity and onCreate; the playables travel as an ArrayList
     * of Serializable.
     */
    private static final String EXTRA_PLAYABLES = "player_playables";
    private static final String EXTRA_START_TIME = "player_start_time";
    private static final String EXTRA_END_TIME = "player_end_time";
    private static final String EXTRA_POSITION = "player_position";

    /**
     * Main-thread handler that runs the endTimeCheck polls.
     */
    private final Handler handler = new Handler();
    private ArrayList<Playable> playables = new ArrayList<Playable>();
    /**
     * Index into playables of the one playing or loading; only playNext moves it forward.
     */
    private int currentIndex;
    /**
     * Milliseconds from the extras; startTime and position are zeroed in onVideoPrepared after
     * their first use.
     */
    private int startTime;
    /**
     * Milliseconds, 0 meaning play to the end; playNext clears it, so it can only cut the first
     * playable.
     */
    private int endTime;
    private int position;
    /**
     * Where onPause stopped a playing video, for onResume to seek back to; 0 means nothing to
     * resume.
     */
    private int pausedPosition;
    private VideoView videoView;
    private ProgressBar progressBar;
    /**
     * Stays null when no receiver app id is set or the cast setup threw, and playCurrent then
     * always plays locally.
     */
    private CastManager castManager;

    /**
     * These overloads wrap one playable in an array and set each unused time to 0: from the start,
     * to the end, no resume position.
     */
    public static void startPlayerActivity(Context context, Playable playable, int requestCode) {
        startPlayerActivity(context, new Playable[]{playable}, requestCode, 0, 0, 0);
    }

    public static void startPlayerActivity(Context context, Playable playable, int requestCode, int position) {
        startPlayerActivity(context, new Playable[]{playable}, requestCode, 0, 0, position);
    }

    public static void startPlayerActivity(Context context, Playable playable, int requestCode, int startTime, int endTime) {
        startPlayerActivity(context, new Playable[]{playable}, requestCode, startTime, endTime, 0);
    }

    public static void startPlayerActivity(Context context, Playable[] playables, int requestCode) {
        startPlayerActivity(context, playables, requestCode, 0, 0, 0);
    }

    /**
     * Opens the player class APDynamicConfiguration gives for the first playable. The playables
     * travel as Serializable. From an Activity the player opens for a result under requestCode; a
     * negative code (-777) asks for no result, which a FragmentActivity refuses as a request code.
     */
    public static void startPlayerActivity(Context context, Playable[] playables, int requestCode, int startTime, int endTime, int position) {
        // Each Playable must also be Serializable or this cast throws, and the array must not be
        // empty, because playables[0] picks the player class.
        ArrayList<Serializable> list = new ArrayList<Serializable>();
        for (Playable playable : playables) {
            list.add((Serializable) playable);
        }
        Intent intent = new Intent(context, APDynamicConfiguration.getPlayerClass(playables[0]));
        intent.putExtra(EXTRA_PLAYABLES, list);
        intent.putExtra(EXTRA_START_TIME, startTime);
        intent.putExtra(EXTRA_END_TIME, endTime);
        intent.putExtra(EXTRA_POSITION, position);
        OSUtil.startActivity(context, intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar and keeps the display from turning off while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoView = setFullscreenVideoView(this);
        // The spinner sits centred over the video in the same frame; playCurrent shows it and
        // onVideoPrepared hides it.
        progressBar = new ProgressBar(this);
        ((FrameLayout) videoView.getParent()).addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                onVideoPrepared();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                APLogger.error(TAG, "playback error " + what + "/" + extra);
                showMediaErroDialog();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and skip ahead to the next playable.
                return true;
            }
        });

        Intent intent = getIntent();
        ArrayList<?> list = (ArrayList<?>) intent.getSerializableExtra(EXTRA_PLAYABLES);
        if (list != null) {
            for (Object playable : list) {
                playables.add((Playable) playable);
            }
        }
        startTime = intent.getIntExtra(EXTRA_START_TIME, 0);
        endTime = intent.getIntExtra(EXTRA_END_TIME, 0);
        position = intent.getIntExtra(EXTRA_POSITION, 0);
        // With no playables there is nothing to play, so the activity closes before any cast
        // setup.
        if (playables.isEmpty()) {
            finish();
            return;
        }

        // Inline players stop playing under the fullscreen one.
        APMessageBroker.getInstance().fireNotificationsByType(VideoCellView.PAUSE_INLINE_PLAYERS, null);

        // A constructor failure is logged and leaves castManager null, so playback falls back to
        // the VideoView.
        if (CastManager.getReceiverAppId() != null) {
            try {
                castManager = new CastManager(this, getLifecycle());
            } catch (Exception e) {
                APLogger.error(TAG, "cast is not available", e);
            }
        }
        playCurrent();
    }

    /**
     * A VideoView with media controls on a black frame that fills the activity, set as its content.
     */
    public static VideoView setFullscreenVideoView(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(activity);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        activity.setContentView(root);
        MediaController mediaController = new MediaController(activity);
        // Anchoring places the controller's play, pause and seek bar over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        return videoView;
    }

    private void playCurrent() {
        Playable playable = getPlayable();
        // A playable without a URL is loaded only if it is an APVodItem or APChannel, with the
        // broadcasterId property; the result comes back through onItemLoaded.
        if (StringUtil.isEmpty(playable.getContentVideoURL())) {
            if (playable instanceof APVodItem || playable instanceof APChannel) {
                new PlayerLoader(this, AppData.getProperty("broadcasterId")).loadItem();
            } else {
                showMediaErroDialog();
            }
            return;
        }
        if (castManager != null && castManager.shouldPlayWithCast()) {
            castManager.startCasting(this);
            // The cast session takes over the playable, so the local player closes at once.
            finish();
            return;
        }
        progressBar.setVisibility(ProgressBar.VISIBLE);
        // Preparation runs asynchronously and ends in onVideoPrepared.
        videoView.setVideoURI(Uri.parse(playable.getContentVideoURL()));
    }

    private void onVideoPrepared() {
        progressBar.setVisibility(ProgressBar.GONE);
        // Position wins over startTime: with position 12000 and startTime 5000 the seek goes to
        // 12000, and both are then zeroed so the next item starts at 0.
        int seekTo = position > 0 ? position : startTime;
        position = 0;
        startTime = 0;
        if (seekTo > 0) {
            videoView.seekTo(seekTo);
        }
        videoView.start();
        if (endTime > 0) {
            // Removing before posting keeps a single poll running if prepare fires again.
            handler.removeCallbacks(endTimeCheck);
            handler.post(endTimeCheck);
        }
    }

    /**
     * Ends the segment once the end time is reached.
     */
    private final Runnable endTimeCheck = new Runnable() {
        @Override
        public void run() {
            // The position is checked every 500 ms, so playback can pass the end by up to about
            // half a second. With endTime 30000, a check at 29800 posts again; the next check, at
            // about 30300, pauses and moves on.
            if (videoView.getCurrentPosition() >= endTime) {
                videoView.pause();
                playNext();
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };

    private void playNext() {
        handler.removeCallbacks(endTimeCheck);
        if (currentIndex + 1 < playables.size()) {
            currentIndex++;
            // Later playables play to their own end.
            endTime = 0;
            // Stops the old media before playCurrent sets the next URI.
            videoView.stopPlayback();
            playCurrent();
        } else {
            // RESULT_OK tells a caller waiting for a result that every playable played through; an
            // error closes the player without it.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a video that is playing is remembered. One the user paused keeps pausedPosition at
        // 0, so onResume does not restart it.
        if (videoView.isPlaying()) {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pausedPosition > 0) {
            videoView.seekTo(pausedPosition);
            pausedPosition = 0;
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending endTimeCheck runs so none reaches the VideoView after playback stops.
        handler.removeCallbacksAndMessages(null);
        videoView.stopPlayback();
        super.onDestroy();
    }

    @Override
    public Playable getPlayable() {
        return playables.isEmpty() ? null : playables.get(currentIndex);
    }

    /**
     * Milliseconds; -1 while nothing is prepared.
     */
    public int getDuration() {
        return videoView.getDuration();
    }

    /**
     * Milliseconds.
     */
    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    @Override
    public String getItemId() {
        Playable playable = getPlayable();
        // Only APModel playables carry an id; for any other playable the loader gets null.
        return playable instanceof APModel ? ((APModel) playable).getId() : null;
    }

    @Override
    public void onItemLoaded(final Playable playable) {
        // Moves to the UI thread because the loader may call back from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A loaded item that still has no URL ends in the error toast instead of another
                // load.
                if (StringUtil.isEmpty(playable.getContentVideoURL())) {
                    showMediaErroDialog();
                    return;
                }
                // The loaded playable replaces the placeholder, so playCurrent now takes the cast
                // or VideoView path.
                playables.set(currentIndex, playable);
                playCurrent();
            }
        });
    }

    @Override
    public void showMediaErroDialog() {
        // Both the loader and the VideoView error listener call this, so the toast and finish are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Player.this, "Error playing the video", Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
}
