/*
 * Customises the playlist library's playback notification so that the button taps in both the
 * compact and the expanded layouts reach the given media service class, and adds rewind and
 * fast-forward buttons. The layouts come from the superclass, and then each button's pending
 * intent is replaced. When the media state is refreshed, the superclass updates the standard
 * controls and this class shows or hides rewind and fast-forward from the flags in
 * APNotificationMediaState, so the notification's media state must be that subclass.
 */
package com.calletro.player.audio.notification;

import android.app.Service;
import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

import com.calletro.R;
import com.devbrackets.android.playlistcore.helper.NotificationHelper;

public class APNotificationHelper extends NotificationHelper
{


    public APNotificationHelper(Context context)
    {
        super(context);
    }

    /**
     * The superclass is given Service.class, and every button it draws is then rebound to
     * mediaPlayerServiceClass. The compact layout has no close button, unlike the big one.
     */
    @Override
    protected RemoteViews getCustomNotification(Class<? extends Service> mediaPlayerServiceClass)
    {
        RemoteViews notificationView = super.getCustomNotification(Service.class);

        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_notification_playpause,
                createPendingIntent("com.devbrackets.android.playlistcore.play_pause", mediaPlayerServiceClass)
        );
        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_notification_next,
                createPendingIntent("com.devbrackets.android.playlistcore.next", mediaPlayerServiceClass)
        );
        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_notification_prev,
                createPendingIntent("com.devbrackets.android.playlistcore.previous", mediaPlayerServiceClass)
        );
        // Rewind and fast-forward use custom action strings rather than library constants, so the
        // receiving service has to handle these exact strings itself.
        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_notification_rewind,
                createPendingIntent("APRemoteActions_rewind", mediaPlayerServiceClass)
        );
        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_notification_fast_forward,
                createPendingIntent("APRemoteActions_fastforward", mediaPlayerServiceClass)
        );

        return notificationView;
    }

    /**
     * Applies the same rebinding as the compact layout, and also maps the close button to the stop
     * action.
     */
    @Override
    protected RemoteViews getBigNotification(Class<? extends Service> mediaPlayerServiceClass)
    {
        RemoteViews notificationView = super.getBigNotification(Service.class);

        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_big_notification_close,
                createPendingIntent("com.devbrackets.android.playlistcore.stop", mediaPlayerServiceClass)
        );
        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_big_notification_playpause,
                createPendingIntent("com.devbrackets.android.playlistcore.play_pause", mediaPlayerServiceClass)
        );
        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_big_notification_next,
                createPendingIntent("com.devbrackets.android.playlistcore.next", mediaPlayerServiceClass)
        );
        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_big_notification_prev,
                createPendingIntent("com.devbrackets.android.playlistcore.previous", mediaPlayerServiceClass)
        );
        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_big_notification_rewind,
                createPendingIntent("APRemoteActions_rewind", mediaPlayerServiceClass)
        );
        notificationView.setOnClickPendingIntent(
                R.id.playlistcore_big_notification_fast_forward,
                createPendingIntent("APRemoteActions_fastforward", mediaPlayerServiceClass)
        );

        return notificationView;
    }

    @Override
    protected void updateCustomNotificationMediaState(RemoteViews notificationView)
    {
        // Skips everything, including the superclass update, when the view or the state is
        // missing.
        NotificationHelper.NotificationMediaState mediaState = this.notificationInfo.getMediaState();

        if (notificationView != null && mediaState != null)
        {
            super.updateCustomNotificationMediaState(notificationView);

            // GONE rather than INVISIBLE removes the button from the layout, so the neighbouring
            // controls close the gap.
            notificationView.setInt(
                    R.id.playlistcore_notification_rewind,
                    "setVisibility",
                    this.getAPMediaState().isRewindEnabled() ? View.VISIBLE : View.GONE
            );
            notificationView.setInt(
                    R.id.playlistcore_notification_fast_forward,
                    "setVisibility",
                    this.getAPMediaState().isFastForwardEnabled() ? View.VISIBLE :
                            View.GONE);
        }
    }

    @Override
    protected void updateBigNotificationMediaState(RemoteViews notificationView)
    {
        NotificationHelper.NotificationMediaState mediaState = this.notificationInfo.getMediaState();

        if (notificationView != null && mediaState != null)
        {
            // The superclass runs first, so these two visibility settings are applied last.
            super.updateBigNotificationMediaState(notificationView);

            notificationView.setInt(
                    R.id.playlistcore_big_notification_rewind, "setVisibility", this.getAPMediaState().isRewindEnabled() ? View.VISIBLE : View.GONE
            );
            notificationView.setInt(
                    R.id.playlistcore_big_notification_fast_forward, "setVisibility", this.getAPMediaState().isFastForwardEnabled() ? View.VISIBLE :
                            View.GONE
            );
        }
    }

    /**
     * Unchecked cast: whatever fills notificationInfo must supply an APNotificationMediaState, or
     * both update methods throw ClassCastException.
     */
    private APNotificationMediaState getAPMediaState()
    {
        return (APNotificationMediaState) this.notificationInfo.getMediaState();
    }
}
