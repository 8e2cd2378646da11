/*
 * Loads a React Native view for a ui_component plugin, then calls the native modules by name on
 * the ReactContext handed to the instance listener. Each call answers through an Answer promise
 * that records what it settled with. Before each test the plugin list is set from PLUGINS; one
 * test replaces that list with an empty one. Player events are read back from the emit calls
 * recorded on the context, in the order they were made.
 */
package com.calletro.reactnative;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

import com.calletro.plugin_manager.Parser;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.login.BaseLoginContract;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.plugin_manager.playersmanager.PlayerContract;
import com.calletro.plugin_manager.reactnative.ReactNativePluginManager;
import com.calletro.plugin_manager.reactnative.ReactNativePluginProps;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.token_exposed_login_bridge.APTokenExposedLoginBridge;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The native modules JS reaches, as a React Native plugin's packages register them for its view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class ReactNativeBridgesTest {

    /**
     * Two plugins. "rn" lists one package with a leading space and one class name that does not
     * exist, and every configuration value is a string. "login" uses the RanFightingLoginPlugin
     * class with an empty configuration.
     */
    private static final String PLUGINS = "[{\"plugin\":{\"name\":\"RN\",\"identifier\":\"rn\",\"type\":\"ui_component\",\"api\":"
            + "{\"react_packages\":[\" com.calletro.token_exposed_login_bridge.APTokenExposedLoginBridgePackage\",\"no.such.Package\"]}},"
            + "\"configuration_json\":{\"count\":\"5\",\"ratio\":\"0.5\",\"on\":\"TRUE\",\"list\":\"[1,\\\"a\\\"]\",\"obj\":\"{\\\"k\\\":2}\",\"name\":\"x\",\"empty\":\"\"}},"
            + "{\"plugin\":{\"name\":\"Login\",\"identifier\":\"login\",\"type\":\"login\",\"api\":{\"class_name\":\"com.calletro.ran_fighting_login.RanFightingLoginPlugin\"}},\"configuration_json\":{}}]";

    /**
     * Host activity for the React view; the close command finishes it.
     */
    private Activity activity;
    /**
     * The context the instance listener received; native modules are looked up on it.
     */
    private ReactContext context;

    /** The answer a promise got: a value, or "reject:" + code. */
    static class Answer implements Promise {
        final List<Object> got = new ArrayList<>();

        public void resolve(Object value) {
            // Maps are turned into plain HashMaps so the assertions compare Java maps; other
            // values are stored as they are.
            got.add(value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
        }

        public void reject(String code, String message) {
            // Only the code is kept; the message is dropped.
            got.add("reject:" + code);
        }

        public void reject(Throwable throwable) {
            // A throwable rejection keeps its message instead of a code.
            got.add("reject:" + throwable.getMessage());
        }

        /**
         * Fails unless the promise settled exactly once, which catches both a missing answer and a
         * double answer.
         */
        Object only() {
            assertEquals(1, got.size());
            return got.get(0);
        }
    }

    @Before
    public void loadReactView() {
        // Replaces the whole plugin list, so what earlier tests set up is gone.
        PluginManager.getInstance().setPlugins(new Parser().parsePlugins(PLUGINS));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Stays null until the React instance reports initialization through the listener.
        AtomicReference<ReactContext> initialized = new AtomicReference<>();
        ReactNativePluginManager.getReactNativePluginById("rn").loadReactNativeView(
                new ReactNativePluginProps.ReactNativePluginPropsBuilder(activity)
                        .setBundleURL(TestServer.url() + "/js/react_native/RNRoot.js").setModuleName("RNRoot")
                        .setReactInstanceEventListener(initialized::set).build());
        TestServer.await(() -> initialized.get() != null);
        context = initialized.get();
    }

    /**
     * Keeps only emit calls for "playbackStateChanged", turning each payload into a map; index 0
     * is the first state emitted.
     */
    private List<Map<String, Object>> events() {
        List<Map<String, Object>> events = new ArrayList<>();
        for (ReactContext.JSModuleCall call : context.getJSModuleCalls()) {
            if (call.method.equals("emit") && "playbackStateChanged".equals(call.args[0])) {
                events.add(((ReadableMap) call.args[1]).toHashMap());
            }
        }
        return events;
    }

    @Test
    public void pluginConfigurationAnswersWithTypedValues() {
        ReactNativePluginBridge plugins = (ReactNativePluginBridge) context.getNativeModule("ZappPlugin");
        Answer answer = new Answer();
        plugins.getConfiguration("rn", answer);
        @SuppressWarnings("unchecked") Map<String, Object> config = (Map<String, Object>) answer.only();
        // String values come back typed: "5" becomes 5.0 and "TRUE" becomes true. JSON text
        // becomes a list or a map with numbers as doubles, "x" stays a string, and an empty string
        // becomes a null value under a key that is kept.
        assertEquals(5.0, config.get("count"));
        assertEquals(0.5, config.get("ratio"));
        assertEquals(true, config.get("on"));
        assertEquals(Arrays.asList(1.0, "a"), config.get("list"));
        assertEquals(2.0, ((Map<?, ?>) config.get("obj")).get("k"));
        assertEquals("x", config.get("name"));
        assertTrue(config.containsKey("empty") && config.get("empty") == null);

        Answer missing = new Answer();
        plugins.getConfiguration("nope", missing);
        // A plugin id that is not configured rejects with code 404.
        assertEquals("reject:404", missing.only());
    }

    @Test
    public void loginStateAndTokenFollowTheLoginPlugin() {
        ReactNativeLoginBridge login = (ReactNativeLoginBridge) context.getNativeModule("ZappLogin");
        APTokenExposedLoginBridge token = (APTokenExposedLoginBridge) context.getNativeModule("APTokenExposedLoginBridge");
        Answer before = new Answer();
        login.isUserLoggedIn(before);
        // Before any token is set, the bridge reports the user as logged out.
        assertEquals(false, ((Map<?, ?>) before.only()).get("isUserLoggedIn"));

        ((BaseLoginContract) LoginManager.getLoginPlugin()).setToken("tok-1");
        // without a login page configured, login answers at once with the token's state
        Answer loggedIn = new Answer();
        login.login(new WritableNativeMap(), loggedIn);
        assertEquals(true, ((Map<?, ?>) loggedIn.only()).get("isUserLoggedIn"));
        Answer tokenAnswer = new Answer();
        token.getLoginToken(new WritableNativeMap(), tokenAnswer);
        // The token bridge returns the token set directly on the login plugin.
        assertEquals("tok-1", ((Map<?, ?>) tokenAnswer.only()).get("loginToken"));
    }

    @Test
    public void withoutALoginPluginTheLoginCallsReject() {
        // An empty plugin list leaves no login plugin; each of the three calls below rejects with
        // code 5.
        PluginManager.getInstance().setPlugins(new ArrayList<>());
        Answer state = new Answer();
        ((ReactNativeLoginBridge) context.getNativeModule("ZappLogin")).isUserLoggedIn(state);
        Answer login = new Answer();
        ((ReactNativeLoginBridge) context.getNativeModule("ZappLogin")).login(new WritableNativeMap(), login);
        Answer token = new Answer();
        ((APTokenExposedLoginBridge) context.getNativeModule("APTokenExposedLoginBridge")).getLoginToken(new WritableNativeMap(), token);
        assertEquals(Arrays.asList("reject:5", "reject:5", "reject:5"), Arrays.asList(state.only(), login.only(), token.only()));
    }

    @Test
    public void playerCommandsAnswerAndPlayerStatesReachTheEmitter() {
        ReactNativePlayerBridge player = (ReactNativePlayerBridge) context.getNativeModule("ZappPlayer");
        Answer sync = new Answer();
        // sync accepts a null argument, resolves true and emits a "stopped" state as the first
        // event.
        player.sync(null, sync);
        assertEquals(true, sync.only());
        assertEquals("stopped", events().get(0).get("state"));

        WritableNativeMap playable = new WritableNativeMap();
        playable.putString("playableStreamUrl", "http://stream/1.m3u8");
        Answer pause = new Answer();
        player.pause(playable, pause);
        // No player plays this stream URL in the test, so pause rejects with the bridge's name as
        // the code.
        assertEquals("reject:ReactNativePlayerBridge", pause.only());

        // A "player_progress_update" local broadcast becomes the second event. The Playing state
        // comes out as "playing", and the long values come out as doubles, so 600000L reads as
        // 600000.0.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("player_progress_update")
                .putExtra("playableStreamUrl", "http://stream/1.m3u8").putExtra("state", PlayerContract.State.Playing)
                .putExtra("duration", 600000L).putExtra("position", 30000L).putExtra("progress", 0.05f));
        // Delivery of the broadcast to the emitter is not immediate, so the test waits for the
        // second event.
        TestServer.await(() -> events().size() > 1);
        Map<String, Object> progress = events().get(1);
        assertEquals("playing", progress.get("state"));
        assertEquals("http://stream/1.m3u8", progress.get("playableStreamUrl"));
        assertEquals(600000.0, progress.get("duration"));
        assertEquals(30000.0, progress.get("position"));
    }

    @Test
    public void closeCommandClosesTheScreenAndAnUnknownCommandIsRejected() {
        // This module is looked up by class rather than by name.
        APReactNativeBridge bridge = context.getNativeModule(APReactNativeBridge.class);
        Answer close = new Answer();
        bridge.handleCommand("close", new WritableNativeMap(), close);
        // close resolves with the string "true", not a boolean, and finishes the host activity.
        assertEquals("true", close.only());
        assertTrue(activity.isFinishing());

        Answer unknown = new Answer();
        bridge.handleCommand("fly", null, unknown);
        // An unknown command, even with a null argument map, rejects with "Unknown command: "
        // followed by its name.
        assertEquals("reject:Unknown command: fly", unknown.only());
    }
}
