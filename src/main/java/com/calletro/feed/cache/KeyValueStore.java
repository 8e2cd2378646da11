/*
 * Wraps a HashMap of string keys to string values; put replaces any earlier value for a key, and
 * get returns null for a key never stored.
 */
package com.calletro.feed.cache;

import java.util.HashMap;

public class KeyValueStore {

    protected HashMap<String, String> values = new HashMap<String, String>();

    public KeyValueStore() {

    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        return values.get(key);
    }
}
