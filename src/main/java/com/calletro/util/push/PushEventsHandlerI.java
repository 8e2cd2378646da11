package com.calletro.util.push;

import android.content.Context;
import android.content.Intent;

/**
 * App-level handling of push events, set through APDynamicConfiguration.
 */
public interface PushEventsHandlerI {
    void onMessage(Context context, Intent intent);

    void onRegistered(Context context, String registrationId);

    void onUnregistered(Context context, String registrationId);
}
