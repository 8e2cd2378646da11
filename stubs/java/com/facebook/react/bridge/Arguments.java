// Stand-in for React Native's Arguments: factory of writable maps.
package com.facebook.react.bridge;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
