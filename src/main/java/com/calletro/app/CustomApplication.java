/*
 * Sets up the process-wide Android application state and exposes it through static helpers. On
 * creation it stores itself and its context in static fields, registers an in-app push receiver,
 * compares the stored version code with the installed one to set the first-launch flags, loads
 * properties and locale, and starts the players and push managers. It then builds the Dagger
 * components and hands two of their HTTP clients to ConnectionManager. The static locale, receiver
 * and reload helpers all read mContext, so they depend on onCreateBehaviour or setContext having
 * run first. Changing the language stores the new locale and relaunches the app's launch activity.
 */
package com.calletro.app;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.calletro.di.component.AnalyticsStorageComponent;
import com.calletro.di.component.ApplicationComponent;
import com.calletro.di.component.DaggerAnalyticsStorageComponent;
import com.calletro.di.component.DaggerApplicationComponent;
import com.calletro.di.module.ApplicationModule;
import com.calletro.identityservice.push.OfflinePushReceiver;
import com.calletro.model.APEndUserProfile;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.playersmanager.internal.PlayersManager;
import com.calletro.plugin_manager.push_plugin.PushManager;
import com.calletro.services.StarsDataService;
import com.calletro.util.APCrashUtil;
import com.calletro.util.APDebugUtil;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.BroadcastersUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.server.ConnectionManager;

import java.util.Locale;

public class CustomApplication extends android.app.Application {

    /**
     * Used by getApplicationLocaleString to report the legacy Hebrew language code "iw" as "he".
     */
    private static final String HEBREW_CODE_IW = "iw";
    private static final String HEBERW_CODE_HE = "he";

    private ApplicationComponent applicationComponent;

    private AnalyticsStorageComponent analyticsStorageComponent;

    /**
     * Assigned in onCreate, so getApplication returns null until the platform has created the
     * application.
     */
    private static CustomApplication application;

    /**
     * Set by onCreateBehaviour or setContext; setApplicationLocale, getApplicationLocale and
     * reload dereference it without a null check.
     */
    protected static Context mContext = null;

    /**
     * Holds the receiver from initAppPushReceiver; it is cleared once that receiver unregisters
     * itself.
     */
    private static BroadcastReceiver pushReceiver;

    /**
     * Both flags are recomputed only in onCreateBehaviour, once per process.
     */
    private static boolean isFirstLaunchOfTheApp = false;
    private static boolean isFirstLaunchOfCurrentVersion = false;


    @Override
    public void onCreate() {
        super.onCreate();

        application = this;
        primaryApplicationSetup(this);
        APCrashUtil.checkForCrashes(this);

    }

    /**
     * Installs MultiDex. A failure is rethrown unless running under Robolectric.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            MultiDex.install(this);
        } catch (RuntimeException e) {
            // Class.forName never returns null; it either finds the class or throws, so reaching
            // the assignment means Robolectric is on the classpath and the MultiDex failure is
            // ignored.
            boolean isRunningUnderRoboelectric = false;
            try {
                if (Class.forName("org.robolectric.Robolectric") != null) {
                    isRunningUnderRoboelectric = true;
                }
            } catch (ClassNotFoundException e1) {
                // robolectric not in use.
            }
            if (!isRunningUnderRoboelectric) {
                throw e;
            }

        }
    }

    /**
     * Order matters: ConnectionManager.init reads two clients from applicationComponent, which is
     * null until initializeInjectors has run.
     */
    protected void primaryApplicationSetup(android.app.Application application) {
        onCreateBehaviour(application);

        initializeInjectors();

        ConnectionManager.init(applicationComponent.getCalletro2Client(),
                applicationComponent.getGeneralHttpClient());
    }

