/*
 * Performs GET and POST with HttpURLConnection, both through request. request sets the method,
 * timeouts and headers, writes the body if there is one, checks the status and returns the whole
 * reply decoded as UTF-8. Each call opens its own connection and disconnects it in finally, so
 * nothing is kept between calls.
 */
package com.calletro.util.server;

import com.calletro.util.APLogger;
import com.calletro.util.exception.APException.APConnectionException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HttpClientContract over HttpURLConnection. A status of 300 or more throws APConnectionException
 * carrying that status.
 */
public class UrlConnectionHttpClient implements ConnectionManager.HttpClientContract {

    private static final String TAG = "UrlConnectionHttpClient";
    /**
     * Milliseconds, used for both connecting and reading, so a stalled server fails after 18
     * seconds at either step.
     */
    private static final int TIMEOUT = 18000;

    @Override
    public String doGet(String url, HashMap<String, String> headers) throws APConnectionException {
        return request("GET", url, null, headers);
    }

    @Override
    public String doPost(String url, String body, HashMap<String, String> headers) throws APConnectionException {
        return request("POST", url, body, headers);
    }

    private String request(String method, String url, String body, HashMap<String, String> headers) throws APConnectionException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A null body sends nothing, as for GET; setDoOutput has to come before
            // getOutputStream.
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Checked before getInputStream, which throws on error statuses; a 404 reply, for
            // example, is thrown with its status kept.
            if (status >= 300) {
                throw new APConnectionException(new IOException(method + " " + url + " returned " + status), status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads to the end of the stream; the bytes are collected first, so a multibyte
            // character split between two reads is decoded whole at the end.
            while ((n = in.read(buffer)) > 0) {
                data.write(buffer, 0, n);
            }
            in.close();
            return data.toString("UTF-8");
        } catch (IOException e) {
            APLogger.error(TAG, method + " " + url + " failed", e);
            throw new APConnectionException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
