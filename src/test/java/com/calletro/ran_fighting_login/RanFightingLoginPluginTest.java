/*
 * Runs the login plugin end to end against the test server. The remote plugin configuration is
 * loaded first. Login is then asked for through a React Native bridge or LoginManager, and that
 * starts RanFightingLoginActivity. The test builds that activity from the next started intent,
 * runs the served page's script under Rhino to sign in, closes the page and checks what the
 * bridges report. Logout goes through the plugin's scheme handler. Every promise and login
 * callback appends to the shared replies list in arrival order, so the assertions index it by call
 * order.
 */
package com.calletro.ran_fighting_login;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.calletro.loader.json.APPluginsLoader;
import com.calletro.plugin_manager.PluginManager;
import com.calletro.plugin_manager.PluginSchemeI;
import com.calletro.plugin_manager.login.LoginManager;
import com.calletro.reactnative.ReactNativeLoginBridge;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.token_exposed_login_bridge.APTokenExposedLoginBridge;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class RanFightingLoginPluginTest {

    /**
     * Created when the test instance is built, so each test gets its own host activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every settled promise and login callback result, in the order they arrived.
     */
    private final List<Object> replies = new ArrayList<>();
    private final Promise promise = new Promise() {
        public void resolve(Object value) {
            replies.add(value);
        }

        public void reject(String code, String message) {
            // Rejections are stored as "code: message", for example "5: No context".
            replies.add(code + ": " + message);
        }

        public void reject(Throwable throwable) {
            replies.add(throwable);
        }
    };

    @Test
    public void aTokenFromTheLoginPageLogsTheUserInForTheBridgesUntilLogout() throws Exception {
        loadRemotePluginConfiguration();
        ReactApplicationContext react = new ReactApplicationContext(host);
        // Resuming the context with the host makes the host its current activity, which the
        // bridges here need in order to start the login page.
        react.onHostResume(host);
        ReactNativeLoginBridge zappLogin = new ReactNativeLoginBridge(react);
        APTokenExposedLoginBridge tokenBridge = new APTokenExposedLoginBridge(react);

        // Starts the login page; the reply for this promise is read only after the page is
        // destroyed below.
        zappLogin.login(new WritableNativeMap(), promise);
        ActivityController<RanFightingLoginActivity> page = openLoginPage(TestServer.url() + "/login.html");
        // Signs in as "fan", whose token the later assertions expect to be "token-fan".
        signIn(TestServer.url() + "/login.html", "fan");
        // Closing the page settles the pending login, so replies.get(0) exists only after this
        // chain.
        page.pause().stop().destroy();

        assertTrue(((ReadableMap) replies.get(0)).getBoolean("isUserLoggedIn"));
        // The JavaScript token bridge reads the same stored token as the React Native bridges.
        assertEquals("token-fan", new LoginTokenJsBridge().getLoginToken());
        tokenBridge.getLoginToken(new WritableNativeMap(), promise);
        assertEquals("token-fan", ((ReadableMap) replies.get(1)).getString("loginToken"));

        // The logout scheme reports that it handled the request; the state checks follow it.
        assertTrue(logout());
        zappLogin.isUserLoggedIn(promise);
        assertFalse(((ReadableMap) replies.get(2)).getBoolean("isUserLoggedIn"));
        tokenBridge.getLoginToken(new WritableNativeMap(), promise);
        // After logout the token bridge still resolves, with a null token rather than a rejection.
        assertNull(((ReadableMap) replies.get(3)).getString("loginToken"));
    }

    @Test
    public void closingThePageWithoutSigningInFailsAndTheBridgesNeedAnActivity() {
        loadRemotePluginConfiguration();
        Map<String, Object> params = new HashMap<>();
        // With age verification asked for, the page URL carries age_verification=1, as
        // openLoginPage checks below.
        params.put("is_age_verification", true);
        // The callback is replies::add, so the login's boolean result lands in the same list as
        // the promise replies.
        LoginManager.getLoginPlugin().login(host, params, replies::add);
        openLoginPage(TestServer.url() + "/login.html?age_verification=1").pause().stop().destroy();
        // Closing the page without signing in reports false.
        assertEquals(Collections.singletonList(false), replies);

        // These contexts were never resumed with an activity, so both bridges reject with code 5,
        // "No context", and do not open a page.
        new ReactNativeLoginBridge(new ReactApplicationContext(host)).login(new WritableNativeMap(), promise);
        new APTokenExposedLoginBridge(new ReactApplicationContext(host)).getLoginToken(new WritableNativeMap(), promise);
        assertEquals(Arrays.asList(false, "5: No context", "5: No context"), replies);
    }

    /**
     * Same load as in the configuration test, except that a loader failure throws at once instead
     * of leaving a null.
     */
    private void loadRemotePluginConfiguration() {
        final List<String> reply = new ArrayList<>();
        new APPluginsLoader(RuntimeEnvironment.getApplication(), new AsyncTaskListener<String>() {
            public void onTaskStart() {
            }

            public void onTaskComplete(String result) {
                reply.add(result);
            }

            public void handleException(Exception e) {
                throw new AssertionError(e);
            }
        }).doQuery();
        TestServer.await(() -> !reply.isEmpty());
        // Must run before any login call, because the login page URL comes from this
        // configuration.
        PluginManager.getInstance().setRemotePluginConfiguration(reply.get(0));
    }

    /** Starts the activity the login asked for and checks that it shows the page with the token bridge. */
    private ActivityController<RanFightingLoginActivity> openLoginPage(String url) {
        // Takes the intent the login started; Robolectric removes it from the queue, so each call
        // opens the next one.
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<RanFightingLoginActivity> page = Robolectric.buildActivity(RanFightingLoginActivity.class, intent).setup();
        ViewGroup content = page.get().findViewById(android.R.id.content);
        // The WebView is the first child of the content view's first child.
        WebView webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(url, webView.getUrl());
        // The page must have the ExtendedLogin JavaScript interface registered.
        assertNotNull(shadowOf(webView).getJavascriptInterface("ExtendedLogin"));
        return page;
    }

    /** What the browser does with the served page: runs its script, whose document.cookie goes to the cookie store. */
    private static void signIn(String url, String user) throws Exception {
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The + 8 skips the "<script>" tag itself; only the first script block of the page is run.
        String script = html.substring(html.indexOf("<script>") + 8, html.indexOf("</script>"));
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try {
            org.mozilla.javascript.Scriptable scope = js.initStandardObjects();
            // Exposes Android's CookieManager to the script under the name "cookies".
            scope.put("cookies", scope, org.mozilla.javascript.Context.javaToJS(CookieManager.getInstance(), scope));
            // Defines a minimal document whose cookie setter passes each assignment to
            // CookieManager.setCookie for the page URL. It then evaluates the page script and
            // calls its signIn function with the user name.
            js.evaluateString(scope, "var document = {}; Object.defineProperty(document, 'cookie', {set: function (c) {"
                    + " cookies.setCookie('" + url + "', c); }});" + script + "; signIn('" + user + "');", url, 1, null);
        } finally {
            // Pairs with enter() in the finally block, so the Rhino context is released even when
            // the script throws.
            org.mozilla.javascript.Context.exit();
        }
    }

    private boolean logout() {
        Map<String, String> query = new HashMap<>();
        query.put("type", "login");
        query.put("action", "logout");
        // Logout is asked for as a plugin scheme query with type=login and action=logout.
        boolean handled = ((PluginSchemeI) LoginManager.getLoginPlugin()).handlePluginScheme(host, query);
        // Handling logout shows a dialog.
        assertNotNull(ShadowDialog.getLatestDialog());
        return handled;
    }
}
