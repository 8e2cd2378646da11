/*
 * Turns a push broadcast into a system notification. onReceive delegates to
 * createPushNotification, which reads the message fields from the intent extras, builds an intent
 * that opens either the app or a deep link, and posts the result through NotificationManager. The
 * title is always the app_name string resource, and the alert text serves as both ticker and body.
 */
package com.calletro.identityservice.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.calletro.app.CustomApplication;
import com.calletro.util.APLogger;
import com.calletro.util.OSUtil;
import com.calletro.util.push.PushUtil;

/**
 * Shows a notification built from the received push extras.
 */
public class OfflinePushReceiver extends BroadcastReceiver {

    public static final String TAG = "OfflinePushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        APLogger.debug(TAG, "onReceive");

        createPushNotification(context, intent);
    }

    /**
     * Needs an intent that carries extras; the String casts throw ClassCastException if any of
     * these extras holds another type.
     */
    public static void createPushNotification(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle extras = intent.getExtras();
        String messageId = (String) extras.get("event_id");
        String extensionsName = (String) extras.get("feed_id");
        String deepLink = (String) extras.get("url");
        if (deepLink != null) {
            deepLink = deepLink + "&type=crossmates";
        }

        String sound = (String) extras.get("sound");
        String alertMessage = (String) extras.get("alert");

        // A fixed id of 0 makes each new notification replace the previous one from this method
        // instead of stacking.
        int notif_id = 0;

        String title = CustomApplication.getAppContext().getResources().getString(
                OSUtil.getStringResourceIdentifier("app_name"));

        String tickerText = alertMessage;
        String from = (String) extras.get("from");

        String collapseKey = (String) extras.get("collapse_key");
        String eventSourceImageUrl = extras.getString("event_source_image_url");

        // A notification_icon identifier of 0 means that drawable does not exist, so ic_launcher
        // is used instead.
        int large_icon = OSUtil.getDrawableResourceIdentifier(OSUtil.getDrawableResourceIdentifier("notification_icon") == 0 ?
                "ic_launcher" : "notification_icon");

        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // With no deep link the app's launch intent is opened; if the package has none, a bare
        // ACTION_VIEW intent without data is used.
        Intent newIntent = deepLink == null && launchIntent != null ? launchIntent : new Intent(Intent.ACTION_VIEW);

        if (deepLink != null) {
            newIntent.setData(Uri.parse(deepLink));
        }

        newIntent.putExtra("Notification ID", messageId);
        newIntent.putExtra("URL Scheme", deepLink);
        newIntent.putExtra("Ticker Text", tickerText);
        newIntent.putExtra("Header Text", title);
        newIntent.putExtra("Provider", "Vendor");
        newIntent.putExtra("Message Stars URL", eventSourceImageUrl);

        // Request code 0 with FLAG_UPDATE_CURRENT makes a later notification overwrite the extras
        // of the PendingIntent an earlier one holds.
        Notification notification = PushUtil.createNotification(context, title, tickerText, tickerText, eventSourceImageUrl, 0, large_icon,
                PendingIntent.getActivity(context, 0, newIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT));

        // The notification is removed when tapped and plays the default notification tone.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationManager.notify(notif_id, notification);
    }
}
