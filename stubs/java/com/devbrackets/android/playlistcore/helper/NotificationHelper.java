// Stand-in for playlistcore 1.x NotificationHelper: builds and posts the media notification
// (small and big remote views with play/pause, next, previous and close buttons).
package com.devbrackets.android.playlistcore.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.devbrackets.android.playlistcore.service.RemoteActions;

public class NotificationHelper {
    private static final String CHANNEL_ID = "PlaylistCoreMediaNotificationChannel";

    protected Context context;
    protected NotificationManager notificationManager;
    protected NotificationInfo notificationInfo = new NotificationInfo();
    protected Class<? extends Service> mediaServiceClass;

    public NotificationHelper(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void release() {
        if (notificationInfo.notificationId != 0) {
            notificationManager.cancel(notificationInfo.notificationId);
        }
        notificationInfo = new NotificationInfo();
    }

    public void setNotificationBaseInformation(int notificationId, int appIcon, Class<? extends Service> serviceClass) {
        notificationInfo.notificationId = notificationId;
        notificationInfo.appIcon = appIcon;
        mediaServiceClass = serviceClass;
    }

    public void setClickPendingIntent(PendingIntent pendingIntent) {
        notificationInfo.pendingIntent = pendingIntent;
    }

    /** Stores the information and, once the base information is set, posts the notification. */
    public void updateNotificationInformation(String title, String album, String artist, Bitmap notificationImage,
                                              Bitmap secondaryNotificationImage, NotificationMediaState mediaState) {
        notificationInfo.title = title;
        notificationInfo.album = album;
        notificationInfo.artist = artist;
        notificationInfo.largeImage = notificationImage;
        notificationInfo.secondaryImage = secondaryNotificationImage;
        notificationInfo.mediaState = mediaState;
        if (mediaServiceClass != null && notificationInfo.notificationId != 0) {
            notificationManager.notify(notificationInfo.notificationId, getNotification(notificationInfo.pendingIntent, mediaServiceClass));
        }
    }

    public Notification getNotification(PendingIntent pendingIntent, Class<? extends Service> serviceClass) {
        if (Build.VERSION.SDK_INT >= 26 && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Media", NotificationManager.IMPORTANCE_LOW));
        }
        RemoteViews custom = getCustomNotification(serviceClass);
        RemoteViews big = getBigNotification(serviceClass);
        updateCustomNotificationMediaState(custom);
        updateBigNotificationMediaState(big);
        boolean playing = notificationInfo.mediaState != null && notificationInfo.mediaState.isPlaying();
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(notificationInfo.appIcon)
                .setContentIntent(pendingIntent)
                .setContent(custom)
                .setCustomBigContentView(big)
                .setOngoing(playing)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
        return notification;
    }

    protected RemoteViews getCustomNotification(Class<? extends Service> serviceClass) {
        RemoteViews views = new RemoteViews(context.getPackageName(), res("layout", "playlistcore_notification_content"));
        setTexts(views, "playlistcore_notification_", notificationInfo.largeImage);
        views.setOnClickPendingIntent(res("id", "playlistcore_notification_playpause"), createPendingIntent(RemoteActions.ACTION_PLAY_PAUSE, serviceClass));
        views.setOnClickPendingIntent(res("id", "playlistcore_notification_next"), createPendingIntent(RemoteActions.ACTION_NEXT, serviceClass));
        views.setOnClickPendingIntent(res("id", "playlistcore_notification_prev"), createPendingIntent(RemoteActions.ACTION_PREVIOUS, serviceClass));
        return views;
    }

    protected RemoteViews getBigNotification(Class<? extends Service> serviceClass) {
        RemoteViews views = new RemoteViews(context.getPackageName(), res("layout", "playlistcore_big_notification_content"));
        // Only the large image is drawn here, while playlistcore also shows the secondary image in
        // its big notification.
        setTexts(views, "playlistcore_big_notification_", notificationInfo.largeImage);
        views.setOnClickPendingIntent(res("id", "playlistcore_big_notification_close"), createPendingIntent(RemoteActions.ACTION_STOP, serviceClass));
        views.setOnClickPendingIntent(res("id", "playlistcore_big_notification_playpause"), createPendingIntent(RemoteActions.ACTION_PLAY_PAUSE, serviceClass));
        views.setOnClickPendingIntent(res("id", "playlistcore_big_notification_next"), createPendingIntent(RemoteActions.ACTION_NEXT, serviceClass));
        views.setOnClickPendingIntent(res("id", "playlistcore_big_notification_prev"), createPendingIntent(RemoteActions.ACTION_PREVIOUS, serviceClass));
        return views;
    }

    private void setTexts(RemoteViews views, String prefix, Bitmap image) {
        views.setTextViewText(res("id", prefix + "title"), notificationInfo.title);
        views.setTextViewText(res("id", prefix + "album"), notificationInfo.album);
        views.setTextViewText(res("id", prefix + "artist"), notificationInfo.artist);
        if (image != null) {
            views.setImageViewBitmap(res("id", prefix + "large_image"), image);
        }
    }

    protected void updateCustomNotificationMediaState(RemoteViews notificationView) {
        updateMediaState(notificationView, "playlistcore_notification_");
    }

    protected void updateBigNotificationMediaState(RemoteViews notificationView) {
        updateMediaState(notificationView, "playlistcore_big_notification_");
    }

    private void updateMediaState(RemoteViews views, String prefix) {
        NotificationMediaState state = notificationInfo.getMediaState();
        if (views == null || state == null) {
            return;
        }
        views.setImageViewResource(res("id", prefix + "playpause"),
                state.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        views.setInt(res("id", prefix + "prev"), "setVisibility", state.isPreviousEnabled() ? View.VISIBLE : View.INVISIBLE);
        views.setInt(res("id", prefix + "next"), "setVisibility", state.isNextEnabled() ? View.VISIBLE : View.INVISIBLE);
    }

    protected PendingIntent createPendingIntent(String action, Class<? extends Service> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private int res(String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static class NotificationMediaState {
        private boolean isPlaying;
        private boolean isNextEnabled;
        private boolean isPreviousEnabled;

        public boolean isPlaying() {
            return isPlaying;
        }

        public void setPlaying(boolean playing) {
            isPlaying = playing;
        }

        public boolean isNextEnabled() {
            return isNextEnabled;
        }

        public void setNextEnabled(boolean nextEnabled) {
            isNextEnabled = nextEnabled;
        }

        public boolean isPreviousEnabled() {
            return isPreviousEnabled;
        }

        public void setPreviousEnabled(boolean previousEnabled) {
            isPreviousEnabled = previousEnabled;
        }
    }

    public static class NotificationInfo {
        int notificationId;
        int appIcon;
        String title;
        String album;
        String artist;
        Bitmap largeImage;
        Bitmap secondaryImage;
        PendingIntent pendingIntent;
        NotificationMediaState mediaState;

        public NotificationMediaState getMediaState() {
            return mediaState;
        }
    }
}
