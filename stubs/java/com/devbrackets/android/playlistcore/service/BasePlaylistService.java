// Stand-in for playlistcore 1.x BasePlaylistService: the playlist service with its notification and
// media session; subclasses supply the images, icons and click intent.
package com.devbrackets.android.playlistcore.service;

import android.app.PendingIntent;
import android.graphics.Bitmap;

import com.devbrackets.android.playlistcore.helper.MediaControlsHelper;
import com.devbrackets.android.playlistcore.helper.NotificationHelper;
import com.devbrackets.android.playlistcore.manager.BasePlaylistManager;
import com.devbrackets.android.playlistcore.manager.IPlaylistItem;

public abstract class BasePlaylistService<I extends IPlaylistItem, M extends BasePlaylistManager<I>> extends PlaylistServiceCore<I, M> {

    protected NotificationHelper notificationHelper;
    protected MediaControlsHelper mediaControlsHelper;
    protected boolean foregroundSetup;

    protected abstract int getNotificationId();

    protected abstract int getNotificationIconRes();

    /** Icon for the remote views; the stand-in's media session shows none. */
    protected abstract int getRemoteViewIconRes();

    protected abstract PendingIntent getNotificationClickPendingIntent();

    protected abstract Bitmap getDefaultLargeNotificationImage();

    protected Bitmap getDefaultLargeNotificationSecondaryImage() {
        return null;
    }

    protected Bitmap getLargeNotificationImage() {
        return null;
    }

    protected Bitmap getLargeNotificationSecondaryImage() {
        return null;
    }

    protected Bitmap getRemoteViewArtwork() {
        return null;
    }

    /** Starts loading the notification image of the item; call onLargeNotificationImageUpdated when it is there. */
    protected void updateLargeNotificationImage(int size, I playlistItem) {
    }

    /** Starts loading the lock screen artwork of the item; call onRemoteViewArtworkUpdated when it is there. */
    protected void updateRemoteViewArtwork(I playlistItem) {
    }

    protected void onLargeNotificationImageUpdated() {
        updateNotification();
    }

    protected void onRemoteViewArtworkUpdated() {
        updateRemoteViews();
    }

    @Override
    protected void onServiceCreate() {
        super.onServiceCreate();
        notificationHelper = new NotificationHelper(getApplicationContext());
        mediaControlsHelper = new MediaControlsHelper(getApplicationContext(), getClass());
    }

    @Override
    protected void mediaItemChanged(I item) {
        updateLargeNotificationImage(getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height), item);
        updateRemoteViewArtwork(item);
    }

    @Override
    protected void setupAsForeground() {
        if (foregroundSetup || notificationHelper == null) {
            return;
        }
        notificationHelper.setNotificationBaseInformation(getNotificationId(), getNotificationIconRes(), getClass());
        foregroundSetup = true;
        updateNotification();
        startForeground(getNotificationId(), notificationHelper.getNotification(getNotificationClickPendingIntent(), getClass()));
    }

    @Override
    protected void relaxResources() {
        super.relaxResources();
        foregroundSetup = false;
    }

    @Override
    protected void updateRemoteViews() {
        if (currentPlaylistItem == null || mediaControlsHelper == null) {
            return;
        }
        NotificationHelper.NotificationMediaState state = new NotificationHelper.NotificationMediaState();
        state.setPlaying(pausedForSeek || isPlaying());
        state.setNextEnabled(getPlaylistManager().isNextAvailable());
        state.setPreviousEnabled(getPlaylistManager().isPreviousAvailable());
        mediaControlsHelper.update(currentPlaylistItem.getTitle(), currentPlaylistItem.getAlbum(), currentPlaylistItem.getArtist(), getRemoteViewArtwork(), state);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationHelper != null) {
            notificationHelper.release();
        }
        if (mediaControlsHelper != null) {
            mediaControlsHelper.release();
        }
    }
}
