/*
 * Stand-in for React Native, the JS host, whose bridge needs native libraries that do not load on
 * the JVM.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * A plain map of values for JS.
 */
public class WritableMap {
    private final HashMap<String, Object> mValues = new HashMap<>();

    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(mValues);
    }
}
