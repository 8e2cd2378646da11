package com.calletro.genericapp.activities;

import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.loader.image.ImageLoader;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class LiveDrawerActivityTest {

    @Test
    public void afterTheIntroTheDrawerShowsTheChannelsLiveProgramNow() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c1e9a7b3d4c60");
        GenericIntroActivity intro = Robolectric.buildActivity(GenericIntroActivity.class).setup().get();
        TestServer.await(intro::isFinishing); // the intro finds one channel (50) in the channel order category

        LiveDrawerActivity drawer = Robolectric.buildActivity(LiveDrawerActivity.class).setup().get();
        TestServer.await(() -> drawer.findViewById(R.id.live_drawer_progress).getVisibility() == View.GONE);
        ListView now = drawer.findViewById(R.id.live_drawer_now_list);
        assertEquals(1, now.getAdapter().getCount()); // the live program on air; the next one is not live
        assertEquals("Morning News", ((ImageLoader.ImageHolder) now.getAdapter().getItem(0)).getTitle());
        assertEquals(0, ((ListView) drawer.findViewById(R.id.live_drawer_next_list)).getAdapter().getCount());
    }
}
