/*
 * Robolectric tests that edit the account on the test server, start the intro and check the update
 * dialog it shows. startWith does the shared steps. It checks that the start halts at the dialog,
 * and that the positive button opens a market link and finishes the intro. Each test then checks
 * only the negative button and whether the dialog can be cancelled.
 */
package com.calletro.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account's version extensions against the app's version code (1) as the intro loads the account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AccountUpdateCheckerTest {

    /** Serves the account with the given version extension added, then starts the intro until it shows a dialog. */
    private static AlertDialog startWith(String extension) throws Exception {
        // Fixes the device id before the intro starts, so every run sees the same value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        URL url = new URL(TestServer.url() + "/v12/accounts/100.json");
        String account;
        try (InputStream in = url.openStream()) {
            // Inserts the extension as the first entry of "extensions". The served JSON must
            // contain exactly "extensions": { with that spacing and at least one entry; otherwise
            // nothing is replaced, or the trailing comma leaves invalid JSON.
            account = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceFirst("\"extensions\": \\{", "\"extensions\": {" + extension + ",");
        }
        HttpURLConnection put = (HttpURLConnection) url.openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(account.getBytes(StandardCharsets.UTF_8));
        }
        // The intro reads the account from this server, so the PUT has to succeed first.
        assertEquals(200, put.getResponseCode());
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        // Waits for either a dialog or the intro finishing, so a run without a dialog stops
        // waiting early and fails on the checks below.
        TestServer.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null || intro.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNull(shadowOf(intro).getNextStartedActivity()); // the start stops at the dialog
        // No account is stored while the dialog is up.
        assertNull(AppData.getAPAccount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(intro).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));
        assertTrue(intro.isFinishing());
        return dialog;
    }

    @Test
    public void aNewerVersionOffersTheUpdateWithALater() throws Exception {
        AlertDialog dialog = startWith("\"android_latest_version_code\": \"2\"");
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void aForcedVersionBlocksWithOnlyTheUpdate() throws Exception {
        // The value is a number here and the string "2" in the test above; both forms must reach
        // the version check.
        AlertDialog dialog = startWith("\"android_min_version_code\": 2");
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        assertFalse(shadowOf(dialog).isCancelable());
    }
}
