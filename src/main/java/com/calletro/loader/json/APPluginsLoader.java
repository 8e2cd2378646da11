/*
 * Fetches this app's plugin configuration JSON and hands the raw response string to the listener.
 * getQueryUrl builds the URL from the package name and versionName, the crossDomainAccountsId
 * property and a configurable host. handleResponse and handleError report success or failure to
 * the listener given at construction.
 */
package com.calletro.loader.json;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.calletro.loader.APJsonLoader;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class APPluginsLoader extends APJsonLoader {

	AsyncTaskListener listener;
	private Context context;

	public APPluginsLoader(Context context, AsyncTaskListener listener) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	protected String getQueryUrl() {
		Uri.Builder uriBuilder = new Uri.Builder();
		String queryUrl = null;

		try {
				String appId = context.getApplicationContext().getPackageName();
				String version = context.getApplicationContext().getPackageManager().getPackageInfo(appId, 0).versionName;
				// Host from the preference custom_assets_server, by default the assets host.
				Uri host = Uri.parse(PreferenceUtil.getInstance().getStringPref("custom_assets_server", "https://assets-secure.calletro.com"));
				// For package com.example.app at version 1.2 this gives
				// host/zapp/accounts/<crossDomainAccountsId>/apps/com.example.app/google_play/1.2/plugin_configurations/plugin_configurations.json.
				uriBuilder.scheme(host.getScheme())
					.authority(host.getAuthority()).appendPath("zapp").appendPath("accounts")
					.appendPath(AppData.getProperty("crossDomainAccountsId")).appendPath("apps")
					.appendPath(appId).appendPath("google_play").appendPath(version).appendPath("plugin_configurations").appendPath("plugin_configurations.json");
				
				queryUrl = uriBuilder.build().toString();
				APLogger.debug(TAG, "Url " + queryUrl);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup failed, so queryUrl is still null and null is returned as the URL.
			APLogger.error(TAG, "can't get build url to get plugin_configurations", e);
		}
		return queryUrl;
	}

	@Override
	protected void handleResponse(String response) {
		APLogger.debug(TAG, "response=" + response);
		// The response is passed on as an unparsed string. Turning it into configuration objects
		// is left to the listener.
		listener.onTaskComplete(response);
	}

	@Override
	protected void handleError(Exception e) {
		APLogger.error(TAG, "fail to get plugin_configurations", e);
		listener.handleException(e);
	}
}
