/*
 * Gives JavaScript a global getToken function that returns the current login plugin's token, or
 * null when no login plugin is registered.
 */
package com.calletro.jspipes;

import com.calletro.plugin_manager.login.LoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.util.APLogger;

import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSFunction;

public class ApplicationInteraction {
	static String TAG = "ApplicationInteraction";

	public static void addGetTokenFunction(JSContext context) {
		context.property("getToken", getLoginToken(context));
	}

	public static JSFunction getLoginToken(JSContext context) {
		return new JSFunction(context, "getToken") {
			// LiquidPlayer's JSFunction calls the method whose name matches the string given to
			// the constructor, so this name must stay "getToken".
			public String getToken() {
				LoginContract loginPlugin = LoginManager.getLoginPlugin();
				String token = loginPlugin != null ? loginPlugin.getToken() : null;
				// Only whether a token exists is logged, never its value.
				APLogger.debug(TAG, "login token request, token present = " + (token != null));
				return token;
			}
		};
	}
}
