/*
 * Tests how ReactNativeFragment, created from a react_native url scheme, gets its bundle. It can
 * load the bundle from the server, fall back to the copy cached in the app's files when the server
 * has none, or find neither, in which case the activity closes. Each test first registers a
 * ui_component plugin. open and openScheme host the fragment in a plain FragmentActivity and wait
 * until a ReactRootView is in its container or the activity is finishing, and they hand that view
 * back through an AtomicReference. send lets a test add or remove a file on the test server over
 * HTTP.
 */
package com.calletro.genericapp.fragments;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.calletro.genericapp.R;
import com.calletro.plugin_manager.Parser;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.facebook.react.ReactRootView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ReactNativeFragmentTest {

    @Before
    public void configureReactNativePlugin() {
        // This runs before each test so the scheme's plugin=rn parameter finds a registered
        // plugin; the EPG test replaces this list with its own.
        PluginManager.getInstance().setPlugins(new Parser().parsePlugins("[{\"plugin\":{\"name\":\"RN\",\"identifier\":\"rn\","
                + "\"type\":\"ui_component\",\"api\":{}},\"configuration_json\":{}}]"));
    }

    /** Opens the fragment as the app's url scheme does and runs until its React view is in or the activity closes. */
    private FragmentActivity open(String bundle, AtomicReference<ReactRootView> view) {
        return openScheme("calletro://react_native?plugin=rn&bundle=" + bundle + "&reactProps[team]=red", view);
    }

    private FragmentActivity openScheme(String scheme, AtomicReference<ReactRootView> view) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ReactNativeFragment fragment = ReactNativeFragment.createFromUrlScheme(Uri.parse(scheme));
        // commitNow attaches the fragment at once, so its view and the container exist on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup container = fragment.getView().findViewById(R.id.react_native_view_container);
        // Either outcome ends the wait: a loaded view, or the fragment finishing the activity when
        // it finds no bundle.
        TestServer.await(() -> container.getChildCount() > 0 || activity.isFinishing());
        // A null value in the reference means no view was added.
        view.set(container.getChildCount() > 0 ? (ReactRootView) container.getChildAt(0) : null);
        return activity;
    }

    /**
     * Returns only the HTTP status code and never reads the response body; with a null body, the
     * request is sent without writing any output.
     */
    private static int send(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.url() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            // setDoOutput must be called before getOutputStream, which would otherwise throw.
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c.getResponseCode();
    }

    @Test
    public void fragmentLoadsTheHostedBundleFromTheServerIntoItsReactView() throws Exception {
        AtomicReference<ReactRootView> view = new AtomicReference<>();
        FragmentActivity activity = open("RNRoot", view);

        assertEquals("RNRoot", view.get().getJSModuleName());
        // The reactProps[team] entry from the scheme arrives serialized as JSON under extra_props.
        assertEquals("{\"team\":\"red\"}", view.get().getAppProperties().getString("extra_props"));
        // the downloaded bundle is kept in the app's files, named after its url
        String[] cached = activity.getFilesDir().list((dir, name) -> name.endsWith("%2Freact_native%2FRNRoot.js.js"));
        assertEquals(1, cached.length);
        assertTrue(new String(Files.readAllBytes(activity.getFileStreamPath(cached[0]).toPath()), StandardCharsets.UTF_8)
                .contains("AppRegistry.registerComponent(\"RNRoot\""));
    }

    @Test
    public void whenTheServerFailsTheCachedBundleIsLoaded() throws Exception {
        // The first open downloads this bundle and caches it. Deleting the file on the server
        // afterwards means the second open can only use the cached copy.
        assertEquals(200, send("PUT", "/js/react_native/cached.js", "// cached bundle"));
        AtomicReference<ReactRootView> view = new AtomicReference<>();
        open("cached", view);
        assertEquals(200, send("DELETE", "/js/react_native/cached.js", null));

        FragmentActivity second = open("cached", view);
        // The module is RNRoot here as well, although the bundle parameter is cached, so the
        // module name does not follow the bundle parameter.
        assertEquals("RNRoot", view.get().getJSModuleName());
        assertFalse(second.isFinishing());
    }

    @Test
    public void withNeitherServerNorCacheNoViewLoadsAndTheScreenCloses() {
        AtomicReference<ReactRootView> view = new AtomicReference<>();
        FragmentActivity activity = open("missing", view);
        // The server has no bundle and the files hold no copy, so no view is added and the
        // fragment finishes the activity.
        assertEquals(null, view.get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOldDefaultPluginNameFindsTheEpgPluginWhoseBundleUrlWinsOverTheSchemes() {
        // Replaces the rn plugin with one whose react_bundle_url points at a bundle that exists,
        // while the scheme's url below names a file the server lacks.
        PluginManager.getInstance().setPlugins(new Parser().parsePlugins("[{\"plugin\":{\"name\":\"ReactNativeMultiChannelEPG\","
                + "\"identifier\":\"epg\",\"type\":\"ui_component\",\"react_bundle_url\":{\"android\":\""
                + TestServer.url() + "/js/react_native/RNRoot.js\"},\"api\":{}},\"configuration_json\":{}}]"));
        AtomicReference<ReactRootView> view = new AtomicReference<>();
        // No registered plugin is named ReactNativeDefault, yet the EPG plugin is used. The view
        // loads, so the plugin's bundle url was taken over the scheme's url, and the module name
        // comes from the module parameter.
        openScheme("calletro://react_native?plugin=ReactNativeDefault&module=EPG&url=" + TestServer.url() + "/js/react_native/none.js", view);
        assertEquals("EPG", view.get().getJSModuleName());
    }
}
