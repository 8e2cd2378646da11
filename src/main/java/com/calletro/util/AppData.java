/*
 * Holds the process-wide application state in static fields, plus one account held by a lazily
 * created singleton. loadProperties must run first with the Application: it sets appContext, which
 * prefs() and the storage step of clearAccountData need, merges bundled and persisted properties,
 * restores a stored account and hooks the activity start/stop counting behind isAppRunning. The
 * property accessors and feature flags read the merged Properties map, while getBroadcaster and
 * getAdProvider read the singleton's account. getContentCategory chains the broadcaster lookup
 * into an asynchronous category load. Locale, localization strings and the GCM registration id are
 * plain holders, the last one kept in PreferenceUtil.
 */
package com.calletro.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.calletro.app.APProperties;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.model.APBroadcaster;
import com.calletro.model.APCategory;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.serialization.SerializationUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * The application's data: the property map (assets modularapp.properties plus values set at run
 * time), the loaded account, user profile, locale and localization strings. persistAppData stores
 * the account and the properties so that they survive the process.
 */
public class AppData {

    private static final String TAG = AppData.class.getSimpleName();
    private static final String PROPERTIES_FILE = "modularapp.properties";
    private static final String PREFS_NAME = "app_data";
    private static final String PERSISTED_ACCOUNT = "account";
    private static final String PERSISTED_PROPERTIES = "properties";

    /**
     * Created on the first getInstance call; only the account lives on the instance, every other
     * value is static.
     */
    private static AppData instance;

    /**
     * Replaced as a whole by loadProperties; it starts empty so getters return null or their
     * defaults before loading.
     */
    private static Properties properties = new Properties();
    private static APEndUserProfile userProfile;
    private static Locale locale;
    private static HashMap<String, String> localizationStrings;
    private static APCategory contentCategory;
    /**
     * Set by setAccountLoadedSuccessfully and cleared by clearAccountData; persistAppData writes
     * the account only while it is true, so an account that was only restored from storage is not
     * written again.
     */
    private static boolean accountLoadedSuccessfully;
    private static boolean syncButtonActive = true;
    private static boolean takeoverEventInProcess;
    /**
     * Raised on each activity start and lowered on each stop by the callbacks registered in
     * loadProperties; zero means none of the app's activities is started.
     */
    private static int startedActivities;
    /**
     * Application context captured in loadProperties; null before that call.
     */
    private static Context appContext;

    private APAccount account;

    /**
     * synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
        }
        return instance;
    }

    public APAccount getAccount() {
        return account;
    }

    public void setAccount(APAccount account) {
        this.account = account;
    }

    /**
     * Static shortcut to the singleton's account, null until it is set or restored.
     */
    public static APAccount getAPAccount() {
        return getInstance().getAccount();
    }