    /**
     * Builds the analytics component first, then the application component with this instance as
     * its module argument.
     */
    public void initializeInjectors() {
        setAnalyticsStorageComponent(DaggerAnalyticsStorageComponent.builder()
                .build());

        // now create the Dagger component
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public AnalyticsStorageComponent getAnalyticsStorageComponent() {
        return analyticsStorageComponent;
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    /*
     * this logic can be overridden using sub class
     */
    public static void onCreateBehaviour(Application application) {

        // Must come first: registerInAppPushReceiver receives getAppContext(), and
        // getAppVersionCode reads it too.
        mContext = application.getApplicationContext();

        registerInAppPushReceiver(getAppContext(), initAppPushReceiver());
        // checking if first launch of the app or first launch of current version
        isFirstLaunchOfTheApp = false;
        // A stored value of -1 (the default) means no version was ever saved, so this is the first
        // launch of the app.
        int oldVersion = PreferenceUtil.getInstance().getIntPref(APProperties.APP_VERION_CODE, -1);
        if (oldVersion < 0) {
            isFirstLaunchOfTheApp = true;
        }

        isFirstLaunchOfCurrentVersion = false;
        // Example: stored 12, installed 13 sets the flag and stores 13; on a fresh install, stored
        // -1 and installed 5 set both flags. If getAppVersionCode fails it returns -1 and nothing
        // is stored.
        int currentVersion = getAppVersionCode();
        if (currentVersion >= 0) {
            if (currentVersion > oldVersion) {
                isFirstLaunchOfCurrentVersion = true;
                PreferenceUtil.getInstance().setIntPref(APProperties.APP_VERION_CODE,
                                                        currentVersion);
            }
        }

        // Properties must be loaded before the LOCALE property is read below.
        AppData.loadProperties(application);

        APDebugUtil.OnApplicationLoaded(mContext);

        // The scheme url prefix is read from strings.xml.
        try {
            // The resource is found by name; if it is missing the lookup throws, the error is
            // logged and the property stays unset.
            String variableName = "scheme_url_prefix";

            AppData.setProperty(APProperties.URL_SCHEME_PREFIX, application.getResources()
                    .getString(OSUtil.getStringResourceIdentifier(variableName)));
        } catch (Exception e) {
            Log.e(com.calletro.app.CustomApplication.class.getSimpleName(), "add scheme_url_prefix to strings.xml");
        }
        // load locale
        if (AppData.getLocale() == null) {
            // Only used when AppData holds no locale yet; the null country yields a language-only
            // Locale, which is also stored in AppData.
            String appLocale = AppData.getProperty(APProperties.LOCALE);
            if (!StringUtil.isEmpty(appLocale)) {
                setApplicationLocale(appLocale, null);
            }
        }

        PlayersManager.init(PluginManager.getInstance());
        PushManager.initPushProviders(CustomApplication.getAppContext());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onConfigurationChangedBehaviour(this, newConfig);
    }

    /**
     * No-op when AppData has no locale; otherwise it writes that locale into the base context's
     * configuration and also sets it as the JVM default.
     */
    public static void onConfigurationChangedBehaviour(Application application,
                                                       Configuration newConfig) {
        // re-apply the stored locale after a configuration change
        if (AppData.getLocale() != null) {
            Locale locale = AppData.getLocale();
            Configuration config = application.getBaseContext()
                    .getResources()
                    .getConfiguration();
            config.locale = locale;
            Locale.setDefault(locale);

            application.getBaseContext()
                    .getResources()
                    .updateConfiguration(config,
                                         application.getBaseContext()
                                                 .getResources()
                                                 .getDisplayMetrics());
        }
    }
    
    public static Context getAppContext() {
        return mContext;
    }

    @Deprecated
    public static APEndUserProfile getUserProfile() {
        return AppData.getUserProfile();
    }

    @Deprecated
    public static void setUserProfile(APEndUserProfile userProfile) {
        AppData.setUserProfile(userProfile);
    }

    /**
     * An empty or null country yields a language-only locale, e.g. ("en", "US") gives en_US while
     * ("he", null) gives he.
     */
    public static void setApplicationLocale(String language, String country) {
        Locale locale;

        if (!StringUtil.isEmpty(country)) {
            locale = new Locale(language, country);
        } else {
            locale = new Locale(language);
        }

        setApplicationLocale(locale);
    }

    public static void setApplicationLocale(Locale locale) {
        setApplicationLocale(locale, false);
    }

    public static void setApplicationLocale(Locale locale, boolean skipStoreInProperties){
        setApplicationLocale(locale,skipStoreInProperties,false);
    }

    /**
     * With skipStoreInProperties true, AppData keeps its old locale and only the resources change;
     * apply is passed straight to AppData.setLocale. Unlike onConfigurationChangedBehaviour, this
     * does not change Locale.getDefault().
     */
    public static void setApplicationLocale(Locale locale, boolean skipStoreInProperties, boolean apply){

        if (!skipStoreInProperties) {
            AppData.setLocale(locale, apply);
        }

        Resources resources = mContext.getResources();
        Configuration config = resources.getConfiguration();
        config.locale = locale;

        resources.updateConfiguration(config, null);
    }

    /**
     * Reads the locale from mContext's resources and falls back to the system resources' locale
     * when it is null.
     */
    public static Locale getApplicationLocale() {

        Resources resources = mContext.getResources();
        Configuration configuration = resources.getConfiguration();


        //defaulting to system language if no locale in configuration
        if (configuration.locale == null){
            return getDefaultDeviceLocale();
        }

        return configuration.locale;
    }

    /**
     * Returns only the language part, e.g. a locale of iw_IL gives "iw", which is mapped to "he";
     * a null locale gives null.
     */
    public static String getApplicationLocaleString() {
        Locale locale = getApplicationLocale();

        String localeStr = null;

        if (locale != null) {
            localeStr = locale.getLanguage();

            if (HEBREW_CODE_IW.equals(localeStr)) {
                localeStr = HEBERW_CODE_HE;
            }
        }
        return localeStr;
    }

    public static Locale getDefaultDeviceLocale(){
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Each call creates a new receiver and overwrites the static field. On each push it shows a
     * notification; if the app is running it launches StarsDataService, otherwise it unregisters
     * itself so later pushes no longer reach it.
     */
    public static BroadcastReceiver initAppPushReceiver() {
        pushReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                APLogger.debug("Push Receiver", "onReceive");

                OfflinePushReceiver.createPushNotification(context, intent);

                if (AppData.isAppRunning()) {
                    StarsDataService.launchService(context, null, false);
                } else {
                    if(pushReceiver != null){
                        unregisterFromInAppReceiver(context, pushReceiver);
                        pushReceiver = null;
                    }
                }
            }
        };

        return pushReceiver;
    }

    /**
     * Matches only broadcasts with the push action and the package name as category, at priority
     * 5.
     */
    private static void registerInAppPushReceiver(Context context, BroadcastReceiver receiver) {
        APLogger.debug("Push Receiver", "registered to receiver");

        IntentFilter filter = new IntentFilter();

        filter.addCategory(OSUtil.getPackageName());
        filter.addAction("com.calletro.intent.PUSH");
        filter.setPriority(5);

        // Only senders that hold the app's signature permission (the app itself) reach the receiver.
        context.registerReceiver(receiver, filter, OSUtil.getPackageName() + ".permission.PUSH", null);
    }

    /**
     * Any Throwable, such as unregistering a receiver that is not registered, is logged and
     * swallowed.
     */
    public static void unregisterFromInAppReceiver(Context context, BroadcastReceiver receiver) {
        try {
            if (receiver != null) {
                APLogger.debug("Receiver", "unregistered from receiver: " + receiver);
                context.unregisterReceiver(receiver);
            }
        } catch (Throwable e) {
            APLogger.error("unregisterFromInAppReceiver", e.toString());
        }
    }

    public static boolean isFirstLaunchOfCurrentVersion() {
        return isFirstLaunchOfCurrentVersion;
    }

    public static boolean isFirstLaunchOfTheApp() {
        return isFirstLaunchOfTheApp;
    }

    /**
     * Returns -1 if the package lookup throws; onCreateBehaviour treats a negative value as
     * unknown and stores nothing.
     */
    public static int getAppVersionCode() {
        int v = -1;
        PackageManager manager = CustomApplication.getAppContext().getPackageManager();
        try {
            PackageInfo info = null;
            info = manager.getPackageInfo(CustomApplication.getAppContext().getPackageName(), 0);
            v = info.versionCode;
        } catch ( Exception e) {
        }
        return v;
    }

    public void setAnalyticsStorageComponent(AnalyticsStorageComponent analyticsStorageComponent) {
        this.analyticsStorageComponent = analyticsStorageComponent;
    }

    public Intent getRootActivityIntent() {
        return null;
    }

    public static void changeAppLanguage(String localeStr) {

        Locale locale = BroadcastersUtil.getLocaleFromString(localeStr);
        changeAppLanguage(locale);

    }

    /**
     * A null locale is ignored, and nothing happens when language and country already match
     * AppData's locale; otherwise the locale is stored with apply set to true and the app is
     * relaunched.
     */
    public static void changeAppLanguage(Locale locale) {

        Locale currentLocale = AppData.getLocale();

        if (locale != null) {
            // re-load app if needed
            if (!BroadcastersUtil.localLangAndCountyAreEqual(currentLocale, locale)) {
                setApplicationLocale(locale, false, true);
                reload();
            }
        }

    }

    /**
     * NEW_TASK is required because mContext is an application context, not an activity; the clear
     * flags replace the existing task so the relaunch reloads its screens with the new locale.
     */
    protected static void reload() {

        Intent launchIntent = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(launchIntent);

    }

    public static Application getApplication() {
        return application;
    }
}
