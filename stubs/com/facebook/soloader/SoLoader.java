/*
 * Stand-in for SoLoader (com.facebook.soloader), which sets up the loading of an app's native
 * libraries. The real one fails under Robolectric, where the app has no native library directory,
 * and native libraries do not load on the JVM, so there is nothing to set up.
 */
package com.facebook.soloader;

import android.content.Context;
import android.util.Log;

public class SoLoader {
    private static final String TAG = "SoLoader";

    public static void init(Context context, boolean nativeExopackage) {
        Log.i(TAG, "no native libraries to load for " + context.getPackageName());
    }
}