    // region properties
    /**
     * Loads the assets properties file, then the values persisted by persistAppData (which win),
     * and restores the persisted account. Also starts counting the app's started activities.
     */
    public static void loadProperties(Application application) {
        // Kept first, because prefs() further down reads it.
        appContext = application.getApplicationContext();
        // Loaded into a fresh Properties and only swapped into the static field at the end, so
        // readers never see a half-built map.
        Properties loaded = new Properties();
        InputStream in = null;
        try {
            in = application.getAssets().open(PROPERTIES_FILE);
            loaded.load(in);
        } catch (IOException e) {
            // A missing or unreadable asset is only logged; loading goes on with the persisted
            // values alone.
            APLogger.error(TAG, "Missing properties file " + PROPERTIES_FILE);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        SharedPreferences prefs = prefs();
        String persisted = prefs.getString(PERSISTED_PROPERTIES, null);
        if (persisted != null) {
            Map<String, String> values = SerializationUtils.fromJson(persisted, new TypeToken<HashMap<String, String>>() {
            }.getType());
            // putAll after load makes persisted values override bundled ones with the same key;
            // e.g. bundled broadcasterId=1 and persisted broadcasterId=2 leaves 2.
            loaded.putAll(values);
        }
        properties = loaded;

        String accountJson = prefs.getString(PERSISTED_ACCOUNT, null);
        // An account already set in memory is kept; the stored JSON only fills an empty slot, and
        // a parse failure is logged and leaves the account null.
        if (accountJson != null && getAPAccount() == null) {
            try {
                getInstance().setAccount(SerializationUtils.fromJson(accountJson, APAccount.class));
            } catch (RuntimeException e) {
                APLogger.error(TAG, "could not restore the account", e);
            }
        }

        // Only the started and stopped callbacks do anything; they keep startedActivities in step
        // with the app's started activities.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Stores the properties and, once loaded successfully, the account.
     */
    public static void persistAppData(Context context) {
        // Uses the context passed in rather than appContext, so this works even before
        // loadProperties has set it.
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        HashMap<String, String> values = new HashMap<String, String>();
        // stringPropertyNames yields only entries whose key and value are both strings; the map is
        // written as JSON and read back by loadProperties.
        for (String key : properties.stringPropertyNames()) {
            values.put(key, properties.getProperty(key));
        }
        editor.putString(PERSISTED_PROPERTIES, SerializationUtils.toJson(values));
        APAccount account = getAPAccount();
        // Without a successful load no account is written, but an account stored earlier stays,
        // since nothing here removes it.
        if (account != null && accountLoadedSuccessfully) {
            editor.putString(PERSISTED_ACCOUNT, SerializationUtils.toJson(account));
        }
        // apply writes to disk asynchronously; the in-memory preferences change at once.
        editor.apply();
    }

    /**
     * Needs appContext, so it is only callable after loadProperties.
     */
    private static SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static Properties getProperties() {
        return properties;
    }

    public static String getProperty(String key) {
        return properties.getProperty(key);
    }

    public static String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void setProperty(String key, String value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public static boolean getBooleanProperty(String key) {
        // Any value other than a case-insensitive "true", a missing key included, reads as false.
        return Boolean.parseBoolean(properties.getProperty(key));
    }

    public static void setBooleanProperty(String key, boolean value) {
        properties.setProperty(key, String.valueOf(value));
    }

    public static boolean isLegacyApp() {
        return getBooleanProperty(APProperties.LEGACY_APP);
    }

    public static boolean isZappPipesEnabled() {
        return getBooleanProperty(APProperties.ZAPP_PIPES_ENABLED);
    }

    public static boolean isUIBuilder() {
        return getBooleanProperty(APProperties.ZAPP_UIBUILDER_USED);
    }

    public static boolean isUiBuilderRootApiEnabled() {
        return getBooleanProperty(APProperties.ZAPP_UIBUILDER_ROOT_API_USED);
    }

    public static boolean isUiBuilderNavBarApiUsed() {
        return getBooleanProperty(APProperties.ZAPP_UIBUILDER_NAVIGATION_BAR_API_USED);
    }

    public static boolean isRTL() {
        return getBooleanProperty(APProperties.IS_RTL);
    }

    public static String getCrossDomainAccountId() {
        return getProperty(APProperties.NEW_ACCOUNTS_ID_KEY);
    }

    public static String getFacebookAppId() {
        return getProperty(APProperties.FACEBOOK_ID_KEY);
    }
    // endregion

    // region account
    public static void setAccountLoadedSuccessfully() {
        accountLoadedSuccessfully = true;
    }

    /**
     * Forgets the account in memory and in storage.
     */
    public static void clearAccountData() {
        // The cached content category is dropped too, since it was loaded for the dropped
        // account's broadcaster.
        getInstance().setAccount(null);
        accountLoadedSuccessfully = false;
        contentCategory = null;
        // The stored copy is removed only once loadProperties has set appContext; before that only
        // the in-memory reset happens.
        if (appContext != null) {
            prefs().edit().remove(PERSISTED_ACCOUNT).apply();
        }
    }

    /**
     * The account's first ad provider of the given type, or null.
     */
    public static APAdProvider getAdProvider(APAdProviderType type) {
        APAccount account = getAPAccount();
        if (account != null && account.getAdProviders() != null) {
            for (APAdProvider provider : account.getAdProviders()) {
                // Compared with ==, so the provider's type must be the very object passed in; the
                // first match in list order wins.
                if (provider.getType() == type) {
                    return provider;
                }
            }
        }
        return null;
    }

    /**
     * The account's broadcaster whose id is the property broadcasterId; the first broadcaster
     * when none matches; null without broadcasters.
     */
    public static APBroadcaster getBroadcaster() {
        APAccount account = getAPAccount();
        List<APBroadcaster> broadcasters = account == null ? null : account.getBroadcasters();
        if (broadcasters == null || broadcasters.isEmpty()) {
            return null;
        }
        // A null or unknown broadcasterId falls through to the first broadcaster; e.g. ids [a, b]
        // with property b give b, with property c give a.
        String id = getProperty(APProperties.BROADCASTER_ID_KEY);
        for (APBroadcaster broadcaster : broadcasters) {
            if (broadcaster.getId() != null && broadcaster.getId().equals(id)) {
                return broadcaster;
            }
        }
        return broadcasters.get(0);
    }

    public static boolean isApplicationFree() {
        APAccount account = getAPAccount();
        return account != null && account.isFree();
    }

    public static boolean isVodItemFree(APVodItem item) {
        // A free account makes every item free; otherwise the item's own flag decides.
        return isApplicationFree() || item.isFree();
    }

    public static APEndUserProfile getUserProfile() {
        return userProfile;
    }

    public static void setUserProfile(APEndUserProfile profile) {
        userProfile = profile;
    }

    public static APCategory getContentCategory() {
        return contentCategory;
    }

    /**
     * Loads the broadcaster's content category (the root of the content tree) and keeps it; the
     * listener gets null when the broadcaster names none.
     */
    public static void getContentCategory(final AsyncTaskListener<APModel> listener) {
        APBroadcaster broadcaster = getBroadcaster();
        // No broadcaster or an empty content category id ends at once with onTaskComplete(null),
        // with no onTaskStart before it.
        String categoryId = broadcaster == null ? null : broadcaster.getContent_category_id();
        if (StringUtil.isEmpty(categoryId)) {
            listener.onTaskComplete(null);
            return;
        }
        new APCategoryLoader(new AsyncTaskListener<APCategory>() {
            @Override
            public void onTaskStart() {
                listener.onTaskStart();
            }

            @Override
            public void onTaskComplete(APCategory result) {
                // The result is cached before the caller is told, so getContentCategory() already
                // returns it inside the caller's onTaskComplete.
                contentCategory = result;
                listener.onTaskComplete(result);
            }

            @Override
            public void handleException(Exception e) {
                listener.handleException(e);
            }
        }, categoryId, getAPAccount().getId(), broadcaster.getId()).loadBean();
    }
    // endregion

    // region locale and texts
    /**
     * The locale the app set for this process, null until one is set.
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Keeps the app's locale; with apply it also becomes the process default (a language change
     * that reloads the app).
     */
    public static void setLocale(Locale newLocale, boolean apply) {
        locale = newLocale;
        if (apply && newLocale != null) {
            // Without apply only getLocale changes and Locale.getDefault stays as it was; a null
            // locale is stored but never made the default.
            Locale.setDefault(newLocale);
        }
    }

    public static HashMap<String, String> getLocalizationStrings() {
        return localizationStrings;
    }

    public static void setLocalizationStrings(HashMap<String, String> strings) {
        localizationStrings = strings;
    }
    // endregion

    // region state
    /**
     * True while one of the app's activities is started.
     */
    public static boolean isAppRunning() {
        // Counts started, not resumed, activities, so a paused but still started activity keeps
        // this true.
        return startedActivities > 0;
    }

    public static boolean isPlayerRunning() {
        // Any non-null current player from PlayersManager counts as running.
        return PlayersManager.getCurrentPlayer() != null;
    }

    public static boolean isSyncButtonActive() {
        return syncButtonActive;
    }

    public static void setIsSyncButtonActive(boolean active) {
        syncButtonActive = active;
    }

    public static boolean isTakeovereventInProcess() {
        return takeoverEventInProcess;
    }

    public static String getGCMRegistrationId() {
        return PreferenceUtil.getInstance().getStringPref(APProperties.GCM_REGISTRATION_ID, null);
    }

    /**
     * A null id removes the stored one.
     */
    public static void setGCMRegistrationId(String registrationId) {
        // Removes the preference rather than storing null, so getGCMRegistrationId then returns
        // null again.
        if (registrationId == null) {
            PreferenceUtil.getInstance().removePref(APProperties.GCM_REGISTRATION_ID);
        } else {
            PreferenceUtil.getInstance().setStringPref(APProperties.GCM_REGISTRATION_ID, registrationId);
        }
    }
    // endregion
}
