/*
 * Tests the React Native push bridge's tag calls against the device tag API of the test server.
 * setUp fixes the device UUID to "device-2" and installs a single push_provider plugin. The bridge
 * is built on the application context. Result records each way a promise settles, and tagStatus
 * asks the server directly whether a tag exists, with 200 for present and 404 for absent.
 */
package com.calletro.reactnative;

import android.os.Looper;
import android.provider.Settings;

import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.identityservice.AISUtil;
import com.calletro.plugin_manager.Parser;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableNativeArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ReactNativePushBridgeTest {

    /**
     * Rebuilt in setUp for every test, after the plugin list is set.
     */
    private ReactNativePushBridge bridge;

    @Before
    public void setUp() {
        // The tag URLs checked by tagStatus use this UUID in their path.
        AISUtil.setUUID(RuntimeEnvironment.getApplication(), "device-2");
        // the app's push plugin (its configuration names none): the built-in provider
        PluginManager.getInstance().setPlugins(new Parser().parsePlugins("[{\"plugin\": {\"identifier\": \"calletro_push\","
                + " \"type\": \"push_provider\", \"api\": {\"class_name\": "
                + "\"com.calletro.plugin_manager.push_plugin.calletroProvider.CalletroPushProvider\"}}}]"));
        // The bridge gets the application context, not an activity.
        bridge = new ReactNativePushBridge(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
    }

    /** Records how a promise settled: the value, or "reject:" and the code. */
    private static class Result implements Promise {
        final List<Object> settled = new ArrayList<>();

        public void resolve(Object value) {
            settled.add(value);
        }

        public void reject(String code, String message) {
            settled.add("reject:" + code);
        }

        public void reject(Throwable throwable) {
            settled.add("reject:" + throwable);
        }

        /**
         * Blocks until the first settle and returns it; any later settles stay in the list so a
         * test can count them.
         */
        Object await() {
            TestServer.await(() -> !settled.isEmpty());
            return settled.get(0);
        }
    }

    private static WritableNativeArray tags(String... names) {
        WritableNativeArray array = new WritableNativeArray();
        for (String name : names) array.pushString(name);
        return array;
    }

    private String registeredTags() {
        Result result = new Result();
        bridge.getRegisteredTags(result);
        // Compared as the resolved value's string form, for example "[news, sports]".
        return result.await().toString();
    }

    private static int tagStatus(String tag) throws Exception {
        // Queries the server directly; 200 means the device has the tag and 404 means it does not.
        return ((HttpURLConnection) new URL(TestServer.url() + "/ais/api/v1/devices/device-2/tags/" + tag + ".json").openConnection()).getResponseCode();
    }

    @Test
    public void registeringAndRemovingTagsChangesTheServerAndTheRegisteredTags() throws Exception {
        Result added = new Result();
        bridge.registerTags(tags("news", "sports"), added);
        assertEquals(true, added.await());
        assertEquals(200, tagStatus("sports"));
        // Tags are listed in the order they were added.
        assertEquals("[news, sports]", registeredTags());

        Result removed = new Result();
        bridge.unregisterTags(tags("sports"), removed);
        assertEquals(true, removed.await());
        assertEquals(404, tagStatus("sports"));
        assertEquals(200, tagStatus("news"));
        assertEquals("[news]", registeredTags());
    }

    @Test
    public void afterTheStartTagsGoThroughTheAppsPushProviderOnce() throws Exception {
        // A fixed ANDROID_ID is in place before the intro activity runs the app's startup.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        // The intro finishes itself once startup is done; the test waits for that before using the
        // bridge.
        TestServer.await(intro::isFinishing);
        // Set again after startup so the tag URLs use device-2, as tagStatus expects.
        AISUtil.setUUID(RuntimeEnvironment.getApplication(), "device-2");

        Result added = new Result();
        bridge.registerTags(tags("weather"), added);
        assertEquals(true, added.await());
        assertEquals(200, tagStatus("weather"));
        Thread.sleep(500); // a second provider of the same type would settle the promise again
        // Runs any callbacks posted to the main looper so a late second settle would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The promise settled exactly once, so a single provider handled the call.
        assertEquals(1, added.settled.size());
    }

    @Test
    public void removingATagTheServerDoesNotHaveRejects() {
        Result removed = new Result();
        bridge.unregisterTags(tags("never"), removed);
        // Removing a tag the server never had rejects with error_remove_tags.
        assertEquals("reject:error_remove_tags", removed.await());
    }

    @Test
    public void withoutAPushPluginEveryCallRejectsWithItsCode() {
        // With no push plugin, each call rejects with its own code instead of reaching the server.
        PluginManager.getInstance().setPlugins(new ArrayList<>());
        Result added = new Result();
        bridge.registerTags(tags("a"), added);
        Result removed = new Result();
        bridge.unregisterTags(tags("a"), removed);
        Result loaded = new Result();
        bridge.getRegisteredTags(loaded);
        assertEquals("reject:error_add_tags", added.await());
        assertEquals("reject:error_remove_tags", removed.await());
        assertEquals("reject:error_get_tags", loaded.await());
    }
}
