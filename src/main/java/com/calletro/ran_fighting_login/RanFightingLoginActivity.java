/*
 * Web view screen for the login page: launchWebView starts it with the page URL, both orientations
 * and zoom enabled, onCreate exposes the login token to the page's scripts, and destroying the
 * screen reports the login outcome.
 */
package com.calletro.ran_fighting_login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calletro.activities.OrientedWebView;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.util.OSUtil;

public class RanFightingLoginActivity extends OrientedWebView
{
    public static void launchWebView(final Context context, final String url)
    {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("orientation extra", Orientation.BOTH.name());
        bundle.putBoolean("is_zoom_enabled", true);

        Intent launchWebViewIntent = new Intent(context, RanFightingLoginActivity.class);
        launchWebViewIntent.putExtras(bundle);

        context.startActivity(launchWebViewIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        OSUtil.setActivityOrientation(this, OSUtil.isTablet(this));
        // Page scripts reach this bridge as window.ExtendedLogin, for example
        // ExtendedLogin.getLoginToken().
        webView.addJavascriptInterface(new LoginTokenJsBridge(), "ExtendedLogin");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        final boolean isTokenValid = LoginManager.getLoginPlugin().isTokenValid();
        // Sent on every destroy, whether the page finished or the user left; the outcome is only
        // whether a token exists at that moment.
        LoginManager.notifyEvent(this, LoginManager.RequestType.LOGIN, isTokenValid);
    }
}
