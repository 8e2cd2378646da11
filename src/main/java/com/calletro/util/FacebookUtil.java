/*
 * Manages a Graph access token kept in PreferenceUtil under three keys (token, expiry time,
 * granted permission type) and builds Graph requests from getGraphUrl. updateTokenIfNeeded checks
 * the stored token and, when it is missing, expired or granted for another type, posts a
 * client-credentials request to the token endpoint and stores the reply before calling the
 * listener. loadUserInfo sends the same token to the me endpoint. clearToken drops all three keys
 * and blanks the facebookUserProfileID property.
 */
package com.calletro.util;

import android.app.Activity;

import com.calletro.model.APUser;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.listeners.FBAuthoriziationListener;
import com.calletro.util.facebook.permissions.APPermissionsType;
import com.calletro.util.facebook.permissions.BasicFBPermissions;
import com.calletro.util.server.HttpTask;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;

/**
 * Facebook sign-in state and the Graph address. No Facebook SDK is on the device: a token is got
 * from the Graph address's token endpoint for the app id, and kept in preferences.
 */
public class FacebookUtil {

    /**
     * Token, expiry (epoch milliseconds as a string) and permission type; updateTokenIfNeeded
     * writes them and clearToken removes all three.
     */
    private static final String TOKEN_KEY = "facebookAccessToken";
    private static final String EXPIRATION_KEY = "facebookAccessExpiration";
    private static final String PERMISSION_KEY = "facebookPermission";

    /**
     * The Graph base url (ending in "/"): the "custom_facebook_server" preference, else the app
     * property of that name, else graph.facebook.com.
     */
    public static String getGraphUrl() {
        String url = PreferenceUtil.getInstance().getStringPref("custom_facebook_server", null);
        if (StringUtil.isEmpty(url)) {
            url = AppData.getProperty("custom_facebook_server");
        }
        if (StringUtil.isEmpty(url)) {
            url = "https://graph.facebook.com/";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getAccessToken() {
        return PreferenceUtil.getInstance().getStringPref(TOKEN_KEY, null);
    }

    /**
     * True while a token is stored, has not expired and was granted for the permissions' type
     * (or a wider one).
     */
    public static boolean isTokenValid(BasicFBPermissions permissions) {
        String token = getAccessToken();
        String expiration = PreferenceUtil.getInstance().getStringPref(EXPIRATION_KEY, null);
        // A missing expiry means the token is treated as not expiring; a stored expiry in the past
        // makes it invalid.
        if (StringUtil.isEmpty(token) || (expiration != null && Long.parseLong(expiration) < System.currentTimeMillis())) {
            return false;
        }
        String granted = PreferenceUtil.getInstance().getStringPref(PERMISSION_KEY, APPermissionsType.Basic.toString());
        // A Basic request passes with any granted type; any other type must equal the stored type
        // exactly.
        return permissions.getType() == APPermissionsType.Basic || permissions.getType().toString().equals(granted);
    }

    /**
     * Signs in when no valid token is held for the permission type, then calls the listener.
     */
    public static void updateTokenIfNeeded(Activity activity, final APPermissionsType type, final FBAuthoriziationListener listener) {
        String granted = PreferenceUtil.getInstance().getStringPref(PERMISSION_KEY, null);
        // isTokenValid is asked only for basic permissions, and the type is checked again here
        // against the stored permission read without a default, so with nothing stored only a
        // Basic request passes.
        if (isTokenValid(BasicFBPermissions.getInstance()) && (type == APPermissionsType.Basic || type.toString().equals(granted))) {
            listener.onSuccess();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // String.valueOf turns a missing facebookAppId into the text "null".
        params.put("client_id", String.valueOf(AppData.getProperty("facebookAppId")));
        params.put("grant_type", "client_credentials");
        params.put("scope", type.toString());
        new HttpTask(getGraphUrl() + "oauth/access_token", HttpTask.ActionType.POST, params, null,
                ServerUtil.EncodingFormat.Default, new AsyncTaskListener<String>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(String result) {
                // A reply without access_token, a null result included, goes to onError and leaves
                // the stored token as it was.
                JsonObject reply = new Gson().fromJson(result, JsonObject.class);
                if (reply == null || !reply.has("access_token")) {
                    listener.onError(new IllegalStateException("no access token in " + result));
                    return;
                }
                PreferenceUtil.getInstance().setStringPref(TOKEN_KEY, reply.get("access_token").getAsString());
                if (reply.has("expires_in")) {
                    // expires_in is in seconds; e.g. 3600 stores now plus 3,600,000 ms. Without it
                    // no expiry is written, so an older stored expiry stays.
                    PreferenceUtil.getInstance().setStringPref(EXPIRATION_KEY,
                            String.valueOf(System.currentTimeMillis() + reply.get("expires_in").getAsLong() * 1000));
                }
                // The type is stored only after a token arrived, so the type checks match the
                // token just saved.
                PreferenceUtil.getInstance().setStringPref(PERMISSION_KEY, type.toString());
                listener.onSuccess();
            }

            @Override
            public void handleException(Exception e) {
                listener.onError(e);
            }
        }).execute();
    }

    public static void clearToken() {
        PreferenceUtil.getInstance().removePref(TOKEN_KEY);
        PreferenceUtil.getInstance().removePref(EXPIRATION_KEY);
        PreferenceUtil.getInstance().removePref(PERMISSION_KEY);
        // The property is set to an empty string rather than removed.
        AppData.setProperty("facebookUserProfileID", "");
    }

    /**
     * Loads the signed-in user's name and picture.
     */
    public static void loadUserInfo(final AsyncTaskListener<APUser> listener) {
        // Without a stored token the request goes out with no access_token parameter.
        String url = getGraphUrl() + "me?fields=id,name,profile_picture_url"
                + (getAccessToken() != null ? "&access_token=" + getAccessToken() : "");
        new HttpTask(url, new AsyncTaskListener<String>() {
            @Override
            public void onTaskStart() {
                listener.onTaskStart();
            }

            @Override
            public void onTaskComplete(String result) {
                // The raw reply is mapped straight onto APUser by Gson; unlike
                // updateTokenIfNeeded, onTaskStart is forwarded to the caller.
                listener.onTaskComplete(new Gson().fromJson(result, APUser.class));
            }

            @Override
            public void handleException(Exception e) {
                listener.handleException(e);
            }
        }).execute();
    }
}
