package com.calletro.plugin_manager.login;

import android.content.Context;
import android.webkit.CookieManager;

import com.calletro.plugin_manager.playersmanager.Playable;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

import java.util.Map;

/**
 * Base of the login plugins: keeps the plugin configuration, the login token (in preferences, so
 * it outlives the app run) and the callback of the login in progress.
 */
public abstract class BaseLoginContract implements LoginContract {
    /**
     * A login page opened in a WebView hands its token over as this cookie on its own site. It is
     * taken into the plugin on the next token read and then emptied, so a later logout stays final.
     */
    public static final String TOKEN_COOKIE = "loginToken";

    private Map pluginParams;
    private Callback loginCallback;

    protected abstract void login(Context context, Map extraRequestParams);

    protected abstract void logout(Context context, Map extraRequestParams);

    protected abstract void login(Context context, Playable requestedPlayable, Map extraRequestParams);

    @Override
    public void setPluginConfigurationParams(Map params) {
        pluginParams = params;
    }

    public Map getPluginParams() {
        return pluginParams;
    }

    /**
     * The callback is settled by notifyEvent when the flow ends; it may run before this returns.
     */
    @Override
    public void login(Context context, Map additionalParams, Callback callback) {
        loginCallback = callback;
        login(context, additionalParams);
    }

    @Override
    public String getToken() {
        String token = PreferenceUtil.getInstance().getStringPref(getTokenKey(), null);
        if (token == null) {
            token = takeLoginPageToken();
            if (token != null) {
                setToken(token);
            }
        }
        return token;
    }

    /**
     * A null token logs out.
     */
    public void setToken(String token) {
        PreferenceUtil.getInstance().setStringPref(getTokenKey(), token);
    }

    /**
     * Settles the pending login callback once a login flow ends.
     */
    protected void notifyEvent(Context context, LoginManager.RequestType requestType, boolean success) {
        Callback callback = loginCallback;
        if (requestType == LoginManager.RequestType.LOGIN && callback != null) {
            loginCallback = null;
            callback.onResult(success);
        }
    }

    private String getTokenKey() {
        return "login_token_" + getClass().getName();
    }

    /**
     * Looks for the token cookie on the sites of the pages in the plugin configuration (the
     * configuration values that are web URLs).
     */
    private String takeLoginPageToken() {
        if (pluginParams == null) {
            return null;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        for (Object value : pluginParams.values()) {
            String url = value instanceof String ? (String) value : null;
            if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
                continue;
            }
            String cookies = cookieManager.getCookie(url);
            if (cookies == null) {
                continue;
            }
            for (String cookie : cookies.split(";")) {
                String[] nameValue = cookie.trim().split("=", 2);
                if (nameValue.length == 2 && TOKEN_COOKIE.equals(nameValue[0]) && StringUtil.isNotEmpty(nameValue[1])) {
                    cookieManager.setCookie(url, TOKEN_COOKIE + "=");
                    return nameValue[1];
                }
            }
        }
        return null;
    }
}
