// Stand-in for playlistcore 1.x MediaControlsHelper: a media session that shows the item on the lock
// screen and sends media button presses to the playlist service.
package com.devbrackets.android.playlistcore.helper;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.devbrackets.android.playlistcore.service.RemoteActions;

public class MediaControlsHelper {
    protected Context context;
    protected Class<? extends Service> mediaServiceClass;
    protected MediaSessionCompat mediaSession;

    public MediaControlsHelper(Context context, Class<? extends Service> mediaServiceClass) {
        this.context = context;
        this.mediaServiceClass = mediaServiceClass;
        mediaSession = new MediaSessionCompat(context, "PlaylistCore.MediaControlsHelper");
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                send(RemoteActions.ACTION_PLAY_PAUSE);
            }

            @Override
            public void onPause() {
                send(RemoteActions.ACTION_PLAY_PAUSE);
            }

            @Override
            public void onSkipToNext() {
                send(RemoteActions.ACTION_NEXT);
            }

            @Override
            public void onSkipToPrevious() {
                send(RemoteActions.ACTION_PREVIOUS);
            }

            @Override
            public void onStop() {
                send(RemoteActions.ACTION_STOP);
            }
        });
    }

    private void send(String action) {
        context.startService(new Intent(context, mediaServiceClass).setAction(action));
    }

    public void release() {
        mediaSession.release();
    }

    public void update(String title, String album, String artist, Bitmap mediaArtwork, NotificationHelper.NotificationMediaState notificationMediaState) {
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, album)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, mediaArtwork)
                .build());
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP;
        if (notificationMediaState.isNextEnabled()) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        if (notificationMediaState.isPreviousEnabled()) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(actions)
                .setState(notificationMediaState.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED,
                        PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
        mediaSession.setActive(true);
    }
}
