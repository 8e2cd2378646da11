/*
 * Checks that remote config values whose keys start with a prefix arrive through a listener as a
 * name-to-number map, that a failed fetch reaches the failure callback, and that a successful
 * fetch is kept for later requests. dimensions() turns the callback into a blocking call: it
 * collects the single answer in a list and waits until the list is non-empty.
 */
package com.calletro.firebase;

import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class FirebaseUtilTest {

    /** Asks for the "cd_" dimensions and waits for the answer: the map, or "failure". */
    private static Object dimensions() {
        // A list is used because an anonymous listener can only touch effectively final locals.
        final List<Object> answer = new ArrayList<>();
        FirebaseUtil.getFirebaseProperties("cd_", new FirebaseUtil.FirebasePropertiesListener() {
            public void onFirebasePropertiesLoadingSuccess(HashMap<String, Integer> dimensions) {
                answer.add(dimensions);
            }

            public void onFirebasePropertiesLoadingFailure() {
                answer.add("failure");
            }
        });
        TestServer.await(() -> !answer.isEmpty());
        return answer.get(0);
    }

    @Test
    public void remoteConfigValuesArriveAsDimensionsByPrefixAfterAFailedFetchAndThenFromTheCache() {
        // a failed fetch is told, and the next request fetches again
        String server = PreferenceUtil.getInstance().getStringPref("custom_calletro_server", null);
        // Appending a path to the stored server address makes the next fetch fail; the test relies
        // on the fetch reading this preference.
        PreferenceUtil.getInstance().setStringPref("custom_calletro_server", server + "missing/");
        assertEquals("failure", dimensions());

        PreferenceUtil.getInstance().setStringPref("custom_calletro_server", server);
        assertEquals("{genre=1}", dimensions().toString());
        // once fetched, later requests are answered from the kept config
        PreferenceUtil.getInstance().setStringPref("custom_calletro_server", server + "missing/");
        // The address is broken again, yet the same map comes back, so this answer cannot have
        // needed a new fetch.
        assertEquals("{genre=1}", dimensions().toString());
    }
}
