/*
 * Loads localization strings from the TestServer through LocalizationLoader's observable, using
 * account metadata from APAccountLoader.createMetaData, for the locale set in AppData. The helper
 * load returns the first thing the subscription yields, the translation map or the error, so a
 * test tells the two cases apart by type.
 */
package com.calletro.zapp.loader;

import com.calletro.loader.json.APAccountLoader;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LocalizationLoaderTest {

    /** Loads as the intro screen does: the strings go into AppData, an error is kept. */
    private static Object load() {
        List<Object> results = new ArrayList<>();
        new LocalizationLoader(APAccountLoader.createMetaData()).loadObservable().subscribe(translations -> {
            // A copy of the map is stored as the app's strings before the result is recorded, so
            // by the time await returns StringUtil.getTextFromKey already sees it.
            AppData.setLocalizationStrings(new HashMap<>(translations));
            results.add(translations);
        }, results::add);
        TestServer.await(() -> !results.isEmpty());
        return results.get(0);
    }

    @Test
    public void theAppLanguagesStringsLoadIntoAppData() {
        AppData.setLocale(Locale.ENGLISH, false);
        load();
        assertEquals("Today", StringUtil.getTextFromKey("today"));
        assertEquals("There is no active feed right now", AppData.getLocalizationStrings().get("no_active_feed_message"));
    }

    @Test
    public void aLanguageTheServerLacksEndsInAnError() {
        // xx is a locale code the test server has no strings for, so the subscription's error
        // branch fills results.
        AppData.setLocale(new Locale("xx"), false);
        assertTrue(load() instanceof Throwable);
    }
}
