// Stand-in for React Native's WritableNativeArray, backed by a Java list (numbers are kept as doubles, as in JS).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override public int size() { return values.size(); }

    @Override public boolean getBoolean(int index) { return (Boolean) values.get(index); }

    @Override public double getDouble(int index) { return ((Number) values.get(index)).doubleValue(); }

    @Override public String getString(int index) { return (String) values.get(index); }

    @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }

    @Override public ReadableArray getArray(int index) { return (ReadableArray) values.get(index); }

    @Override public ReadableType getType(int index) { return ReadableType.of(values.get(index)); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) {
            list.add(toJava(value));
        }
        return list;
    }

    static Object toJava(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    @Override public void pushNull() { values.add(null); }

    @Override public void pushBoolean(boolean value) { values.add(value); }

    @Override public void pushInt(int value) { values.add((double) value); }

    @Override public void pushDouble(double value) { values.add(value); }

    @Override public void pushString(String value) { values.add(value); }

    /**
     * Stores the map object itself, so later writes to it show through the array; React Native's
     * native array consumes the map pushed into it and takes only its own native maps.
     */
    @Override public void pushMap(ReadableMap value) { values.add(value); }

    @Override public void pushArray(ReadableArray value) { values.add(value); }

    @Override public String toString() { return values.toString(); }
}
