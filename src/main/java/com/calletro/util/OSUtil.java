/*
 * Static helpers over the Android platform: resource ids found by name, raw text files, screen
 * metrics and size classes, orientation, package and device details, connectivity checks, and
 * starting activities, the browser and a mail app. Where no Context is passed in, the context from
 * CustomApplication.getAppContext() is used. Values an app can set, namely bundle id, app version
 * and orientation choices, come from AppData properties and fall back to platform values when
 * unset. Browser launches go through startActivity, which chooses between a result request, a
 * plain start and a new task.
 */
package com.calletro.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.calletro.app.APProperties;
import com.calletro.app.CustomApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Device, screen and package helpers, and resource ids looked up by name in the app's package.
 */
public class OSUtil {

    private static final String TAG = OSUtil.class.getSimpleName();
    // ANDROID_ID that many devices of one old release share.
    private static final String BROKEN_ANDROID_ID = "9774d56d682e549c";
    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * Only getResourceIdentifier checks this for null; every other caller dereferences the result
     * directly.
     */
    private static Context appContext() {
        return CustomApplication.getAppContext();
    }

    // region resources by name
    /**
     * Id of the resource of the given name and type ("drawable", "layout", "id", ...) in the app's
     * package, 0 when there is none.
     */
    public static int getResourceIdentifier(String name, String type) {
        Context context = appContext();
        // A null context or an empty name gives 0, the same value as a name that matches nothing,
        // so callers need to test for 0 only.
        if (context == null || StringUtil.isEmpty(name)) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            // When the running package has no resource of that name, the same name is looked up in
            // the package of com.calletro.genericapp.R. If both packages are the same, this second
            // lookup also gives 0.
            id = resources.getIdentifier(name, type, com.calletro.genericapp.R.class.getPackage().getName());
        }
        return id;
    }

    /**
     * These wrappers differ only in the fixed resource type they pass on, and each returns 0 for
     * an empty or unknown name.
     */
    public static int getResourceId(String name) {
        return getResourceIdentifier(name, "id");
    }

    public static int getDrawableResourceIdentifier(String name) {
        return getResourceIdentifier(name, "drawable");
    }

    public static int getLayoutResourceIdentifier(String name) {
        return getResourceIdentifier(name, "layout");
    }

    public static int getStringResourceIdentifier(String name) {
        return getResourceIdentifier(name, "string");
    }

    public static int getColorResourceIdentifier(String name) {
        return getResourceIdentifier(name, "color");
    }

    public static int getRawResourceIdentifier(String name) {
        return getResourceIdentifier(name, "raw");
    }

    public static int getDimenResourceIdentifier(String name) {
        return getResourceIdentifier(name, "dimen");
    }

    public static int getStyleResourceIdentifier(String name) {
        return getResourceIdentifier(name, "style");
    }

    public static int getAttributeResourceIdentifier(String name) {
        return getResourceIdentifier(name, "attr");
    }

    /**
     * Whole text of a raw resource; null when it can't be read.
     */
    public static String readRawTextFile(Context context, int resId) {
        // Declared outside the try so the finally block can close it. It stays null when
        // openRawResource throws Resources.NotFoundException.
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(resId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1. For example, a 10000-byte file
            // takes reads of 4096, 4096 and 1808 bytes.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after the whole file is read, so a multi-byte UTF-8
            // character split across two chunks still decodes correctly.
            return out.toString("UTF-8");
        } catch (IOException | Resources.NotFoundException e) {
            // A missing resource id and a read error both end here: they are logged and reported
            // as null, so callers must test for null.
            APLogger.error(TAG, "readRawTextFile failed for " + resId, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    // A failing close is ignored, so it cannot replace the value already being
                    // returned or the null from the catch.
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
    // endregion

    // region screen
    public static DisplayMetrics getDisplayMetrics() {
        return appContext().getResources().getDisplayMetrics();
    }

    public static float getScreenDensity() {
        return getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the metrics of the activity's window display into a fresh object, whereas
     * getScreenWidth reads the metrics from the context's resources.
     */
    public static int getActivityDisplayWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int convertDPToPixels(float dp) {
        // Rounds to the nearest pixel: 10dp at density 2.625 is 26.25, returned as 26.
        return Math.round(dp * getScreenDensity());
    }

    public static int convertPixelsToDP(float px) {
        // 50px at density 2.625 is about 19.05dp, returned as 19.
        return Math.round(px / getScreenDensity());
    }

    /**
     * A tablet is a device whose smallest width is at least 600dp.
     */
    public static boolean isTablet(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a device gets the same answer in
        // portrait and landscape.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTablet() {
        return isTablet(appContext());
    }

    private static int screenSize(Context context) {
        // Masks screenLayout down to its size bits, so the other flags packed into it cannot
        // affect the comparisons below.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isLargeScreen(Context context) {
        // The size constants rise from small through normal and large to xlarge, so this is true
        // for both large and xlarge.
        return screenSize(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLargeScreen() {
        return isLargeScreen(appContext());
    }

    public static boolean isXLargeScreen(Context context) {
        return screenSize(context) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isXLargeScreen() {
        return isXLargeScreen(appContext());
    }

    public static boolean isTv() {
        UiModeManager uiModeManager = (UiModeManager) appContext().getSystemService(Context.UI_MODE_SERVICE);
        // A missing UI mode service counts as not a TV.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isOrientationPortrait(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The current orientation as ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or _PORTRAIT.
     */
    public static int getActivityOrientation(Activity activity) {
        // Any orientation other than landscape, undefined included, is reported as portrait.
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Tablets run in landscape and phones in portrait, unless the properties isTabletPortrait or
     * isPhoneLandscape turn that around.
     */
    public static void setActivityOrientation(Activity activity, boolean isTablet) {
        boolean landscape = isTablet ? !AppData.getBooleanProperty(APProperties.IS_TABLET_PORTRAIT)
                : AppData.getBooleanProperty(APProperties.IS_PHONE_LANDSCAPE);
        // Landscape is requested as SENSOR_LANDSCAPE, so either landscape side follows the sensor,
        // while portrait is fixed upright. For example, a phone with isPhoneLandscape unset stays
        // portrait, and a tablet with isTabletPortrait unset turns landscape.
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    // endregion

    // region package and device
    public static String getPackageName() {
        return appContext().getPackageName();
    }

    /**
     * The bundle id the back ends know the app by: property alternativeBundleId, else the package.
     */
    public static String getBundleId() {
        String alternative = AppData.getProperty(APProperties.ALTERNATIVE_BUNDLE_ID);
        // An empty property counts as unset, just like a missing one.
        return StringUtil.isEmpty(alternative) ? getPackageName() : alternative;
    }

    /**
     * The app's version name; "" when it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null, so it is turned into "" here; both paths then return a
            // non-null string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Property zapp_app_version when set, else the app's version name.
     */
    public static String getZappAppVersion() {
        String version = AppData.getProperty(APProperties.ZAPP_VERSION);
        return StringUtil.isEmpty(version) ? getAppVersion(appContext()) : version;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isAndroidIdValid(String androidId) {
        // Rejects null, empty and the single shared value above, since none of these can tell one
        // device from another.
        return !StringUtil.isEmpty(androidId) && !BROKEN_ANDROID_ID.equals(androidId);
    }

    /**
     * The ANDROID_ID when it is usable, else null.
     */
    public static String getDeviceIdentifier(Context context) {
        String androidId = getAndroidId(context);
        // Callers must handle null, which is returned whenever the id fails isAndroidIdValid.
        return isAndroidIdValid(androidId) ? androidId : null;
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline. isConnected
        // is false for a network that is still connecting.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Google libraries (ads, cast) work only where Google Play services is installed.
     */
    public static boolean isGoogleLibsSupported(Context context) {
        try {
            // Only whether the package is installed is checked, not its version or whether it is
            // enabled.
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isPlayServicesAvailable() {
        return isGoogleLibsSupported(appContext());
    }

    /**
     * True when the Play Store's in-app billing service can be bound.
     */
    public static boolean isIabServiceAvailable(Context context) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        return !context.getPackageManager().queryIntentServices(intent, 0).isEmpty();
    }
    // endregion

    // region launching
    public static void startActivity(Context context, Intent intent) {
        // -1 is a negative code, so no result is requested.
        startActivity(context, intent, -1);
    }

    /**
     * From an activity, starts for a result under requestCode (a negative code asks for none); from
     * any other context, in a new task.
     */
    public static void startActivity(Context context, Intent intent, int requestCode) {
        // A result can be requested only from an Activity. From any other context a non-negative
        // code is ignored and the intent is started normally.
        if (context instanceof Activity && requestCode >= 0) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        if (!(context instanceof Activity)) {
            // A non-activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK. The
            // flag is added to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // ActivityNotFoundException is not caught here. The browser helper below catches it
        // itself.
        context.startActivity(intent);
    }

    public static void launchBrowser(Context context, String url) {
        launchBrowserForResult(context, url, -1);
    }

    /**
     * From an activity the browser is started for a result with the given request code.
     */
    public static void launchBrowserForResult(Context context, String url, int requestCode) {
        try {
            // A url that no installed app can open is logged and otherwise ignored.
            startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode);
        } catch (ActivityNotFoundException e) {
            APLogger.error(TAG, "No browser for " + url);
        }
    }

    public static void launchSupportMail(Activity activity, String mail, String subject, String body) {
        // A null address becomes an empty recipient so that Uri.fromParts is never given a null
        // part.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", mail == null ? "" : mail, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            // With ACTION_SENDTO on a mailto uri, only apps that handle mailto match. The chooser
            // is titled with the subject.
            activity.startActivity(Intent.createChooser(intent, subject));
        } catch (ActivityNotFoundException e) {
            APLogger.error(TAG, "No mail application");
        }
    }
    // endregion
}
