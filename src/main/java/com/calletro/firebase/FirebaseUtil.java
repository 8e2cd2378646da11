/*
 * Fetches Firebase Remote Config, caches it in a static field, and turns the keys under a caller's
 * prefix into a map from each value to its dimension number. getFirebaseProperties wraps its
 * listener in a RemoteConfigCallback and passes it to requestRemoteConfig. requestRemoteConfig
 * queues callbacks in pendingListeners while a single fetch runs, then answers the whole queue
 * through succeedPendingListeners or failPendingListeners. The static remoteConfig,
 * pendingListeners and enabled fields are shared by all callers: after a successful fetch, later
 * requests are answered at once, and after a failed start, every later request fails at once.
 */
package com.calletro.firebase;

import android.util.Log;

import com.calletro.util.APLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class FirebaseUtil {

    /**
     * Set only after a successful fetch and activation; while it is null, requests wait on a
     * fetch.
     */
    private static FirebaseRemoteConfig remoteConfig;
    // Callbacks waiting for the remote config fetch to finish
    private static ArrayList<RemoteConfigCallback> pendingListeners =
        new ArrayList<RemoteConfigCallback>();
    public static String TAG = "FirebaseUtil";
    /**
     * Cleared when starting the fetch throws; from then on every request fails without calling
     * Firebase again.
     */
    private static boolean enabled = true;


    public static void getFirebaseProperties(final String prefix, final FirebasePropertiesListener listener) {
        requestRemoteConfig(new RemoteConfigCallback() {
            @Override
            public void onSuccess(FirebaseRemoteConfig config) {
                HashMap<String, Integer> properties = getDimensionsByPrefix(prefix, config);
                listener.onFirebasePropertiesLoadingSuccess(properties);
            }

            @Override
            public void onFailure() {
                listener.onFirebasePropertiesLoadingFailure();
            }
        });
    }

    private static void requestRemoteConfig(final RemoteConfigCallback callback) {
        if (enabled) {
            if (remoteConfig == null) {
                try {
                    // Only the callback that finds the queue empty starts a fetch; callers
                    // arriving while it runs just join the queue and are answered by the same
                    // completion.
                    boolean isFirstRequest = pendingListeners.isEmpty();
                    pendingListeners.add(callback);
                    if (isFirstRequest) {
                        final FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
                        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
                        config.setConfigSettings(configSettings);
                        // A cache expiration of zero asks Firebase for fresh values rather than
                        // cached ones; the listener runs once the fetch finishes.
                        config.fetch(0).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // Fetched values become readable through getString only after
                                    // activation, so this comes before remoteConfig is published
                                    // and the queue is flushed.
                                    config.activateFetched();
                                    remoteConfig = config;
                                    succeedPendingListeners(remoteConfig);
                                } else {
                                    notifyFailure();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "failed to start remote config fetch", e);
                    enabled = false;
                    failPendingListeners();
                }
            } else {
              // With a config already loaded, the callback is queued and the whole queue is
              // answered at once with the cached config.
              pendingListeners.add(callback);
              succeedPendingListeners(remoteConfig);
            }
        } else {
            pendingListeners.add(callback);
            failPendingListeners();
        }
    }

    static void notifyFailure() {
        failPendingListeners();
    }

    /**
     * Strips the prefix from each matching key and parses the remainder as a number; for prefix
     * "cd", key "cd3" holding "genre" gives the entry "genre" -> 3. Keys whose remainder is not an
     * integer, such as "cdx", are logged and skipped. Two keys holding the same value leave only
     * the one iterated last.
     */
    private static HashMap<String, Integer> getDimensionsByPrefix(String prefix, FirebaseRemoteConfig config) {
        HashMap<String, Integer> result = new HashMap<String, Integer>();
        Set<String> keys = config.getKeysByPrefix(prefix);
        Iterator<String> iterator = keys.iterator();
        while(iterator.hasNext()) {
            String key = iterator.next();
            try {
                int dimensionNumber = Integer.parseInt(key.replace(prefix, ""));
                String value = config.getString(key);
                result.put(value, dimensionNumber);
            } catch (NumberFormatException e) {
                APLogger.error(TAG, "failed to parse dimension from key " + key);
            }
        }
        return result;
    }

    /**
     * Every queued callback gets one notification; the queue is emptied before notifying so a
     * later request starts over.
     */
    private static void succeedPendingListeners(FirebaseRemoteConfig config) {
        ArrayList<RemoteConfigCallback> listeners = new ArrayList<RemoteConfigCallback>(pendingListeners);
        pendingListeners.clear();
        for (RemoteConfigCallback callback : listeners) {
            callback.onSuccess(config);
        }
    }

    /**
     * Copies and clears the queue before calling onFailure, as the success path does, so each
     * queued callback gets one failure.
     */
    private static void failPendingListeners() {
        ArrayList<RemoteConfigCallback> listeners = new ArrayList<RemoteConfigCallback>(pendingListeners);
        pendingListeners.clear();
        for (RemoteConfigCallback callback : listeners) {
            callback.onFailure();
        }
    }

    /**
     * Link between requestRemoteConfig and its callers; each queued instance is called with at
     * most one of the two methods.
     */
    private static interface RemoteConfigCallback {
        public void onSuccess(FirebaseRemoteConfig config);
        public void onFailure();
    }

    /**
     * Success delivers the value-to-dimension-number map from getDimensionsByPrefix; failure
     * covers a failed fetch, a fetch that could not be started, or a disabled util.
     */
    public static interface FirebasePropertiesListener {
        public void onFirebasePropertiesLoadingSuccess(HashMap<String, Integer> dimensions);
        public void onFirebasePropertiesLoadingFailure();
    }
}
