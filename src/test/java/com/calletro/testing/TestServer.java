package com.calletro.testing;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The API server stand-in for the tests: started once on a free port of 127.0.0.1, and the app's server settings
 * pointed at it.
 */
public final class TestServer {

    private static HttpServer server;

    private TestServer() {
    }

    public static synchronized String url() {
        if (server == null) {
            try {
                server = ApiServer.start(0, Paths.get("stubs/server/data"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's server settings at the stand-in; runs before the Application's onCreate. */
    public static void configure(Context context) {
        String url = url();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("custom_calletro_server", url + "/")
                .putString("custom_assets_server", url)
                .putString("custom_ais_server", url + "/ais/api/v1/")
                .putString("custom_localization_server", url + "/")
                .putString("custom_stars_server", url + "/feed/stars/")
                .putString("custom_facebook_server", url + "/feed/facebook/")
                .putString("custom_twitter_server", url + "/feed/twitter/")
                .commit();
    }

    /** Stores a document on the stand-in (a PUT), as a back end change would. */
    public static void put(String path, String body) throws java.io.IOException {
        java.net.HttpURLConnection put = (java.net.HttpURLConnection) new java.net.URL(url() + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        if (put.getResponseCode() != 200) {
            throw new java.io.IOException(path + ": " + put.getResponseCode());
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
