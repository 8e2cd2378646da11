/*
 * Logs each broadcast's action and queues the intent as work on GCMIntentService.
 */
package com.calletro.identityservice.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calletro.services.GCMIntentService;

/**
 * Passes received intents to GCMIntentService to handle
 * push notifications
 */
public class APGCMBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "APGCMBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The null check only guards this log line; the intent is still passed on unchanged.
		Log.d(TAG, String.format("onReceive: Action - %s", intent != null ? intent.getAction() : "null"));
        GCMIntentService.enqueueWork(context, intent);
	}

}
