/*
 * Turns an Android Uri into a SpecialUrlScheme: the whole Uri string goes to url, its host to
 * action, and the query pairs from UrlSchemeUtil.splitQuery into data.
 */
package com.calletro.genericapp.configuration.urlscheme;

import android.net.Uri;

import com.calletro.util.APLogger;
import com.calletro.util.UrlSchemeUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * A generic app scheme ({prefix}://{action}?{params}) split into its action and decoded params.
 */
public class SpecialUrlScheme {
    public String url;
    public String action;
    public HashMap<String, String> data = new HashMap<>();

    /**
     * Returns null for a null uri.
     */
    public static SpecialUrlScheme parseData(Uri uri) {
        if (uri == null) {
            return null;
        }
        SpecialUrlScheme scheme = new SpecialUrlScheme();
        scheme.url = uri.toString();
        scheme.action = uri.getHost();
        try {
            // If splitting the query throws, putAll never runs. The error is logged and the scheme
            // is still returned with url and action set and data empty.
            scheme.data.putAll(UrlSchemeUtil.splitQuery(uri));
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            APLogger.error("SpecialUrlScheme", "bad query in " + uri, e);
        }
        return scheme;
    }
}
