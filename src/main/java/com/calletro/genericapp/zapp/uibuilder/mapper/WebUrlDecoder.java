package com.calletro.genericapp.zapp.uibuilder.mapper;

import android.net.Uri;
import android.util.Base64;

import com.calletro.util.APLogger;

import java.nio.charset.Charset;

/**
 * Reads a WEB_URL data source: the page address is the Base64 "url" query parameter.
 */
public class WebUrlDecoder {

    private static final String TAG = "WebUrlDecoder";

    /**
     * "...?url=aGVsbG8=" gives "hello"; any failure is logged and gives "".
     */
    public String parseAndDecode(String url) {
        try {
            String encodedUrl = Uri.parse(url).getQueryParameter("url");
            return new String(Base64.decode(encodedUrl, Base64.DEFAULT), Charset.defaultCharset());
        } catch (Exception ex) {
            APLogger.debug(TAG, "could not parse and decode web url ds: " + ex.getMessage());
            return "";
        }
    }
}
