package com.calletro.util.takeover;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calletro.activities.TakeoverEventActivity;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.javascript.JSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class TakeoverManagerTest {

    @Test
    public void anEventFromTheListenerPageWaitsForTheSyncButtonThenOpensItsScreenWhichCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TakeoverManager.launchTakeoverListener(activity, TestServer.url() + "/takeover/listener.html");
        JSInterface page = (JSInterface) shadowOf(TakeoverManager.takeOverListener).getJavascriptInterface("ClientInterface");
        String show = TestServer.url() + "/takeover/show.html";
        page.sendTakeoverEvent("{\"link\":{\"url\":\"" + show + "\",\"name\":\"Show time\"},\"interrupt_video\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        TakeoverManager.setIsSyncButtonActive(true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TakeoverEventActivity.class.getName(), intent.getComponent().getClassName());
        TakeoverEventActivity screen = Robolectric.buildActivity(TakeoverEventActivity.class, intent).setup().get();
        WebView view = findWebView(screen.getWindow().getDecorView());
        assertEquals(show, shadowOf(view).getLastLoadedUrl());
        JSInterface screenPage = (JSInterface) shadowOf(view).getJavascriptInterface("ClientInterface");
        screenPage.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
