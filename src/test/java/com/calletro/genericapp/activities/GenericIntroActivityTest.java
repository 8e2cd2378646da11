/*
 * Drives the intro screen under Robolectric against the local test server and follows where it
 * leads. It can lead to the main screen with account 100 loaded, to deep-link and category
 * targets, or to an error dialog when the account cannot load. Before each test an Android ID is
 * written to secure settings, and startToMainScreen does the same on a fresh instance so other
 * test classes can reuse it. startWithAccount edits the server's account JSON for one start and
 * then restores it, and startWithExtension builds on it to add one extensions entry. texts
 * collects the visible, non-empty texts under a view and is the probe that most of the waits use.
 */
package com.calletro.genericapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.search.SuggestionProvider;
import com.calletro.util.ui.banner.APLocalBannerView;
import com.calletro.util.ui.banner.APLocalBannerViewTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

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
        // Returning here skips the whole subtree, so texts inside a hidden parent are never
        // collected, even when their own visibility is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped so that blank labels add no entries.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Children are walked depth first in child order, so out lists texts in tree order; the
        // same list is filled and returned.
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
        // The setup is called on a throwaway instance because @Before only runs for this class's
        // own tests, and callers from other classes need the ID too.
        new GenericIntroActivityTest().androidId();
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        // The intro finishes once it has started the main screen, so waiting on isFinishing
        // ensures the intent is queued.
        TestServer.await(intro::isFinishing);
        return Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
    }

    @Test
    public void startReachesHomeScreen() {
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        // The test waits for either outcome, finishing or an error dialog, so a failed start ends
        // the wait early instead of running until the wait gives up.
        TestServer.await(() -> intro.isFinishing() || ShadowDialog.getLatestDialog() != null);
        assertNull(ShadowDialog.getLatestDialog());
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(GenericMainFragmentActivity.class.getName(), started.getComponent().getClassName());
        // Id "100" matches the account file the test server serves at /v12/accounts/100.json.
        assertNotNull(AppData.getAPAccount());
        assertEquals("100", AppData.getAPAccount().getId());

        // The side menu's first item (screen "home") shows the home screen with the server's cells.
        Activity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, started).setup().get();
        View content = main.findViewById(android.R.id.content);
        // The cells arrive asynchronously from the server, so the test waits for "Episode 1"
        // before checking the menu title "Home".
        TestServer.await(() -> texts(content, new ArrayList<>()).contains("Episode 1"));
        assertTrue(texts(content, new ArrayList<>()).contains("Home"));
        assertEquals("Episode 1", SuggestionProvider.search("episode 1").get(0).getTitle()); // loaded cells are searchable
    }

    @Test
    public void theMainScreensBannerSlotShowsTheLocalBannersAfterTheAdsNoFill() throws Exception {
        installPlayServices();
        // The empty ad_providers list is replaced with a Google AdMob unit followed by a Calletro
        // provider; the test expects the Google ad not to fill, so the slot falls through to the
        // local banners.
        Activity main = startWithAccount(account -> account.replace("\"ad_providers\": []", "\"ad_providers\": [{\"type\": \"Google\", "
                + "\"google_ad_type\": \"admob\", \"android_smartphone_ad_unit_id\": \"ca-app-pub-0/1\"}, {\"type\": \"Calletro\", \"refresh_rate\": 60}]"));
        ViewGroup slot = main.findViewById(R.id.banner);
        // The test waits until the slot's first child is a local banner view whose shown banner,
        // as APLocalBannerViewTest.shown reports it, is "13"; the banners are hidden afterwards.
        TestServer.await(() -> slot.getChildAt(0) instanceof APLocalBannerView && "13".equals(APLocalBannerViewTest.shown((APLocalBannerView) slot.getChildAt(0))));
        ((APLocalBannerView) slot.getChildAt(0)).hideBanners();
    }

    @Test
    public void aDeepLinkOpensItsTargetAfterTheStart() {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("calletro://link?url=http%3A%2F%2Fexample.org%2Fa"));
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class, link).setup().get();
        // peek leaves the intent queued, so the next line still reads it.
        TestServer.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent web = shadowOf(intro).getNextStartedActivity();
        assertEquals(com.calletro.activities.OrientedWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.org/a", web.getStringExtra(com.calletro.activities.OrientedWebView.URL_EXTRA));
        // The shadow returns started intents in start order, so the web view opens before the main
        // screen.
        assertEquals(GenericMainFragmentActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryLinkOpensTheCategorysItemsAfterTheStart() {
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("calletro://category?categoryid=13&title=Demo%20Show"));
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class, link).setup().get();
        Intent started;
        // A category link starts more than one activity; the loop takes them one by one, waiting
        // before each, until it reaches the GenericSetActivity intent.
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
        // The app is pointed at the empty server through the shared preference that holds the
        // server address; commit writes it synchronously before the intro starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("custom_calletro_server", "http://127.0.0.1:" + port + "/").commit();
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        // The failed load shows a dialog, so the test waits for the dialog rather than for
        // finishing.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
        // No activity was started and the intro stays open, so the user remains on the intro.
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());
    }

    /** Starts the program with the server's account changed (restored once loaded); returns the main screen. */
    private static Activity startWithAccount(UnaryOperator<String> change) throws Exception {
        // The current account JSON is fetched over HTTP from the test server so it can be edited
        // and later put back unchanged.
        String account = new String(new URL(TestServer.url() + "/v12/accounts/100.json").openStream().readAllBytes(), StandardCharsets.UTF_8);
        TestServer.put("/v12/accounts/100.json", change.apply(account));
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        TestServer.await(intro::isFinishing);
        // The account is restored as soon as the intro has finished, which limits the change to
        // this start; requests after this point get the original again.
        TestServer.put("/v12/accounts/100.json", account);
        return Robolectric.buildActivity(GenericMainFragmentActivity.class, shadowOf(intro).getNextStartedActivity()).setup().get();
    }

    private static Activity startWithExtension(String extension) throws Exception {
        // The given pair is inserted as the first member of the account's extensions object:
        // "\"vod_preroll\": \"/0000/demo_preroll\"" turns {"extensions": {…} into {"extensions":
        // {"vod_preroll": "/0000/demo_preroll",…}. The brace is escaped for the regex, and only
        // the first match changes.
        return startWithAccount(account -> account.replaceFirst("\"extensions\": \\{", "\"extensions\": {" + extension + ","));
    }

    private static void installPlayServices() {
        // A bare PackageInfo registered under the Play services package name in the shadow package
        // manager makes that package appear installed.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    /** With the account's VOD pre-roll, a VOD cell of the home screen asks for the ad first (no fill), then plays. */
    @Test
    public void aVodCellTapPlaysAfterItsPreroll() throws Exception {
        Activity main = startWithExtension("\"vod_preroll\": \"/0000/demo_preroll\"");
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains "Episode 1", ignoring case. The
        // lambda retries until something is found, and found keeps what earlier tries added.
        TestServer.await(() -> { main.findViewById(android.R.id.content).findViewsWithText(found, "Episode 1", View.FIND_VIEWS_WITH_TEXT); return !found.isEmpty(); });
        View cell = found.get(0);
        // The matched text view need not be clickable itself, so the loop climbs to the nearest
        // ancestor that has a click listener and treats it as the cell.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        // Right after the click nothing has started yet, because the pre-roll request comes first;
        // the player starts only after the ad answers with no fill.
        assertNull("the pre-roll is asked for first", shadowOf(main).getNextStartedActivity());
        TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        String player = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
        // The class name is checked loosely, by containing "player" regardless of case, and is
        // also the failure message.
        assertTrue(player, player.toLowerCase().contains("player"));
    }

    /** With a cast receiver in the account (and Play services), the main screen's toolbar holds the cast button and the screen the mini controller. */
    @Test
    public void theMainScreenHasTheCastButton() throws Exception {
        installPlayServices();
        Activity main = startWithExtension("\"chromecast_app_id\": \"A1B2C3D4\"");
        // The button is looked up by resource name through OSUtil, and its parent must be the
        // toolbar.
        View button = main.findViewById(com.calletro.util.OSUtil.getResourceId("media_route_button"));
        assertTrue(button instanceof android.support.v7.app.MediaRouteButton);
        assertEquals(com.calletro.zapproot.AppResources.id.toolbar, ((View) button.getParent()).getId());
        // and the cast mini controller below the content
        assertTrue(((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(com.calletro.genericapp.R.id.cast_mini_controller) instanceof com.google.android.gms.cast.framework.media.widget.MiniControllerFragment);
    }

    /** An account with no channels and no channel order: the single-channel EPG screen is still built, with its placeholder channel. */
    @Test
    public void anAccountWithoutChannelsGivesTheEpgItsPlaceholderChannel() throws Exception {
        // The regex empties the channels array by matching up to the first closing bracket, and
        // the channel order category id is blanked, so the account has neither.
        startWithAccount(account -> account.replaceFirst("\"channels\": \\[[^\\]]*\\]", "\"channels\": []")
                .replace("\"channels_order_category_id\": \"10\"", "\"channels_order_category_id\": \"\""));
        assertTrue(AppData.getAPAccount().getChannels().isEmpty());
        // The EPG fragment exists even without channels; its arguments carry the placeholder, an
        // empty channel id with the name "No Channel Available".
        android.os.Bundle arguments = GenericMainFragmentActivity.getEPGFragment().getArguments();
        assertEquals("", arguments.getString("argument_channel_id"));
        assertEquals("No Channel Available", arguments.getString("argument_channel_name"));
    }
}
