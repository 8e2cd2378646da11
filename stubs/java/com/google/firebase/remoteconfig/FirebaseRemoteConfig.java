// Stand-in for Firebase Remote Config: values are fetched from the app's API server, the
// "custom_calletro_server" preference + "remote_config.json", a JSON object of string values
// ({"entries": {...}} or the values directly).
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
    static final String SERVER_PREFERENCE = "custom_calletro_server";
    static final String CONFIG_PATH = "remote_config.json";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private long lastFetchMillis;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * Settings are ignored here; Firebase applies them to later fetches.
     */
    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    /**
     * Values fetched within the last cacheExpirationSeconds are kept instead of fetching again.
     */
    public Task<Void> fetch(final long cacheExpirationSeconds) {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        // Each call downloads on a new thread; a missing server preference, a non-200 status or
        // bad JSON ends the task with that exception instead of a Firebase error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (FirebaseRemoteConfig.this) {
                        if (fetched != null && System.currentTimeMillis() - lastFetchMillis < cacheExpirationSeconds * 1000) {
                            source.setResult(null);
                            return;
                        }
                    }
                    Map<String, String> values = download();
                    synchronized (FirebaseRemoteConfig.this) {
                        fetched = values;
                        lastFetchMillis = System.currentTimeMillis();
                    }
                    source.setResult(null);
                } catch (Exception e) {
                    source.setException(e);
                }
            }
        }, "remote-config-fetch").start();
        return source.getTask();
    }

    /**
     * Makes the last fetched values the active ones; false when there is nothing new to activate.
     */
    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public synchronized Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : active.keySet()) {
            if (prefix == null || key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * "" for a key without a value.
     */
    public synchronized String getString(String key) {
        String value = active.get(key);
        return value != null ? value : "";
    }

    private static Map<String, String> download() throws Exception {
        String base = PreferenceManager.getDefaultSharedPreferences(currentApplication()).getString(SERVER_PREFERENCE, null);
        if (base == null || base.isEmpty()) {
            throw new IOException("no remote config server set (preference " + SERVER_PREFERENCE + ")");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(base + (base.endsWith("/") ? "" : "/") + CONFIG_PATH).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("remote config fetch failed: HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            JSONObject entries = json.optJSONObject("entries") != null ? json.optJSONObject("entries") : json;
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = entries.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // JSONObject.getString turns numbers and booleans into their text, so non-string
                // values are kept as strings.
                values.put(key, entries.getString(key));
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }

    private static Application currentApplication() throws Exception {
        return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
