/*
 * Emits a named event and its map to JS listeners through React Native's device event emitter,
 * looked up on the given context at each call.
 */
package com.rentatro.kms.component.module;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends the component's events to JS.
 */
public class ComponentReactEventModule {

    public static void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
