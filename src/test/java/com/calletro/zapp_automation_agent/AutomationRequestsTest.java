package com.calletro.zapp_automation_agent;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.testing.TestApplication;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.StringWriter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class AutomationRequestsTest {

    /** enumerateElements lists the resumed screen's shown texts with their place, and leaves hidden ones out. */
    @Test
    public void enumerateElementsListsTheResumedScreensVisibleTexts() throws Exception {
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
        json.writeStartObject();
        new AutomationRequests.EnumerateElements().executeWithParams(null, json);
        json.writeEndObject();
        json.close();
        assertTrue(out.toString(), out.toString().contains("\"text_view\"") && out.toString().contains("Play now"));
        assertFalse(out.toString().contains("Secret"));
    }
}
