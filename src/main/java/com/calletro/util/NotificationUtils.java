/*
 * Supplies the id of the app's single default notification channel. On Android 8.0 (API 26) and
 * later it first makes sure that channel exists, named after the app's label, before handing out
 * the id.
 */
package com.calletro.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The app's default notification channel, created on first use where channels exist (API 26+).
 */
public class NotificationUtils {

    private static final String DEFAULT_CHANNEL_ID = "default";

    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    public String getDefaultChannelId() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when it is absent, so repeated calls do just one lookup.
            if (manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return DEFAULT_CHANNEL_ID;
    }
}
