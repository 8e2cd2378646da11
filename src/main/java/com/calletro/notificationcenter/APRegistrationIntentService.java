package com.calletro.notificationcenter;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.model.APCreateSessionResponse;
import com.calletro.plugin_manager.push_plugin.PushManager;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

/**
 * Started from the intro once the app data is loaded. Gets this device its UUID from the identity
 * service (a device-id session, on first run), then a GCM registration id for the sender
 * "googleApiProjectNumber", and registers that id with every push provider.
 */
public class APRegistrationIntentService extends IntentService {
    private static final String TAG = APRegistrationIntentService.class.getSimpleName();

    public APRegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final Context context = getApplicationContext();
        if (AISUtil.hasUUID(context)) {
            registerForPush(context);
            return;
        }
        String seed = AISUtil.getUUIDSeed(context);
        if (seed == null) {
            APLogger.error(TAG, "no device identifier, the device gets no UUID");
            return;
        }
        AISUtil.createSessionFromDeviceId(context, seed, new AsyncTaskListener<APCreateSessionResponse>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(APCreateSessionResponse result) {
                if (StringUtil.isEmpty(result.getUuid())) {
                    APLogger.error(TAG, "identity service gave no UUID");
                    return;
                }
                AISUtil.setUUID(context, result.getUuid());
                AISUtil.setDeviceAuthToken(context, result.getDeviceAuthToken());
                // The token call blocks on I/O, so it leaves the main thread this reply arrives on.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        registerForPush(context);
                    }
                }).start();
            }

            @Override
            public void handleException(Exception e) {
                APLogger.error(TAG, "identity session failed", e);
            }
        });
    }

    private static void registerForPush(Context context) {
        String senderId = AppData.getProperty("googleApiProjectNumber");
        try {
            String token = InstanceID.getInstance(context).getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            AppData.setGCMRegistrationId(token);
            PushManager.registerPushProviders(context, token);
        } catch (IOException e) {
            APLogger.error(TAG, "GCM registration failed", e);
        }
    }
}
