/*
 * Stand-in for React Native, the JS host, whose bridge needs native libraries that do not load on
 * the JVM.
 */
package com.facebook.react.modules.core;

public class DeviceEventManagerModule {

    /**
     * Emits native events to JS listeners.
     */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
