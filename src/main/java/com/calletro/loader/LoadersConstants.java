/*
 * Shared constants for the loaders: url path segments, request parameter keys, and the fixed
 * values sent with them.
 */
package com.calletro.loader;

public class LoadersConstants {
    /**
     * Path segments that name resource collections in request urls.
     */
    public static final String APPS_PATH = "apps";
    public static final String ZAPP_PATH = "zapp";
    public static final String PLUGIN_CONFIGURATIONS = "plugin_configurations";
    public static final String CATEGORIES = "categories";
    public static final String ACCOUNTS_PATH = "accounts";
    public static final String BROADCASTERS_PATH = "broadcasters";
    public static final String VOD_ITEMS_PATH = "vod_items";
    public static final String ITEM_LISTS_PATH = "item_lists";
    public static final String END_USER_PROFILE_PATH = "end_user_profiles";
    public static final String CHANNELS_PATH = "channels";
    public static final String PROGRAMS_PATH = "programs";
    public static final String SHOWS_PATH = "shows";
    public static final String SEQUENCES_PATH = "event_sequences";
    public static final String COLLECTIONS_PATH = "collections";
    public static final String GOOGLE_PLAY_PATH = "google_play";
    /**
     * Parameter keys for device, app, version, signature and time values attached to requests.
     */
    public static final String DEVICE_MODEL_KEY = "device_model";
    public static final String DEVICE_UUID_KEY = "uuid";
    public static final String DEVICE_ID_KEY = "udid";
    public static final String OS_TYPE_KEY = "os_type";
    public static final String OS_VERSION_KEY = "os_version";
    public static final String BUNDLE_KEY = "bundle";
    public static final String BUNDLE_VERSION_KEY = "bver";
    public static final String API_VERSION_KEY = "ver";
    public static final String SIGNATURE_KEY = "sig";
    public static final String TIMESTAMP_KEY = "timestamp";
    public static final String STORE_KEY = "store";
    public static final String AUTH_TOKENS = "Authorization-Tokens";
    /**
     * The only numeric constant here, a count of 3.
     */
    public static final int MAX_TRIES = 3;
    public static final String CALLETRO_ASSETS_HOST = "assets-secure.mediaplatform.example";

    public static final String OS_TYPE_VALUE = "android";
    /**
     * The API version appears in three forms: "1.2" as the value, "v12" with the dot dropped and a
     * v prefix, and the major and minor parts separately. A version change has to update all of
     * them together.
     */
    public static final String API_VERSION_VALUE = "1.2";
    public static final String API_VERSIONS_VALUE = "v12";

    public static final String APIMajorVersion = "1";
    public static final String APIMinorVersion = "2";
}
