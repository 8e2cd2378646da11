/*
 * Checks that converting org.json objects and arrays into writable maps and arrays keeps strings,
 * booleans and numbers at every depth of nesting, and leaves out entries the converter does not
 * carry.
 */
package com.calletro.reactnative.json;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class JsonConverterTest {

    @Test
    public void nestedObjectsAndArraysKeepTheirValuesAndUnsupportedValuesAreLeftOut() throws Exception {
        Map<String, Object> map = JsonConverter.jsonObjectToWritableMap(new JSONObject(
                "{\"i\":7,\"d\":1.5,\"b\":true,\"s\":\"x\",\"o\":{\"list\":[1,\"a\",{\"f\":false},[2.5]]},\"n\":null,\"big\":3000000000}"))
                .toHashMap();
        // Numbers come back as doubles, so the JSON integer 7 reads as 7.0, as the 1 and 2 in the
        // nested lists below read as 1.0 and 2.0.
        assertEquals(7.0, map.get("i"));
        assertEquals(1.5, map.get("d"));
        assertEquals(true, map.get("b"));
        assertEquals("x", map.get("s"));
        assertEquals(Arrays.asList(1.0, "a", Collections.singletonMap("f", false), Arrays.asList(2.5)),
                ((Map<?, ?>) map.get("o")).get("list"));
        // JSON null and numbers beyond Int are neither of the carried types
        assertFalse(map.containsKey("n") || map.containsKey("big"));
        // A null array element is dropped rather than kept as a slot, so the three-element input
        // yields the two-element list "a", 2.0.
        assertEquals(Arrays.asList("a", 2.0), JsonConverter.jsonArrayToWritableArray(new JSONArray("[\"a\",null,2]")).toArrayList());
    }
}
