/*
 * Reports Twitter sign-in from the token stored in preferences: a null or empty token means signed
 * out. Logging out removes both the token and its secret.
 */
package com.calletro.util;

import com.calletro.util.twitter.TwitterAuthenticationUtil;

/**
 * Whether a Twitter user is signed in, and signing out.
 */
public class TwitterUtil {

    public static boolean isAuthenticated() {
        return !StringUtil.isEmpty(PreferenceUtil.getInstance().getStringPref(TwitterAuthenticationUtil.TOKEN_KEY, null));
    }

    public static void logOut() {
        PreferenceUtil.getInstance().removePref(TwitterAuthenticationUtil.TOKEN_KEY);
        PreferenceUtil.getInstance().removePref(TwitterAuthenticationUtil.TOKEN_SECRET_KEY);
    }
}
