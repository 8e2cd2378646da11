/*
 * Exercises the JavaScript data-source path end to end against the local TestServer. The Atom feed
 * loader hands a path to the bundle, the bundle fetches over the XMLHttpRequest bridge, and the
 * feed or the failure comes back to an AsyncTaskListener. The load helper collects that listener's
 * single callback into a list and blocks until it arrives, so each test reads either the parsed
 * feed or the exception from element zero. The last test drives the bridge directly in a fresh
 * JSContext to check that two open requests do not share their method.
 */
package com.calletro.jspipes;

import com.calletro.atom.model.APAtomEntry;
import com.calletro.atom.model.APAtomFeed;
import com.calletro.loader.xml.APAtomFeedLoader;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.exception.APException;

import org.junit.Test;
import org.liquidplayer.javascript.JSContext;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The data-source bundle (datasources/index.bundle.js on the server) run by JSManager for the feed loader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class JSManagerTest {

    /**
     * Both onTaskComplete and handleException append to the same list, so the returned object is a
     * feed on success and an exception on failure. Callers cast it to the type they expect, and a
     * wrong outcome fails the test with a ClassCastException.
     */
    private static Object load(String path) {
        final List<Object> results = new ArrayList<>();
        new APAtomFeedLoader(new AsyncTaskListener<Object>() {
            public void onTaskStart() {
            }

            public void onTaskComplete(Object result) {
                results.add(result);
            }

            public void handleException(Exception e) {
                results.add(e);
            }
        }, path, true).loadBean();
        // Loading is asynchronous; without this wait, get(0) would throw IndexOutOfBoundsException
        // on the still empty list.
        TestServer.await(() -> !results.isEmpty());
        return results.get(0);
    }

    private static String standings() {
        return TestServer.url() + "/js/datasources/standings.json";
    }

    @Test
    public void feedLoaderGetsTheFeedTheBundleFetchesThroughXmlHttpRequest() {
        APAtomFeed feed = (APAtomFeed) load(standings());
        assertEquals(3, feed.getEntries().size());
        APAtomEntry first = feed.getEntries().get(0);
        assertEquals("team-1", first.getId());
        assertEquals("Red Lions", first.getTitle());
        assertEquals("24", first.getExtension("points", String.class));
    }

    @Test
    public void failuresReachTheLoaderWithTheBundlesCode() {
        // no url in the path: the bundle answers 400; a missing document: the request fails, 500
        assertEquals(400, ((APException.APConnectionException) load("standings://fetchData")).getStatusCode());
        // The status code is read from the APConnectionException the listener received, so each of
        // these loads must fail; a successful load would make the cast throw instead.
        assertEquals(500, ((APException.APConnectionException) load(TestServer.url() + "/js/datasources/none.json")).getStatusCode());
    }

    /** Two requests open at once, as JSManager registers XMLHttpRequest: each goes out with its own method. */
    @Test
    public void requestsOpenAtOnceKeepTheirOwnMethods() throws Exception {
        // The context is set up by hand with the same registration JSManager uses: the bridge is
        // given the reflected XMLHttpRequest method of JsXmlHttpRequest.
        JSContext context = new JSContext();
        context.property("XMLHttpRequest", new JsXmlHttpRequest(context, JsXmlHttpRequest.class.getMethod("XMLHttpRequest")));
        // The server base URL is exposed as a script global so the requests can be built as
        // absolute URLs.
        context.property("server", TestServer.url());
        // Both requests are opened before either is sent, so if open kept its method in shared
        // state the POST would go out with the GET's method; each onload pushes a tag into done.
        context.evaluateScript("var done = [];"
                + "var post = new XMLHttpRequest(); post.open('POST', server + '/js/datasources/posted.json', true);"
                + "post.onload = function () { done.push('post'); };"
                + "var get = new XMLHttpRequest(); get.open('GET', server + '/js/datasources/standings.json', true);"
                + "get.onload = function () { done.push('get'); };"
                + "post.send('team=Lions'); get.send();");
        // Polls the script's done array until both callbacks have run; the condition holds only
        // when the expression evaluates to the string yes.
        TestServer.await(() -> context.evaluateScript("done.length == 2 ? 'yes' : 'no'").toString().equals("yes"));

        // Reading posted.json back must give the POST body team=Lions as JSON, which depends on
        // the first request having kept its POST method.
        assertEquals("{\"team\":\"Lions\"}", new String(new URL(TestServer.url() + "/js/datasources/posted.json").openStream().readAllBytes()));
    }
}
