/*
 * Runs the app from its intro activity into the main activity, then opens the all-shows screen for
 * category 11 with smartphone flavor 2. It checks that the category's two children appear as tabs
 * and that each tab's content is loaded. The intro has to run first because the main activity is
 * built from the intent the intro starts as it finishes. TestServer.await polls until the
 * asynchronous loads from the test server have put the expected texts on screen.
 */
package com.calletro.genericapp.fragments;

import android.provider.Settings;
import android.view.View;

import com.calletro.genericapp.R;
import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.model.APCategory;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.calletro.genericapp.activities.GenericIntroActivityTest.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The all-shows screen with a two-level flavor: the category's children as tabs, each tab with its content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TabSelectorFragmentTest {

    @Test
    public void allShowsTabsShowTheChildrenAndTheirItems() {
        // Sets the device id in secure settings before the intro activity is built, so the intro
        // starts from a known value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        TestServer.await(intro::isFinishing);
        // The intent that the finishing intro started becomes the main activity's launch intent;
        // getNextStartedActivity also takes it off Robolectric's queue of started intents.
        GenericMainFragmentActivity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
        View content = main.findViewById(R.id.content_frame);

        // The flavor property has to be set before addAllShowsFragment is called. The category
        // itself is handed over directly, as an APCategory parsed by Gson with only an id and a
        // name.
        AppData.setProperty("allShowsSmartphoneFlavor", "2");
        main.addAllShowsFragment(new Gson().fromJson("{\"id\":\"11\",\"name\":\"Content\"}", APCategory.class)); // a menu item of type ALL_SHOWS
        // Waits until the tab container exists and holds exactly two texts; reading the tabs
        // earlier could find a missing, empty or half-filled strip.
        TestServer.await(() -> main.findViewById(R.id.tab_selector_tabs) != null && texts(main.findViewById(R.id.tab_selector_tabs), new ArrayList<>()).size() == 2);
        List<String> tabs = texts(main.findViewById(R.id.tab_selector_tabs), new ArrayList<>());
        // The comparison ignores case, so tab labels shown in upper case still match.
        assertTrue(tabs.toString(), tabs.get(0).equalsIgnoreCase("News") && tabs.get(1).equalsIgnoreCase("Demo Show"));
        // The first tab (an atom feed child) lists the feed's stories, the second (a show) its episodes.
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("First story") && texts(content, new ArrayList<>()).contains("Episode 1"));
    }
}
