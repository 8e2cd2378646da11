/*
 * Checks the JSON loaders against the TestServer: an account reply parsed into APAccount, a
 * missing category delivered as an exception, and the signature APLoader.prepareQueryURL puts on a
 * query. The loader tests share one listener that appends every result or exception to results.
 * Each waits on TestServer.await before reading element zero.
 */
package com.calletro.loader;

import android.net.Uri;

import com.calletro.hqme.CryptoUtil;
import com.calletro.identityservice.AISUtil;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.AsyncTaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LoadersTest {

    /**
     * Holds whatever the listener received, model or exception; JUnit makes a new test instance,
     * and so a new empty list, for each test.
     */
    private final List<Object> results = new ArrayList<>();

    private final AsyncTaskListener<APModel> listener = new AsyncTaskListener<APModel>() {
        public void onTaskStart() {
        }

        public void onTaskComplete(APModel result) {
            results.add(result);
        }

        public void handleException(Exception e) {
            results.add(e);
        }
    };

    @Test
    public void accountLoaderTurnsTheServerReplyIntoTheAccount() {
        new APAccountLoader(listener, "100").loadBean();
        TestServer.await(() -> !results.isEmpty());
        APAccount account = (APAccount) results.get(0);
        assertEquals("100", account.getId());
        assertEquals("Demo Account", account.getName());
    }

    @Test
    public void aRequestBeforeTheUuidExistsIsSignedOverExactlyItsParameters() {
        // The UUID is cleared first so the signature is checked for a request made before any UUID
        // is stored.
        AISUtil.setUUID(RuntimeEnvironment.getApplication(), null);
        Uri url = Uri.parse(APLoader.prepareQueryURL("100", "http://127.0.0.1/accounts/100.json", null, null));
        StringBuilder signed = new StringBuilder();
        // The expected signature is rebuilt from the parsed URL: every query parameter except sig,
        // sorted by name through the TreeSet, joined as name=value with no separator, then the
        // apiPrivateKey property appended and hashed with CryptoUtil.md5. For parameters b=2 and
        // a=1 the signed text is a=1b=2 followed by the key.
        for (String name : new TreeSet<>(url.getQueryParameterNames())) {
            if (!name.equals("sig")) signed.append(name).append('=').append(url.getQueryParameter(name));
        }
        assertEquals(CryptoUtil.md5(signed + AppData.getProperty("apiPrivateKey")), url.getQueryParameter("sig"));
    }

    @Test
    public void aMissingCategoryReachesTheListenerAsAnError() {
        // The category id 404 is one the server has no document for; the other arguments are
        // passed as shown.
        new APCategoryLoader(listener, "404", "100", "1").loadBean();
        TestServer.await(() -> !results.isEmpty());
        assertTrue(results.get(0) instanceof Exception);
    }
}
