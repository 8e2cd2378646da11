/*
 * Plays one audio URI at a time through a single static MediaPlayer that the service and its
 * static helpers share. launchService enqueues work carrying the URI. onHandleWork resets the
 * shared player, sets the source and prepares it asynchronously, and the prepared listener sets
 * the prepared flag and starts playback. showMediaPlayer enqueues that work and attaches a
 * MediaController whose controls call straight into the same player. isPlaying and pausePlayer
 * therefore act on whatever was last prepared.
 */
package com.calletro.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.JobIntentService;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

public class AudioPlayerService extends JobIntentService {

    /**
     * Created lazily by getMediaPlayer and kept in a static field, so every service instance and
     * every static caller uses the same player.
     */
    private static MediaPlayer mediaPlayer;
    /**
     * Volatile because onHandleWork and the prepared callback write it, while the controller's
     * getDuration reads it from the UI thread.
     */
    private static volatile boolean prepared;


    @Override
    public void onCreate() {
        super.onCreate();
        // Makes sure the shared player exists before onHandleWork touches it.
        mediaPlayer = getMediaPlayer();

    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            // The shared player takes a data source only while it is idle, so it is reset first to
            // accept a new request after it has been prepared.
            prepared = false;
            mediaPlayer.reset();
            // An IOException or IllegalStateException from these calls is only printed, which
            // leaves prepared false and nothing playing.
            mediaPlayer.setDataSource(intent.getStringExtra("audioUri"));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                prepared = true;
                mediaPlayer.start();
            });
            // prepareAsync returns at once, so onHandleWork ends before playback begins; the
            // listener above starts playback once the player is ready.
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public static void launchService(Context context, String mediaUri) {
        // The URI travels as the audioUri extra, which onHandleWork reads back. Job id 1002 keeps
        // this work apart from the other services' queues.
        Intent intent = new Intent(context, AudioPlayerService.class);
        intent.putExtra("audioUri", mediaUri);
        // A JobIntentService gets its work enqueued; a plain startService queues nothing on API 26+.
        enqueueWork(context, AudioPlayerService.class, 1002, intent);

    }

    /**
     * Every static control goes through this method, so none of them sees a null player, even
     * before onCreate has run.
     */
    private static MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();
        return mediaPlayer;
    }


    /**
     * Starts playback of mediaUri and shows a controller anchored to anchorView. The anchor is
     * made invisible so the controller takes its place. The back key casts context to Activity and
     * finishes it, so context must be an Activity.
     */
    public static void showMediaPlayer(final Context context, String mediaUri, final View anchorView) {
        final MediaController mediaController = new MediaController(context) {
            @Override
            public void hide() {
                super.show();
            }

            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    ((Activity) context).finish();
                }
                return super.dispatchKeyEvent(event);
            }
        };
        AudioPlayerService.launchService(context, mediaUri);
        // Each control delegates to the shared player. Duration reads 0 until the prepared
        // callback has run, buffer percentage is always 0, and both seek directions are reported
        // as unavailable.
        mediaController.setMediaPlayer(new MediaController.MediaPlayerControl() {
            @Override
            public void start() {
                getMediaPlayer().start();
            }

            @Override
            public void pause() {
                getMediaPlayer().pause();
            }

            @Override
            public int getDuration() {
                return prepared ? getMediaPlayer().getDuration() : 0;
            }

            @Override
            public int getCurrentPosition() {
                return getMediaPlayer().getCurrentPosition();
            }

            @Override
            public void seekTo(int pos) {
                getMediaPlayer().seekTo(pos);
            }

            @Override
            public boolean isPlaying() {
                return getMediaPlayer().isPlaying();
            }

            @Override
            public int getBufferPercentage() {
                return 0;
            }

            @Override
            public boolean canPause() {
                return true;
            }

            @Override
            public boolean canSeekBackward() {
                return false;
            }

            @Override
            public boolean canSeekForward() {
                return false;
            }

            @Override
            public int getAudioSessionId() {
                return getMediaPlayer().getAudioSessionId();
            }
        });
        mediaController.setAnchorView(anchorView);
        anchorView.setVisibility(View.INVISIBLE);
        mediaController.show();
    }


    /**
     * These act on the shared player no matter which call started it.
     */
    public static boolean isPlaying() {
        return getMediaPlayer().isPlaying();
    }

    public static void pausePlayer() {
        getMediaPlayer().pause();
    }
}
