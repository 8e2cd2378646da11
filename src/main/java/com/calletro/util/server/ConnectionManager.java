package com.calletro.util.server;

import com.calletro.util.exception.APException.APConnectionException;

import java.util.HashMap;

/**
 * Holds the two HTTP clients the application sets up at start: the one of the content API and a
 * general one for any other host.
 */
public class ConnectionManager {

    public interface HttpClientContract {
        String doGet(String url, HashMap<String, String> headers) throws APConnectionException;

        String doPost(String url, String body, HashMap<String, String> headers) throws APConnectionException;
    }

    private static HttpClientContract calletro2Client;
    private static HttpClientContract generalClient;

    public static void init(HttpClientContract calletro2, HttpClientContract general) {
        calletro2Client = calletro2;
        generalClient = general;
    }

    /**
     * GET over the content API client; a failure or an error status (e.g. 404) throws.
     */
    public static String doGet(String url, HashMap<String, String> headers) throws APConnectionException {
        return calletro2Client.doGet(url, headers);
    }

    public static HttpClientContract getGeneralClient() {
        return generalClient;
    }
}
