/*
 * Supplies the Cast framework with the options it needs to build its shared CastContext. These set
 * the receiver app ID and route both the media notification and the expanded controller to
 * ExpandedControlsActivity.
 */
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
                .setTargetActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(ExpandedControlsActivity.class.getName())
                .build();

        // Uses the account's receiver ID when getReceiverAppId returns one. When that result is
        // null or empty, the fixed ID here is used, so the options always carry an ID.
        CastOptions options = new CastOptions.Builder().
                setReceiverApplicationId(StringUtil.isEmpty(CastManager.getReceiverAppId()) ? "CC1AD845" : CastManager.getReceiverAppId()).
                setCastMediaOptions(mediaOptions).
                build();
        return options;
    }

    /**
     * Returning null adds no session types beyond the Cast one.
     */
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
