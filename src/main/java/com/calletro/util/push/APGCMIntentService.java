/*
 * Runs queued push work on a background thread and forwards it to the push events handler from
 * APDynamicConfiguration. Intents whose action is REGISTER or UNREGISTER are passed on with the
 * registration id read from AppData. Every other intent is sorted by its GCM message type into
 * onMessage, onDeletedMessages or onError. RegistrationTask stores or clears the token before it
 * enqueues the (un)registration intent, so the handler always reads the updated value.
 */
package com.calletro.util.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.calletro.app.APDynamicConfiguration;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class APGCMIntentService extends JobIntentService {
	protected final static String TAG = "APGCMIntentService";
	
	/**
     * Called when a cloud message has been received.
     */
    protected void onMessage(Context context, Intent intent) {
        Log.i(TAG, "Received message. Extras: " + intent.getExtras());

        // Only received messages go on to the handler; deleted-message and error notices are just
        // logged.
        APDynamicConfiguration.getPushEventsHandler().onMessage(context, intent);
    }

    /**
     * Called when a cloud message has been deleted from the server.
     */
    protected void onDeletedMessages(Context context, Bundle msgExtras) {
    	
    	Log.i(TAG, "Deleted messages on server: " + msgExtras.toString());
        
    }

    public void onError(Context context, Bundle msgExtras) {
        Log.i(TAG, "Received error: " + msgExtras.toString());
    }

    @Override
    protected void onHandleWork(Intent intent) {

        // Intents built by launchGCMIntentService carry only the (un)registration action, after the
        // token is stored or cleared.
        if (PushUtilCommon.REGISTER.equals(intent.getAction())) {
            APDynamicConfiguration.getPushEventsHandler().onRegistered(this, AppData.getGCMRegistrationId());
            return;
        } else if (PushUtilCommon.UNREGISTER.equals(intent.getAction())) {
            APDynamicConfiguration.getPushEventsHandler().onUnregistered(this, AppData.getGCMRegistrationId());
            return;
        }

        // Intents with no extras, or an empty bundle, are dropped before they are sorted, so every
        // branch below gets a non-null bundle.
        Bundle extras = intent.getExtras();
        if (extras == null || extras.isEmpty()) {
            return;
        }

        String messageType = getMessageType(intent);
        
        
        // A type that matches none of the three constants falls through, and the work item ends
        // with no callback.
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            onError(this, extras);
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            onDeletedMessages(this, extras);
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            onMessage(this, intent);
        }
    }

    private String getMessageType(Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        // When GoogleCloudMessaging finds no type, the intent action is used instead, so an intent
        // whose action equals one of the MESSAGE_TYPE constants is still routed.
        if (StringUtil.isEmpty(messageType)) {
            messageType = intent.getAction();
        }
        return messageType;
    }

	
}
