package com.calletro.google.cast;

import android.content.Context;

import com.calletro.util.StringUtil;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .a(ExpandedControlsActivity.class.getName())
                .a();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .a(ExpandedControlsActivity.class.getName())
                .a();

        CastOptions options = new CastOptions.Builder().
                a(StringUtil.isEmpty(CastManager.getReceiverAppId()) ? "CC1AD845" : CastManager.getReceiverAppId()).
                setCastMediaOptions(mediaOptions).
                a();
        return options;
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
