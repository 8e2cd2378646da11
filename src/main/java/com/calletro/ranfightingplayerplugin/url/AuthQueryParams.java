package com.calletro.ranfightingplayerplugin.url;

import android.net.Uri;

/** Exposes methods to add and remove auth params from urls */
public final class AuthQueryParams{

    /** The "authorization_token" query parameter. */
    private static final String AUTHORIZATION_TOKEN = "authorization_token";

    /** The "expires_at" query parameter */
    private static final String EXPIRES_AT = "expires_at";

    /**
     * Removes auth params from the url
     *
     * @param url   Url with auth params
     * @return      Url without auth params or null if specified url is null
     */
    public final String removeAuthParams(final String url){
        String newUrl = null;
        if(url != null) {
            newUrl = UrlQueryUtils.removeQueryParameter(url, AUTHORIZATION_TOKEN);

            if(newUrl != null){
                newUrl = UrlQueryUtils.removeQueryParameter(newUrl, EXPIRES_AT);
            }
        }

        return newUrl;
    }

    /** Returns a URL which contains authorization tokens.
     *
     * @param url           API url to authenticate
     * @param authToken     authorization token
     * @param expiresAt     date to expire
     * @return              url containing authorization token, or the given url if any argument is null
     */
    public final String addAuthParams(final String url, final String authToken,
                                      final String expiresAt){
        String newUrl = url;

        if(url != null && authToken != null && expiresAt != null){
            final String urlWithoutExpirationToken = removeAuthParams(url);
            final Uri.Builder uriBuilder = Uri.parse(urlWithoutExpirationToken).buildUpon();
            uriBuilder.appendQueryParameter(AUTHORIZATION_TOKEN, authToken);
            uriBuilder.appendQueryParameter(EXPIRES_AT, expiresAt);
            newUrl = uriBuilder.toString();
        }

        return newUrl;
    }
}
