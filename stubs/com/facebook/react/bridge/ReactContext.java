/*
 * Stand-in for React Native, the JS host, whose bridge needs native libraries that do not load on
 * the JVM. There is no JS here: each event emitted to JS is logged with its data.
 */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactContext extends ContextWrapper {
    private static final String TAG = "RCTDeviceEventEmitter";

    private final DeviceEventManagerModule.RCTDeviceEventEmitter mEventEmitter = (eventName, data) ->
            Log.i(TAG, eventName + " " + (data instanceof WritableMap ? ((WritableMap) data).toHashMap() : data));

    public ReactContext(Context base) {
        super(base);
    }

    public <T> T getJSModule(Class<T> jsModule) {
        return jsModule.cast(mEventEmitter);
    }
}
