package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.search.SuggestionProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GenericIntroActivityTest {

    /** The texts of the shown TextViews under a view. */
    public static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** A device has an Android ID; without one the intro asks for READ_PHONE_STATE first. */
    @Before
    public void androidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
    }

    /** From the start (the intro) to the main screen it opens. */
    public static GenericMainFragmentActivity startToMainScreen() {
        new GenericIntroActivityTest().androidId();
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        TestServer.await(intro::isFinishing);
        return Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
    }

    @Test
    public void startReachesHomeScreen() {
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        TestServer.await(() -> intro.isFinishing() || ShadowDialog.getLatestDialog() != null);
        assertNull(ShadowDialog.getLatestDialog());
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(GenericMainFragmentActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(AppData.getAPAccount());
        assertEquals("100", AppData.getAPAccount().getId());

        // The side menu's first item (screen "home") shows the home screen with the server's cells.
        Activity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, started).setup().get();
        View content = main.findViewById(android.R.id.content);
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("Episode 1"));
        assertTrue(texts(content, new ArrayList<>()).contains("Home"));
        assertEquals("Episode 1", SuggestionProvider.search("episode 1").get(0).getTitle()); // loaded cells are searchable
    }

    @Test
    public void aDeepLinkOpensItsTargetAfterTheStart() {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("calletro://link?url=http%3A%2F%2Fexample.org%2Fa"));
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class, link).setup().get();
        TestServer.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent web = shadowOf(intro).getNextStartedActivity();
        assertEquals(com.calletro.activities.OrientedWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.org/a", web.getStringExtra(com.calletro.activities.OrientedWebView.URL_EXTRA));
        assertEquals(GenericMainFragmentActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryLinkOpensTheCategorysItemsAfterTheStart() {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("calletro://category?categoryid=13&title=Demo%20Show"));
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class, link).setup().get();
        Intent started;
        do { // the main screen and the category's screen
            TestServer.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
            started = shadowOf(intro).getNextStartedActivity();
        } while (!GenericSetActivity.class.getName().equals(started.getComponent().getClassName()));
        Activity screen = Robolectric.buildActivity(GenericSetActivity.class, started).setup().get();
        View content = screen.findViewById(android.R.id.content);
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("Episode 2"));
    }

    @Test
    public void failedAccountLoadKeepsIntro() throws Exception {
        // A second stand-in with no data answers 404 to the account request.
        int port = server.ApiServer.start(0, java.nio.file.Files.createTempDirectory("no-data")).getAddress().getPort();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("custom_calletro_server", "http://127.0.0.1:" + port + "/").commit();
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());
    }
}
