/*
 * Default push events handler: it ignores incoming messages and unregistration, and on
 * registration it sends the token to the push server only while the stored registered-on-server
 * flag is still false.
 */
package com.calletro.util.push;

import android.content.Context;
import android.content.Intent;

import com.calletro.identityservice.AISUtil;

public class DefaultPushEventsHandler implements PushEventsHandlerI {

	@Override
	public void onMessage(Context context, Intent intent) {
		
		

	}

	@Override
	public void onRegistered(Context context, String registrationId) {
		if (!PushUtil.isRegisterOnServer()) {
			AISUtil.registerOnPushServer(registrationId);
		}
	}

	@Override
	public void onUnregistered(Context context, String registrationId) {
		
	}	

}
