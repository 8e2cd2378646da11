/*
 * Checks that the QuickBrick activity starts its React Native app and that the app's communication
 * module responds. The test sets up the activity, drains the main looper and reads the private
 * quickBrickManager field by reflection to reach the root view's ReactContext. It then examines
 * the JS module calls recorded on that context, along with the module's constants and event
 * handler.
 */
package com.calletro.genericapp.activities;

import android.os.Looper;
import android.view.ViewGroup;

import com.calletro.genericapp.quickbrick.QuickBrickCommunicationModule;
import com.calletro.genericapp.quickbrick.QuickBrickManager;
import com.calletro.testing.TestApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class QuickBrickActivityTest {

    /** The activity runs the bundle's app in its root view; the app's module gives the account and, on "quickBrickReady", shows that view. */
    @Test
    public void quickBrickStartsItsAppAndItsModuleAnswers() {
        QuickBrickActivity activity = Robolectric.buildActivity(QuickBrickActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        // The field is private, so reading it by name ties the test to that field name.
        QuickBrickManager manager = ReflectionHelpers.getField(activity, "quickBrickManager");
        ReactContext context = (ReactContext) manager.getReactRootView().getContext();
        // The first JS call recorded on the context must be AppRegistry.runApplication, with the
        // app key as its first argument.
        assertEquals("AppRegistry.runApplication", context.getJSModuleCalls().get(0).module + "." + context.getJSModuleCalls().get(0).method);
        assertEquals("QuickBrickApp", context.getJSModuleCalls().get(0).args[0]);

        QuickBrickCommunicationModule module = context.getNativeModule(QuickBrickCommunicationModule.class);
        // The constant is a string, so it is compared with "100" and not a number.
        assertEquals("100", module.getConstants().get("accountId"));
        module.quickBrickEvent("quickBrickReady", new WritableNativeMap());
        // Drained again because the root view is swapped into the content on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(manager.getReactRootView(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }
}
