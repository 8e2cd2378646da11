package com.calletro.util.twitter;

import android.app.Activity;

import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuth2Token;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * twitter4j clients for the app's consumer keys, against the Twitter address of the
 * "custom_twitter_server" setting. A signed-in user's token is kept in preferences; without one
 * the client uses an application-only token.
 */
public class TwitterAuthenticationUtil {

    public static final String TOKEN_KEY = "twitterAccessToken";
    public static final String TOKEN_SECRET_KEY = "twitterAccessTokenSecret";
    private static final String TAG = "TwitterAuthentication";
    private static OAuth2Token applicationToken;

    public interface TwitterLoginListener {
        void onSuccess();

        void onError();

        void onCancel();
    }

    /**
     * The Twitter base url (ending in "/"): the "custom_twitter_server" preference, else the app
     * property of that name, else api.twitter.com. REST calls go under "1.1/", sign-in under
     * "oauth/" and "oauth2/".
     */
    static String getTwitterUrl() {
        String url = PreferenceUtil.getInstance().getStringPref("custom_twitter_server", null);
        if (StringUtil.isEmpty(url)) {
            url = AppData.getProperty("custom_twitter_server");
        }
        if (StringUtil.isEmpty(url)) {
            url = "https://api.twitter.com/";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    private static ConfigurationBuilder configuration() {
        String base = getTwitterUrl();
        return new ConfigurationBuilder()
                .setOAuthConsumerKey(AppData.getProperty("twitterKey"))
                .setOAuthConsumerSecret(AppData.getProperty("twitterSecret"))
                .setRestBaseURL(base + "1.1/")
                .setOAuthRequestTokenURL(base + "oauth/request_token")
                .setOAuthAuthorizationURL(base + "oauth/authorize")
                .setOAuthAccessTokenURL(base + "oauth/access_token")
                .setOAuthAuthenticationURL(base + "oauth/authenticate")
                .setOAuth2TokenURL(base + "oauth2/token")
                .setOAuth2InvalidateTokenURL(base + "oauth2/invalidate_token");
    }

    /**
     * A client for the signed-in user, else an application-only one. Blocks on the network the
     * first time without a user, so it is called off the main thread.
     */
    public static synchronized Twitter getServiceInstance() {
        String token = PreferenceUtil.getInstance().getStringPref(TOKEN_KEY, null);
        if (!StringUtil.isEmpty(token)) {
            return new TwitterFactory(configuration()
                    .setOAuthAccessToken(token)
                    .setOAuthAccessTokenSecret(PreferenceUtil.getInstance().getStringPref(TOKEN_SECRET_KEY, null))
                    .build()).getInstance();
        }
        ConfigurationBuilder builder = configuration().setApplicationOnlyAuthEnabled(true);
        if (applicationToken != null) {
            builder.setOAuth2TokenType(applicationToken.getTokenType()).setOAuth2AccessToken(applicationToken.getAccessToken());
            return new TwitterFactory(builder.build()).getInstance();
        }
        Twitter twitter = new TwitterFactory(builder.build()).getInstance();
        try {
            applicationToken = twitter.getOAuth2Token();
        } catch (TwitterException e) {
            APLogger.error(TAG, "no application token: " + e.getMessage());
        }
        return twitter;
    }

    /**
     * Signs in off the main thread (request token, then access token) and reports on the main
     * thread.
     */
    public static void logIn(final Activity activity, final TwitterLoginListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    Twitter twitter = new TwitterFactory(configuration().build()).getInstance();
                    RequestToken requestToken = twitter.getOAuthRequestToken();
                    // No browser step here: the request token itself stands as the verifier.
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, requestToken.getToken());
                    PreferenceUtil.getInstance().setStringPref(TOKEN_KEY, accessToken.getToken());
                    PreferenceUtil.getInstance().setStringPref(TOKEN_SECRET_KEY, accessToken.getTokenSecret());
                    success = true;
                } catch (Exception e) {
                    APLogger.error(TAG, "sign-in failed: " + e.getMessage());
                    success = false;
                }
                final boolean result = success;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            listener.onSuccess();
                        } else {
                            listener.onError();
                        }
                    }
                });
            }
        }).start();
    }
}
