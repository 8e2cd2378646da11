/*
 * Checks the validation lock on a screen. A GenericSetBaseFragment whose metadata sets
 * validationLockEnabled starts the activity named by the validationFlowClassName property for a
 * result, and that result decides whether the host activity stays. open builds the fragment from a
 * metadata JSON argument and commits it at once, which triggers the request. The test answers
 * RESULT_OK on one activity and RESULT_CANCELED on a second, fresh one.
 */
package com.calletro.parentlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calletro.genericapp.fragments.base.GenericSetBaseFragment;
import com.calletro.testing.TestApplication;
import com.calletro.util.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A screen whose metadata enables the validation lock asks the configured validation flow before it is used. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class APParentLockControllerImpTest {

    private static GenericSetBaseFragment open(FragmentActivity activity) {
        Bundle args = new Bundle();
        // The fragment reads its metadata from the metadata_json_key argument;
        // validationLockEnabled true is what makes it ask, and the list has no components.
        args.putString("metadata_json_key", "{\"mComponentType\":\"COMPOSITE_COMPONENT_LIST\",\"validationLockEnabled\":true,"
                + "\"mComponentStyle\":{\"mComponentLayout\":\"COMPOSITE_LIST_01\"},\"components\":[]}");
        GenericSetBaseFragment fragment = new GenericSetBaseFragment();
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so the request for the validation flow is
        // already recorded when open returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void lockedScreenAsksTheFlowAndStaysOnlyWhenItPasses() {
        // Plain Activity is named as the flow class, so the recorded intent can be matched by
        // class name.
        AppData.setProperty("validationFlowClassName", Activity.class.getName());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GenericSetBaseFragment screen = open(activity);
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Activity.class.getName(), ask.intent.getComponent().getClassName());
        assertTrue(ask.intent.hasExtra(APParentLockControllerImp.SCREEN_NAME_EXTRA));

        // receiveResult delivers the answer through the original intent, as the system would after
        // the flow finishes.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
        screen.refreshFragment(); // the view is built again: a passed lock does not ask again
        // Running the main looper lets work posted by the rebuilt view run; a null next intent
        // then shows no second request was made.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // A second activity is used so the passed lock of the first does not carry over, and
        // cancelling there must finish the host.
        FragmentActivity other = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        open(other);
        shadowOf(other).receiveResult(shadowOf(other).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(other.isFinishing());
    }
}
