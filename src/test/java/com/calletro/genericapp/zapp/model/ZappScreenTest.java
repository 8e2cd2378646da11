/*
 * Checks how the registered UiComponentDataSourceDeserializer maps a data block's type string to
 * ZappDataSourceType. The CALLETRO_ prefix is dropped, WEB_URL maps as it is, an unknown type
 * falls back to ATOM_FEED, and a block without a type leaves type null. It runs as plain JUnit
 * without Robolectric, since only Gson is involved.
 */
package com.calletro.genericapp.zapp.model;

import com.google.gson.GsonBuilder;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ZappScreenTest {

    private static ZappScreen.ZappDataSourceType type(String data) {
        return new GsonBuilder().registerTypeAdapter(ZappScreen.DataSource.class,
                new ZappScreen.DataSource.UiComponentDataSourceDeserializer()).create()
                .fromJson(data, ZappScreen.DataSource.class).type;
    }

    @Test
    public void theSourceTypeLosesItsPrefixAndAnUnknownOneBecomesAnAtomFeed() {
        assertEquals(ZappScreen.ZappDataSourceType.CATEGORY, type("{\"type\": \"CALLETRO_CATEGORY\", \"source\": \"13\"}"));
        assertEquals(ZappScreen.ZappDataSourceType.WEB_URL, type("{\"type\": \"WEB_URL\"}"));
        assertEquals(ZappScreen.ZappDataSourceType.ATOM_FEED, type("{\"type\": \"SOMETHING_ELSE\"}"));
        assertNull(type("{\"source\": \"13\"}"));
    }
}
