/*
 * Lets page JavaScript read the current login plugin's token; any exception, including a missing
 * plugin, yields null instead of reaching the page.
 */
package com.calletro.ran_fighting_login;

import android.webkit.JavascriptInterface;

import com.calletro.plugin_manager.login.LoginManager;

public class LoginTokenJsBridge
{
    @JavascriptInterface
    public String getLoginToken()
    {
        try
        {
            return LoginManager.getLoginPlugin().getToken();
        }
        catch (Exception ignored)
        {
            return null;
        }
    }
}
