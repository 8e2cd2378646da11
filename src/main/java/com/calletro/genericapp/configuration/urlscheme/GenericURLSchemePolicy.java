/*
 * Adds two scheme hosts to the default policy and changes how categories open. isSpecialUrlScheme
 * recognizes the present and presentLayout hosts, and handleSpecialScheme launches the matching
 * screen with the title parameter. launchCategory opens a category either directly or, in UI
 * builder mode, after loading the category to learn its screen id. React screens are built from
 * the whole scheme string, either at once or later through ReactFragmentGenerator.
 */
package com.calletro.genericapp.configuration.urlscheme;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.GenericSetFragmentActivity;
import com.calletro.genericapp.components.model.ComponentMetaData;
import com.calletro.genericapp.configuration.GenericAppConfigurationUtil;
import com.calletro.genericapp.fragments.ReactNativeFragment;
import com.calletro.genericapp.utils.GenericFragmentUtil;
import com.calletro.genericapp.utils.NavigationUtils;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.model.APCategory;
import com.calletro.util.APLogger;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.UrlScheme.DefaultUrlSchemePolicy;
import com.calletro.util.UrlSchemeUtil.UrlScheme;
import com.calletro.util.asynctask.AsyncTaskListener;

/**
 * The generic app's scheme policy. Besides the default schemes it handles
 * {prefix}://present?plugin=&url=&title=... (a React Native screen) and
 * {prefix}://presentLayout?data_source_type=&data_source_id=&screen_name=&title= (a layout screen),
 * and opens category schemes as the category's screen (a top level category screen outside UI builder mode).
 */
public class GenericURLSchemePolicy extends DefaultUrlSchemePolicy {
    /**
     * Compared with the URI host ignoring case, so PRESENT also matches.
     */
    public static final String PRESENT_REACT_NATIVE = "present";
    public static final String PRESENT_LAYOUT = "presentLayout";
    public static final String DATA_SOURCE_TYPE_KEY = "data_source_type";
    public static final String DATA_SOURCE_ID_KEY = "data_source_id";
    public static final String SCREEN_NAME_KEY = "screen_name";
    public static final String TITLE_KEY = "title";

    public static boolean isPresentReactNativeURLScheme(Uri uri) {
        // A null URI never matches; the host must equal the constant as a whole.
        return uri != null && PRESENT_REACT_NATIVE.equalsIgnoreCase(uri.getHost());
    }

    public static boolean isPresentLayoutURLScheme(Uri uri) {
        return uri != null && PRESENT_LAYOUT.equalsIgnoreCase(uri.getHost());
    }

    public static Fragment getReactFragmentFromScheme(String urlScheme) {
        return ReactNativeFragment.createFromUrlScheme(Uri.parse(urlScheme));
    }

    /**
     * The new feed (scheme param newFeed=true) is the React Native screen the scheme names; it is
     * handed to the listener.
     */
    public static void getNiloFragment(Context context, String urlScheme, AsyncTaskListener<Fragment> listener) {
        // Runs synchronously: onTaskStart, then onTaskComplete with the fragment. Any exception,
        // including one thrown inside onTaskComplete, goes to handleException instead.
        listener.onTaskStart();
        try {
            listener.onTaskComplete(getReactFragmentFromScheme(urlScheme));
        } catch (Exception e) {
            listener.handleException(e);
        }
    }

    @Override
    public boolean isSpecialUrlScheme(String urlScheme) {
        // Empty input is not special, and Uri.parse is never reached.
        if (StringUtil.isEmpty(urlScheme)) {
            return false;
        }
        Uri uri = Uri.parse(urlScheme);
        return isPresentReactNativeURLScheme(uri) || isPresentLayoutURLScheme(uri);
    }

    @Override
    public boolean handleSpecialScheme(Context context, String urlScheme) {
        if (StringUtil.isEmpty(urlScheme)) {
            return false;
        }
        Uri uri = Uri.parse(urlScheme);
        // The React check comes first; no URI can match both, since each check compares the whole
        // host.
        if (isPresentReactNativeURLScheme(uri)) {
            // The activity gets a generator rather than a fragment, so the fragment is created
            // from the scheme when the activity asks for it.
            GenericSetFragmentActivity.launchGenericSetFragmentActivity(context, uri.getQueryParameter(TITLE_KEY),
                    new ReactFragmentGenerator(urlScheme));
            return true;
        }
        if (isPresentLayoutURLScheme(uri)) {
            // The whole scheme string is passed on together with its title parameter.
            NavigationUtils.launchGenericSetActivityFromScheme(context, urlScheme, uri.getQueryParameter(TITLE_KEY));
            return true;
        }
        return false;
    }

    @Override
    public boolean launchCategory(final Context context, final UrlScheme scheme) {
        // Without an item id, the policy declines and returns false.
        if (StringUtil.isEmpty(scheme.itemId)) {
            return false;
        }
        String title = scheme.data.get(TITLE_KEY);
        // The holder names a CATEGORY source with the scheme's item id and the top level category
        // key.
        final GenericFragmentUtil.DataSourceHolder holder = new GenericFragmentUtil.DataSourceHolder(
                ComponentMetaData.DataSourceType.CATEGORY.name(), scheme.itemId, "", NavigationUtils.TLC_JSON_KEY_NAME);
        final GenericSetActivity.GenericSetActivityOptions options =
                new GenericSetActivity.GenericSetActivityOptions(title, "Generic Category", title);
        // Outside UI builder mode, the screen opens at once without loading the category.
        if (!GenericAppConfigurationUtil.isUIBuilder()) {
            GenericSetActivity.launchGenericSetActivity(context, NavigationUtils.TLC_JSON_KEY_NAME, holder, options);
            return true;
        }
        // A UI-builder screen needs its id, which the category model names (as for a category cell).
        new APCategoryLoader(new AsyncTaskListener<APCategory>() {
            @Override
            public void onTaskStart() {
            }

            @Override
            public void onTaskComplete(APCategory category) {
                // The screen opens only after the category has loaded, using its screen id.
                GenericSetActivity.launchGenericSetActivityWithScreenId(context, holder, options, category.getScreenId());
            }

            @Override
            public void handleException(Exception e) {
                // A failed load is only logged; no screen opens.
                APLogger.error("GenericURLSchemePolicy", "category " + scheme.itemId + " not loaded", e);
            }
        }, scheme.itemId, AppData.getProperty("accountId"), AppData.getProperty("broadcasterId")).loadBean();
        // Returns true before the asynchronous load ends, so the caller treats the scheme as
        // handled even if the load later fails.
        return true;
    }

    /**
     * Static, so that only the scheme travels in the intent.
     */
    static class ReactFragmentGenerator implements GenericSetFragmentActivity.SerializableGenerator<Fragment> {
        /**
         * The only state, so every fragment this generator builds comes from the same scheme.
         */
        private final String urlScheme;

        ReactFragmentGenerator(String urlScheme) {
            this.urlScheme = urlScheme;
        }

        @Override
        public Fragment generateSerializable() {
            // Each call builds a new fragment from the stored scheme.
            return getReactFragmentFromScheme(urlScheme);
        }
    }
}
