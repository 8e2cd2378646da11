/*
 * Checks that a JSON round trip through SerializationUtils keeps the concrete class of a field
 * declared only by its interface type: a Holder is written with toJson, read back with fromJson,
 * and the copy's field must still be a DefaultDoubleClickConfiguration.
 */
package com.calletro.util.serialization;

import com.calletro.testing.TestApplication;
import com.calletro.util.ui.banner.config.DefaultDoubleClickConfiguration;
import com.calletro.util.ui.banner.config.DoubleClickConfiguraionI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class SerializationUtilsTest {

    /** A holder of the double-click configuration under its interface, as APDynamicConfiguration holds it. */
    static class Holder {
        /**
         * The declared type is the interface while the value is the concrete class; that gap is
         * what the round trip has to bridge.
         */
        DoubleClickConfiguraionI doubleClickConfiguration = new DefaultDoubleClickConfiguration();
    }

    @Test
    public void aDoubleClickConfigurationComesBackAsItsClass() {
        Holder copy = SerializationUtils.fromJson(SerializationUtils.toJson(new Holder()), Holder.class);
        assertTrue(copy.doubleClickConfiguration instanceof DefaultDoubleClickConfiguration);
    }
}
