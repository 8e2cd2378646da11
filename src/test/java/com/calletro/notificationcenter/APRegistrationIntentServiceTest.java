/*
 * Runs the push-registration service under Robolectric and checks what it leaves behind: the UUID
 * and device token in AISUtil, the onServer flag in the GCM preferences, and the device record the
 * TestServer stored. startRegistration sends the start intent through the application, takes it
 * back from the shadow and starts a built service with it, so the service runs the intent the app
 * sent. Each test then waits on PushUtil.isRegisterOnServer before reading state, since
 * registration finishes asynchronously.
 */
package com.calletro.notificationcenter;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.calletro.identityservice.AISUtil;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.push.PushUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class APRegistrationIntentServiceTest {

    /** Starts the service as the intro's gcmRegistration does and runs the intent it was started with. */
    private static void startRegistration(Application app) {
        app.startService(new Intent(app, APRegistrationIntentService.class));
        // Robolectric records started services instead of running them, so the intent is taken
        // from the shadow and handed to a built service; startCommand passes flags 0 and start id
        // 1.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(APRegistrationIntentService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void registrationGetsAUuidThenRegistersTheGcmTokenOnTheIdentityService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An ANDROID_ID is written into secure settings before the service runs, so a device id is
        // available when the first registration creates a UUID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Starting unregistered gives the later await meaning; with the flag already set it would
        // return at once.
        assertFalse(PushUtil.isRegisterOnServer());

        startRegistration(app);
        TestServer.await(PushUtil::isRegisterOnServer);

        String uuid = AISUtil.getUUID();
        assertNotNull(uuid);
        assertNotNull(AISUtil.getDeviceAuthToken(app));
        assertTrue(app.getSharedPreferences("com.google.android.gcm", 0).getBoolean("onServer", false));
        // The device record is read back under the UUID just created, and its body must be the GCM
        // registration id keyed as device[gcm_registration_id].
        String device = new String(new URL(TestServer.url() + "/ais/api/v1/devices/" + uuid + ".json").openStream().readAllBytes());
        assertEquals("{\"device[gcm_registration_id]\":\"" + AppData.getGCMRegistrationId() + "\"}", device);
    }

    @Test
    public void aDeviceThatHasAUuidRegistersUnderItWithoutANewSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With a UUID already stored, registration keeps it, leaves the device auth token null and
        // stores the record under kept-uuid.
        AISUtil.setUUID(app, "kept-uuid");

        startRegistration(app);
        TestServer.await(PushUtil::isRegisterOnServer);

        assertEquals("kept-uuid", AISUtil.getUUID());
        assertNull(AISUtil.getDeviceAuthToken(app));
        String device = new String(new URL(TestServer.url() + "/ais/api/v1/devices/kept-uuid.json").openStream().readAllBytes());
        assertTrue(device.contains(AppData.getGCMRegistrationId()));
    }
}
