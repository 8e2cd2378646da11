/*
 * Checks Google Play services and handles the GCM instance ID token. getDeviceGooglePlayVersion
 * maps the availability code to eGooglePlayStatus. register and unregister fetch or delete the
 * token on an AsyncTask, save the result in AppData, and then enqueue APGCMIntentService with the
 * same action so the push events handler hears of the change. When a token is already stored,
 * register makes no network call and only enqueues the REGISTER notice again.
 */
package com.calletro.util.push;

import android.content.Context;
import android.os.AsyncTask;

import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class PushUtil extends PushUtilCommon {

	public static eGooglePlayStatus getDeviceGooglePlayVersion(Context context) {
		eGooglePlayStatus status;
		
		switch (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)) {
		case ConnectionResult.SUCCESS:
			status = eGooglePlayStatus.valid;
			break;

		case ConnectionResult.SERVICE_MISSING:
			status = eGooglePlayStatus.missing;		
			break;
			
		case ConnectionResult.SERVICE_DISABLED:
			status = eGooglePlayStatus.disabled;		
			break;
			
		case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
			status = eGooglePlayStatus.outOfDate;		
			break;
			
		case ConnectionResult.SERVICE_INVALID:
			status = eGooglePlayStatus.invalid;		
			break;

		// Any availability code not listed above maps to otherError.
		default:			
			status = eGooglePlayStatus.otherError;
			break;
		}
		
		return status;
	}

	public static void register(Context context) {
		final String senderId = AppData
				.getProperty("googleApiProjectNumber");

		// A missing or empty stored id means a token must be fetched; otherwise the cached id is
		// reported again through the service.
		if (StringUtil.isEmpty(AppData.getGCMRegistrationId())) {
			RegistrationTask registrationTask = new RegistrationTask(context, senderId, REGISTER);
			registrationTask.execute();
		} else {
			PushUtilCommon.launchGCMIntentService(context, REGISTER);
		}

	}

	public static void unregister(Context context) {
		String senderId = AppData
				.getProperty("googleApiProjectNumber");

		// With no stored token, unregister does nothing at all, and no unregistration callback is
		// fired.
		if (!StringUtil.isEmpty(AppData.getGCMRegistrationId())) {
			RegistrationTask registrationTask = new RegistrationTask(context, senderId, UNREGISTER);
			registrationTask.execute();
		}
	}
	
	/**
	 * Runs the blocking InstanceID calls off the main thread; it returns "success", or the
	 * IOException message when a token call fails.
	 */
	public static class RegistrationTask extends AsyncTask<Void, Void, String> {
		private Context mContext;
		private String mSenderId;
		private String mAction;
		
		public RegistrationTask(Context context, String senderId, String action) {
			mContext = context;
			mSenderId = senderId;
			mAction = action;
		}

		@Override
		protected String doInBackground(Void... params) {
			String registrationId;
			
			String msg = "success";	
			
			InstanceID instanceID = InstanceID.getInstance(mContext);
			
			try {
				if (REGISTER.equals(mAction)) {
					// The token is requested for the sender id read from the
					// googleApiProjectNumber property, with no extra options.
					registrationId = instanceID.getToken(mSenderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
					AppData.setGCMRegistrationId(registrationId);
				} else if (UNREGISTER.equals(mAction)) {					
					instanceID.deleteToken(mSenderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
					AppData.setGCMRegistrationId(null);
				}
				// Reached only when the token call succeeds. On IOException the stored id is left
				// unchanged and the service is not launched, so the handler gets no callback.
				PushUtilCommon.launchGCMIntentService(mContext, mAction);
			} catch (IOException e) {
				msg = e.getMessage();
			}			
			
			return msg;
		}

	}

}
