/*
 * Checks that a GenericSetBaseFragment whose metadata JSON has refreshRate 1 and showRefreshBubble
 * true reloads its list in two ways. While the screen is shown, a tap on the refresh bubble
 * reloads it; when the screen is restarted after the rate has passed, it reloads by itself. The
 * fragment sits in a bare FragmentActivity and gets its whole screen description through the
 * metadata_json_key argument. A reload is recognised when the fragment's root view is a different
 * object than before.
 */
package com.calletro.genericapp.fragments.base;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.calletro.genericapp.R;
import com.calletro.testing.TestApplication;
import com.calletro.testing.TestServer;
import com.calletro.util.OSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

/** A screen whose metadata has a refresh rate reloads its data once that time is over. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class GenericSetBaseFragmentTest {

    /**
     * Polls until the fragment's list has an adapter with at least one row, then returns the
     * fragment's current root view. The test compares these views by identity to tell a reload
     * from the same screen.
     */
    private static View loadedList(GenericSetBaseFragment fragment) {
        TestServer.await(() -> {
            ListView list = (ListView) fragment.getView().findViewById(R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        return fragment.getView();
    }

    @Test
    public void expiredScreenReloads() throws Exception {
        Bundle args = new Bundle();
        args.putString("metadata_json_key", "{\"mComponentType\":\"COMPOSITE_COMPONENT_LIST\",\"refreshRate\":1,\"showRefreshBubble\":true,"
                + "\"mComponentStyle\":{\"mComponentLayout\":\"COMPOSITE_LIST_01\"},\"components\":[{\"mComponentType\":\"LIST\","
                + "\"mDataSourceType\":\"COLLECTION\",\"mDataSourceId\":\"20\",\"mComponentStyle\":{\"mComponentLayout\":\"LIST_01\",\"mCellLayout\":\"FULL_IMAGE_01\"}}]}");
        GenericSetBaseFragment fragment = new GenericSetBaseFragment();
        fragment.setArguments(args);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so getView is already set when loadedList
        // starts polling.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View first = loadedList(fragment);

        // The rate passes while the screen is shown: a refresh bubble offers the reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The main looper's clock was first moved on by one second, which makes the bubble appear.
        // Clicking its container starts the reload, and idle then runs the work that was posted.
        fragment.getView().findViewById(OSUtil.getResourceId("refresh_bubble_container")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View second = loadedList(fragment);
        assertNotSame(first, second);

        // The rate passes while the screen is stopped: it reloads as it comes back.
        controller.pause().stop();
        // Real time passes here: 1100 ms, just beyond the one second that the idleFor above used
        // for the rate. The looper is not advanced while the screen is stopped.
        Thread.sleep(1100);
        controller.start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(second, loadedList(fragment));
    }
}
