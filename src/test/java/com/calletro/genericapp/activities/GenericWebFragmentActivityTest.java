/*
 * Checks that launching the generic web screen from another activity opens the given page in its
 * WebView with the title shown, and that Back walks the WebView's history before it closes the
 * screen. The test launches through the static launcher on a plain FragmentActivity, takes the
 * recorded start intent from the shadow and builds the web activity from it. showsText walks the
 * decor view tree to find the visible title.
 */
package com.calletro.genericapp.activities;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calletro.genericapp.R;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GenericWebFragmentActivityTest {

    @Test
    public void aWebViewOpensItsPageWithItsTitleAndBackStepsThroughTheHistoryFirst() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String page = TestServer.url() + "/articles/1.html";
        GenericWebFragmentActivity.launchGenericWebFragmentActivity(caller, "Story", page, true, null);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        GenericWebFragmentActivity web = Robolectric.buildActivity(GenericWebFragmentActivity.class, intent).setup().get();
        // Runs the tasks posted to the main looper, so the page load and the toolbar title are in
        // place before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(showsText(web.getWindow().getDecorView(), "Story")); // in the toolbar
        WebView view = web.findViewById(R.id.webview);
        // The page handed to the launcher comes back with ?isTablet=false appended, so this pins
        // both the URL and that query.
        assertEquals(page + "?isTablet=false", shadowOf(view).getLastLoadedUrl());

        shadowOf(view).setCanGoBack(true); // the user followed a link on the page
        web.onBackPressed();
        // While the WebView has history, Back calls goBack once and the activity stays open.
        assertEquals(1, shadowOf(view).getGoBackInvocations());
        assertFalse(web.isFinishing());
        shadowOf(view).setCanGoBack(false);
        web.onBackPressed();
        // Once the shadow reports no history, Back falls through to finishing the activity.
        assertTrue(web.isFinishing());
    }

    /**
     * Depth-first search for a TextView whose text equals the string; a hidden match counts as
     * false and the search moves on to its siblings.
     */
    private static boolean showsText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v.isShown();
        }
        // The loop condition rechecks instanceof, so a leaf view skips the loop without a separate
        // branch.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (showsText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
