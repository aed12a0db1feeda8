/*
 * Stand-in for React Native, the JS host, whose bridge needs native libraries that do not load on
 * the JVM.
 */
package com.facebook.react.bridge;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableMap();
    }
}
