package com.calletro.util;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.calletro.activities.OrientedWebView;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.genericapp.activities.GenericSetActivity;
import com.calletro.genericapp.activities.GenericSetFragmentActivity;
import com.calletro.genericapp.configuration.urlscheme.GenericURLSchemePolicy;
import com.calletro.model.APAccount;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.serialization.SerializationUtils;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UrlSchemeUtilTest {

    /**
     * Rebuilt before each test, so its shadow's record of started intents holds only that test's
     * starts.
     */
    private FragmentActivity activity;

    @Before
    public void openWithTheGenericPolicy() {
        APDynamicConfiguration.setUrlSchemePolicy(new GenericURLSchemePolicy()); // as GenericIntroActivity does
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Fails with the scheme as the message when it is not handled. getNextStartedActivity removes
     * the intent it returns, so successive calls each see the next start; a scheme that starts
     * nothing yields null.
     */
    private Intent open(String scheme) {
        assertTrue(scheme, UrlSchemeUtil.handleInternalUrlScheme(activity, scheme));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachSchemeOpensItsTarget() {
        // The category scheme is handled at once but starts its activity only after the category
        // loads from the server, so it cannot go through open, which reads the started intent
        // immediately.
        assertTrue(UrlSchemeUtil.handleInternalUrlScheme(activity, "calletro://category?categoryid=10&title=News"));
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null); // once the category is loaded
        assertEquals(GenericSetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Intent web = open("calletro://link?url=http%3A%2F%2Fexample.org%2Fpage&title=Page");
        assertEquals(OrientedWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("http://example.org/page", web.getStringExtra(OrientedWebView.URL_EXTRA));
        // With browser=true the same link becomes an ACTION_VIEW intent carrying the page as its
        // data, instead of the in-app web view.
        Intent browser = open("calletro://link?url=http%3A%2F%2Fexample.org%2Fpage&browser=true");
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.org/page", browser.getDataString());
        assertEquals(GenericSetFragmentActivity.class.getName(),
                open("calletro://present?plugin=rn&title=Team").getComponent().getClassName());
        assertEquals(GenericSetActivity.class.getName(), open("calletro://presentLayout?data_source_type=CATEGORY"
                + "&data_source_id=10&screen_name=home&title=Home").getComponent().getClassName());
    }

    @Test
    public void playAlertStoreFrontAndBrokerSchemesReachTheirTargets() {
        // The account lists one channel, id 50, which the channelid=50 play below relies on and
        // channelid=99 lacks.
        AppData.getInstance().setAccount(SerializationUtils.fromJson("{\"id\":\"100\",\"channels\":[{\"id\":\"50\","
                + "\"name\":\"Demo Live\",\"stream_url\":\"http://example.org/live.m3u8\"}]}", APAccount.class));
        for (String play : new String[]{"calletro://play?vodid=v1", "calletro://play?channelid=50", "calletro://play?vodid=v1&start=5&end=9"}) {
            // Only a class name containing "player", in any case, is checked, for a vod id, a
            // channel id and a vod clip with start and end.
            assertTrue(play, open(play).getComponent().getClassName().toLowerCase().contains("player"));
        }
        assertFalse(UrlSchemeUtil.handleInternalUrlScheme(activity, "calletro://play?channelid=99")); // not in the account

        // The alert is a fragment dialog, so pending fragment transactions are run before the tag
        // lookup can find it; open's returned intent is not used.
        open("calletro://alert?message=Hello&confirmation=Sure");
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("confirmation_dialog"));
        // The storefront shows a plain AlertDialog, seen through ShadowAlertDialog rather than the
        // fragment manager.
        open("calletro://storefront");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        List<Integer> events = new ArrayList<>();
        // Both listeners are added before any scheme opens and append the type they receive, so
        // the list keeps arrival order.
        APMessageBroker.getInstance().addListener(536870932, (type, data) -> events.add(type));
        APMessageBroker.getInstance().addListener(536870933, (type, data) -> events.add(type));
        open("calletro://confetti?id=loser");
        open("calletro://confetti?id=winner");
        open("calletro://question?id=7");
        // Exactly two events in order: the loser confetti gives the first type, the winner the
        // second, and the question scheme posts neither.
        assertEquals(java.util.Arrays.asList(536870932, 536870933), events);
    }

    @Test
    public void aStrayPercentInTheQueryStillParses() {
        // The % in title=100% is not followed by two hex digits; parsing must still give a Feed
        // scheme rather than null.
        UrlSchemeUtil.UrlScheme scheme = UrlSchemeUtil.parseData(Uri.parse("calletro://feed?feedid=50&title=100%"));
        assertNotNull(scheme);
        assertEquals(UrlSchemeUtil.UrlScheme.ItemType.Feed, scheme.itemType);
    }

    @Test
    public void anUnknownOrForeignSchemeOpensNothing() {
        // The scheme is known but the host is not, so it is refused.
        assertFalse(UrlSchemeUtil.handleInternalUrlScheme(activity, "calletro://nowhere?id=1"));
        assertFalse(UrlSchemeUtil.isUrlScheme("other://category?categoryid=10"));
        // Neither refused URL may start an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
