/*
 * Calls ConnectionManager.doGet against the local TestServer twice: a known account path must
 * return a body holding an "account" key, and a path the server answers with 404 must throw
 * APConnectionException carrying that status code.
 */
package com.calletro.util.server;

import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.exception.APException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ConnectionManagerTest {

    @Test
    public void getReachesTheServerAndA404Throws() throws Exception {
        String account = ConnectionManager.doGet(TestServer.url() + "/v12/accounts/100.json", new HashMap<>());
        assertTrue(account.contains("\"account\""));
        try {
            ConnectionManager.doGet(TestServer.url() + "/v12/accounts/404.json", new HashMap<>());
            // Reached only if doGet returned normally for the 404 path, which fails the test.
            fail();
        } catch (APException.APConnectionException expected) {
            assertEquals(404, expected.getStatusCode());
        }
    }
}
