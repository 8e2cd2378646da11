package com.calletro.genericapp.androidTv;

import android.Manifest;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.res.Configuration;
import android.content.Intent;

import com.calletro.genericapp.activities.GenericIntroActivity;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a TV the intro hands over to TvMainActivity, whose MainFragment is its home screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TvMainActivityTest.TvApplication.class, qualifiers = "television")
public class TvMainActivityTest {

    /** The television qualifier leaves the UI mode manager's mode unset; a TV reports television before the start. */
    public static class TvApplication extends TestApplication {
        @Override
        public void onCreate() {
            shadowOf((UiModeManager) getSystemService(UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
            super.onCreate();
        }
    }

    @Test
    public void introHandsOverToTvHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        TestServer.await(() -> shadowOf(intro).peekNextStartedActivity() != null);
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(TvMainActivity.class.getName(), next.getComponent().getClassName());

        TvMainActivity tv = Robolectric.buildActivity(TvMainActivity.class, next).setup().get();
        MainFragment main = (MainFragment) tv.getFragmentManager().findFragmentById(com.calletro.genericapp.R.id.content_frame);
        assertTrue(main.getHeadersFragment() != null);
    }
}
