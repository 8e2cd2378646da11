/*
 * Registers the device's push registration id with the AIS server by sending a PUT to a URL built
 * from the stored UUID and that id. On success it records in the "com.google.android.gcm"
 * preferences that the device is on the server, with an expiry one lifespan from now, and marks
 * PushUtil as registered. On a connection error with status 500 or above it resends, at most four
 * more times. The HttpTask listener calls back into this instance, so every retry shares the one
 * retriesLeft counter.
 */
package com.calletro.identityservice.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Log;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;
import com.calletro.util.push.PushUtil;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;

import java.sql.Timestamp;

public class PushServerRegistrar {

	public static final String TAG = "PushServerRegistrar";

	/**
	 * Built once when the class loads, so a later change to the custom host or server type does
	 * not reach this URL in the same process.
	 */
	public static final String GCM_REGISTER_URI = AISUtil.getHostUrl() + "devices/{{UUID}}.json?device[gcm_registration_id]={{REG_ID}}";

	private int retriesLeft = 4;
	private String registerUrl;

	public PushServerRegistrar(String regId) {
		// Uses the UUID stored at construction; String.replace throws NullPointerException when no
		// UUID is stored or regId is null.
		registerUrl = GCM_REGISTER_URI.replace("{{UUID}}", AISUtil.getUUID());
		registerUrl = registerUrl.replace("{{REG_ID}}", regId);

		APLogger.debug(TAG, "queryUrl:: " + registerUrl);
	}

	public void register() {
		sendRegistration();
	}

	protected boolean retry(APException.APConnectionException e) {
		boolean willRetry = false;
		// The decrement runs before the status check and the test uses the old value, so retries
		// happen at 4, 3, 2 and 1: five requests at most. Errors below 500 are never retried.
		if ((retriesLeft-- > 0) && e.getStatusCode() >= 500) {
			APLogger.debug(TAG, "retry:: " + e.getMessage());

			sendRegistration();
			willRetry = true;
		}
		return willRetry;
	}

    private void sendRegistration() {
        HttpTask task = new HttpTask(registerUrl, HttpTask.ActionType.PUT, ServerUtil.EncodingFormat.Default,
                new AsyncTaskListener<String>() {

            @Override
            public void onTaskComplete(String result) {
                handleResult(result);
            }

            public void handleResult(String result) {
                APLogger.debug(TAG, "result:: " + result);

                // Records success with a fresh expiry each time a registration completes.
                saveRegistrationStatus(CustomApplication.getAppContext(), true);

                PushUtil.setRegisterOnServer();
            }

            @Override
            public void onTaskStart() {
            }

            @Override
            public void handleException(Exception e) {
                // When retry sends nothing, this failure ends the registration with no status
                // saved.
                APException.APConnectionException ae = new APException.APConnectionException(e);
                retry(ae);
            }

        });

        task.execute();
    }

    /**
     * With the default week, a save at time T stores an expiry of T + 604,800,000 ms; commit
     * writes synchronously before returning.
     */
    protected void saveRegistrationStatus(Context context, boolean flag) {
        SharedPreferences.Editor editor =
                getPreferences(context).edit();
        editor.putBoolean("onServer", flag);
        long lifespan = getRegisterOnServerLifespan(context);
        long expirationTime =
                System.currentTimeMillis() + lifespan;
        Log.v("GCMRegistrar", "Setting registeredOnServer status as " + flag + " until " +
                new Timestamp(expirationTime));
        editor.putLong("onServerExpirationTime", expirationTime);
        editor.commit();
    }

    /**
     * Reads the lifespan from the same preference file that holds the status and expiry.
     */
    public static long getRegisterOnServerLifespan(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        // defaults to one week
        return prefs.getLong("onServerLifeSpan",
                DateUtils.WEEK_IN_MILLIS);
    }

    /**
     * The flag, expiry and lifespan all share this one private file.
     */
    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(
                "com.google.android.gcm", Context.MODE_PRIVATE);
    }

}
