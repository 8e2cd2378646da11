/*
 * Tests the automation agent's JSON-RPC handling. The first test calls the EnumerateElements
 * request directly on a bare resumed activity, writing into a Jackson generator the test wraps in
 * an outer object, and checks that a shown text appears as a text_view entry while a GONE one does
 * not. The second starts the app from its intro screen, then sends requests as ordered broadcasts
 * with the REQUEST action; the agent's receiver puts its JSON reply in the broadcast's result
 * data, which a final receiver reads back.
 */
package com.calletro.zapp_automation_agent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.genericapp.activities.GenericMainFragmentActivity;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.StringWriter;
import java.util.ArrayList;

import static com.calletro.genericapp.activities.GenericIntroActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AutomationRequestsTest {

    /** enumerateElements lists the resumed screen's shown texts with their place, and leaves hidden ones out. */
    @Test
    public void enumerateElementsListsTheResumedScreensVisibleTexts() throws Exception {
        // Only create() runs here, so views can be added before the activity is started, resumed
        // and made visible.
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        Activity activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        TextView shown = new TextView(activity);
        shown.setText("Play now");
        TextView hidden = new TextView(activity);
        hidden.setText("Secret");
        hidden.setVisibility(android.view.View.GONE);
        layout.addView(shown);
        layout.addView(hidden);
        activity.setContentView(layout);
        controller.start().resume().visible();

        StringWriter out = new StringWriter();
        JsonGenerator json = new JsonFactory().createGenerator(out);
        // The request writes into the current JSON object; the test supplies the enclosing braces
        // and closes the generator so the output is flushed into the writer.
        json.writeStartObject();
        // null params suffice for this request.
        new AutomationRequests.EnumerateElements().executeWithParams(null, json);
        json.writeEndObject();
        json.close();
        assertTrue(out.toString(), out.toString().contains("\"text_view\"") && out.toString().contains("Play now"));
        assertFalse(out.toString().contains("Secret"));
    }

    /** From the start: a JSON-RPC request to the manifest's agent receiver answers with the main screen's texts. */
    @Test
    public void aJsonRpcRequestFromTheStartAnswersTheMainScreensElements() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        ActivityController<GenericIntroActivity> intro = Robolectric.buildActivity(GenericIntroActivity.class).setup();
        TestServer.await(intro.get()::isFinishing);
        Intent next = shadowOf(intro.get()).getNextStartedActivity();
        intro.pause().stop().destroy();
        Activity main = Robolectric.buildActivity(GenericMainFragmentActivity.class, next).setup().get();
        // Waits for the main screen's feed to show "Episode 1", so the reply below lists loaded
        // content.
        TestServer.await(() -> texts(main.findViewById(android.R.id.content), new ArrayList<>()).contains("Episode 1"));

        String reply = request(main, "{\"jsonrpc\":\"2.0\",\"method\":\"enumerateElements\",\"id\":7}");
        // The reply follows JSON-RPC 2.0: version first, the request id echoed, and the elements
        // under result.
        assertTrue(reply, reply.startsWith("{\"jsonrpc\":\"2.0\",") && reply.contains("\"id\":7") && reply.contains("\"result\":{\"elements\":["));
        assertTrue(reply, reply.contains("\"title\":\"Episode 1\"") && reply.contains("\"title\":\"Home\""));
        // An unknown method gets JSON-RPC's error code -32601, Method not found, with the id still
        // echoed, compared as one exact string.
        assertEquals("{\"jsonrpc\":\"2.0\",\"error\":{\"code\":-32601,\"message\":\"Method not found\"},\"id\":8}",
                request(main, "{\"jsonrpc\":\"2.0\",\"method\":\"swipe\",\"id\":8}"));
    }

    private static String request(Context context, String json) {
        // A one-element array lets the anonymous receiver hand the reply back out.
        String[] reply = new String[1];
        // An ordered broadcast lets the agent's receiver set result data, which reaches the final
        // receiver given here after the other receivers ran.
        context.sendOrderedBroadcast(new Intent("com.calletro.automation.REQUEST").putExtra("request", json), null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reply[0] = getResultData();
            }
        }, null, 0, null, null);
        // Broadcasts are delivered on the main looper; without idling, reply[0] would still be
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }
}
