/*
 * Stores and reads the device's UUID and device auth token in preferences, under keys chosen by
 * the configured server type, and picks the AIS host URL from the same server type unless a
 * preference overrides it. getUUIDSeed derives a SHA-1 value from the device identifier, the
 * package name and a platform string. createSessionFromDeviceId posts a device-id session request
 * built from the stored UUID and token, and registerOnPushServer hands a push registration id to
 * PushServerRegistrar. Server type 3 switches both the host and the preference keys, so values
 * saved for it are kept apart from those of the other types.
 */
package com.calletro.identityservice;

import android.content.Context;

import com.calletro.hqme.CryptoUtil;
import com.calletro.identityservice.loader.APCreateSessionRequest;
import com.calletro.identityservice.model.APAuthTypes;
import com.calletro.identityservice.model.APCreateSessionResponse;
import com.calletro.identityservice.push.PushServerRegistrar;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class AISUtil {

    /**
     * Preference key whose non-empty value is returned by getHostUrl in place of every built-in
     * host.
     */
    public static final String CUSTOM_AIS_SERVER = "custom_ais_server";

    /**
     * Returns null when no device identifier is available; otherwise it hashes identifier +
     * package name + "android", so the same device and app always give the same seed.
     */
    public static String getUUIDSeed(Context context) {
        String deviceIdentifier = OSUtil.getDeviceIdentifier(context);

        if (StringUtil.isEmpty(deviceIdentifier)) {
            return null;
        }

        return CryptoUtil.sha1(deviceIdentifier + OSUtil.getPackageName() + "android");
    }

    public static boolean hasUUID(Context context) {
        // True only when a non-empty UUID is stored under the key for the current server type.
        return !StringUtil.isEmpty(getUUID(context));
    }

    /**
     * The context is not used; the value comes from getUUID().
     */
    public static String getUUID(Context context) {
        return getUUID();
    }

    /**
     * Reads under getUUIDPrefKey, so with ais_server_type "3" this reads QA_UUID and does not see
     * a value saved under another type; returns null when nothing is stored.
     */
    public static String getUUID() {
        String uuid = PreferenceUtil.getInstance().getStringPref(getUUIDPrefKey(), null);
        APLogger.debug(AISUtil.class.getSimpleName(), "UUID:: " + uuid);
        return uuid;
    }

    public static void setUUID(Context context, String uuidStr) {
        APLogger.debug(AISUtil.class.getSimpleName(), "set UUID:: " + uuidStr);
        PreferenceUtil.getInstance().setStringPref(getUUIDPrefKey(), uuidStr);
    }

    public static String getDeviceAuthToken(Context context) {
        return PreferenceUtil.getInstance().getStringPref(getDeviceAuthTokenPrefKey(), null);
    }

    public static void setDeviceAuthToken(Context context, String deviceAuthToken) {
        PreferenceUtil.getInstance().setStringPref(getDeviceAuthTokenPrefKey(), deviceAuthToken);
    }

    /**
     * Passes whatever is stored at call time, so null goes into the request for a UUID or token
     * that was never set.
     */
    public static void createSessionFromDeviceId(Context context, String authString, AsyncTaskListener<APCreateSessionResponse> listener) {
        String uuid = AISUtil.getUUID(context);
        String deviceAuthToken = AISUtil.getDeviceAuthToken(context);
        APCreateSessionRequest sessionRequest = new APCreateSessionRequest(listener, authString, uuid, deviceAuthToken, APAuthTypes.DEVICE_ID);
        sessionRequest.post();
    }

    public static void registerOnPushServer(String regId) {
        new PushServerRegistrar(regId).register();
    }

    /**
     * Without an override, types 1, 2 and any unlisted number keep the first URL; for example
     * ais_server_type "3" with no custom_ais_server gives the plain-http QA host.
     */
    public static String getHostUrl() {
        // A host set in the preferences replaces the built-in ones.
        String customHostUrl = PreferenceUtil.getInstance().getStringPref(CUSTOM_AIS_SERVER, null);
        if (!StringUtil.isEmpty(customHostUrl)) {
            return customHostUrl;
        }
        String hostUrl = "https://ais-api.vendor.example/api/v1/";

        switch (getServerType()) {
            case 1:
                hostUrl = "https://ais-api.vendor.example/api/v1/";
                break;

            case 2:
                hostUrl = "https://ais-api.vendor.example/api/v1/";
                break;

            case 3:
                hostUrl = "http://ais.qa.vendor.example/api/v1/";
                break;
        }

        return hostUrl;
    }

    /**
     * Type 3 gives "QA_UUID"; every other type gives "UUID".
     */
    private static String getUUIDPrefKey() {
        String uuidKey = "UUID";

        switch (getServerType()) {
            case 1:
                uuidKey = "UUID";
                break;

            case 2:
                uuidKey = "UUID";
                break;

            case 3:
                uuidKey = "QA_UUID";
                break;
        }

        return uuidKey;
    }

    /**
     * Type 3 gives "QA_deviceAuthToken"; every other type gives "deviceAuthToken".
     */
    private static String getDeviceAuthTokenPrefKey() {
        String uuidKey = "deviceAuthToken";

        switch (getServerType()) {
            case 1:
                uuidKey = "deviceAuthToken";
                break;

            case 2:
                uuidKey = "deviceAuthToken";
                break;

            case 3:
                uuidKey = "QA_deviceAuthToken";
                break;
        }

        return uuidKey;
    }

    /**
     * A missing property means type 1; a non-numeric value makes Integer.parseInt throw
     * NumberFormatException, which reaches getHostUrl and both key lookups.
     */
    private static int getServerType() {
        String serverType = AppData.getProperty("ais_server_type");
        return serverType == null ? 1 : Integer.parseInt(serverType);
    }
}
