/*
 * Tests how push messages are handled. A message for the followed feed, or for a feed registered
 * for the timeline, must show one notification that opens its link. A message for another feed
 * must show nothing, and its tag must be removed from the stub identity service. Messages with no
 * UUID, tag or event id, and deleted-messages notices, must show nothing. Setup stores UUID
 * device-1 and makes feed 7 the followed feed of timeline 3. The register work must send the
 * stored token to the identity service.
 */
package com.calletro.util.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calletro.identityservice.AISUtil;
import com.calletro.identityservice.push.APGCMBroadcastReceiver;
import com.calletro.services.GCMIntentService;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class APGCMIntentServiceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // This UUID is the device segment in the identity-service paths used below.
        AISUtil.setUUID(app, "device-1");
        // the user follows feed 7 of timeline 3
        PreferenceUtil.getInstance().setStringPref("feed_selected_feed_3", "7");
    }

    /**
     * Builds a data message for timeline 3 with the given feed and tag; the other extras are
     * fixed, and callers remove or change them to build the cases that must be dropped.
     */
    private static Intent message(String feedId, String tag) {
        return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.calletro.genericapp")
                .putExtra("event_id", "e1").putExtra("timeline_id", "3").putExtra("feed_id", feedId)
                .putExtra("feed_tag", tag).putExtra("url", "calletro://present?item=5").putExtra("alert", "Goal!");
    }

    /** Delivers the message through the manifest's GCM receiver, then runs it as the work that receiver queues. */
    private void deliver(Intent message) {
        // The first receiver the manifest matches for this action must be APGCMBroadcastReceiver.
        assertEquals(APGCMBroadcastReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(message, 0).get(0).activityInfo.name);
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        // The work the receiver queues is not run by the test's scheduler, so it is handled by
        // hand on a set-up service with the same intent.
        Robolectric.setupService(GCMIntentService.class).onHandleWork(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static int status(String path, String method) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(TestServer.url() + path).openConnection();
        connection.setRequestMethod(method);
        return connection.getResponseCode();
    }

    @Test
    public void aMessageForTheFollowedFeedIsShownAndOpensItsLinkWhenTapped() throws Exception {
        deliver(message("7", "tag7"));

        // Exactly one notification is expected, with the fixed title and the alert extra as its
        // text.
        assertEquals(1, shadowOf(notifications()).size());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Calletro", shadowOf(notification).getContentTitle().toString());
        assertEquals("Goal!", shadowOf(notification).getContentText().toString());
        // The channel named by the notification must exist.
        assertNotNull(notifications().getNotificationChannel(notification.getChannelId()));

        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("calletro://present?item=5&type=crossmates", opened.getDataString());
    }

    @Test
    public void aMessageForAnotherFeedIsDroppedAndItsTagUnregistered() throws Exception {
        // tag9 is registered on the stub first, so a later 404 shows the handler deleted it.
        assertEquals(200, status("/ais/api/v1/devices/device-1/tags/tag9.json", "PUT"));

        deliver(message("9", "tag9"));

        assertEquals(0, shadowOf(notifications()).size());
        // The tag is removed off the main looper, so the GET is repeated until the stub answers
        // 404.
        TestServer.await(() -> {
            try {
                return status("/ais/api/v1/devices/device-1/tags/tag9.json", "GET") == 404;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void messagesWithoutUuidTagOrEventAndNonDataMessagesAreNotShown() {
        // An empty tag, a missing event id and a deleted_messages type are each handled straight
        // by the service, without the receiver.
        Intent noTag = message("7", "");
        Intent noEvent = message("7", "tag7");
        noEvent.removeExtra("event_id");
        Intent deleted = message("7", "tag7").putExtra("message_type", "deleted_messages");
        for (Intent intent : new Intent[]{noTag, noEvent, deleted}) {
            Robolectric.setupService(GCMIntentService.class).onHandleWork(intent);
        }
        // Last case: a message that is otherwise valid, sent after the UUID is cleared.
        AISUtil.setUUID(app, null);
        Robolectric.setupService(GCMIntentService.class).onHandleWork(message("7", "tag7"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aMessageForARegisteredFeedOfTheTimelineIsShown() {
        // Feed 9 is not the followed feed 7, but the registered list of timeline 3 names it, so
        // the message is shown.
        PreferenceUtil.getInstance().setStringPref("feed_registered_feeds_3", "[{\"id\":\"8\"},{\"id\":\"9\"}]");

        Robolectric.setupService(GCMIntentService.class).onHandleWork(message("9", "tag9"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf(notifications()).size());
    }

    /** PushUtil.register with a stored token queues the work with the register action alone, as launchGCMIntentService builds it. */
    @Test
    public void theRegisterWorkSendsTheStoredTokenToTheIdentityService() throws Exception {
        AppData.setGCMRegistrationId("token-1");
        // Only the register action is set, with no other extras.
        Robolectric.setupService(APGCMIntentService.class).onHandleWork(new Intent(app, APGCMIntentService.class).setAction(PushUtilCommon.REGISTER));
        // The work finishes in the background, so the test waits until PushUtil reports the device
        // registered.
        TestServer.await(PushUtil::isRegisterOnServer);

        String device = new String(new URL(TestServer.url() + "/ais/api/v1/devices/device-1.json").openStream().readAllBytes());
        // The stub's device document must hold exactly the stored token, under the
        // device[gcm_registration_id] key.
        assertEquals("{\"device[gcm_registration_id]\":\"token-1\"}", device);
    }
}
