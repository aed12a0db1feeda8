/*
 * Static hub the plug-ins share: init stores the game activity and copies every manifest meta-data
 * entry, as text, into one developer-info table that the adapters read. Plug-ins register
 * lifecycle listeners, and each forwarding method calls them in the order they were added. init
 * must run before runOnMainThread, which goes through the stored activity, and before any adapter
 * that reads developer info.
 */
package com.belsalix.xsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Holds the game activity for the plug-ins, the developer info from the manifest's meta-data,
 * and the plug-ins' lifecycle listeners.
 */
public class PluginWrapper {
    private static final String TAG = "PluginWrapper";
    /**
     * Null until init; runOnMainThread then throws NullPointerException.
     */
    private static Activity sActivity;
    /**
     * Never cleared: a second init writes the manifest keys back over their current values but
     * keeps keys that callers added.
     */
    private static final Hashtable<String, String> sDeveloperInfo = new Hashtable<>();
    /**
     * Plain list with no removal; a listener added twice is called twice, and adding one from
     * inside a dispatch loop would throw ConcurrentModificationException.
     */
    private static final ArrayList<PluginListener> sListeners = new ArrayList<>();

    public static void init(Activity activity) {
        sActivity = activity;
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    // String.valueOf turns every meta-data value into text, so an int 5 becomes
                    // "5" and a boolean true becomes "true".
                    sDeveloperInfo.put(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves the table as it was; the activity is still stored.
            PluginHelper.logE(TAG, "read developer info error", e);
        }
    }

    /**
     * Returns the live table, not a copy, so removing or putting a key changes what later readers
     * see.
     */
    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }

    public static void runOnMainThread(Runnable runnable) {
        sActivity.runOnUiThread(runnable);
    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static void onResume() {
        for (PluginListener listener : sListeners) {
            listener.onResume();
        }
    }

    public static void onPause() {
        for (PluginListener listener : sListeners) {
            listener.onPause();
        }
    }

    public static void onDestroy() {
        for (PluginListener listener : sListeners) {
            listener.onDestroy();
        }
    }

    public static void onStop() {
        for (PluginListener listener : sListeners) {
            listener.onStop();
        }
    }

    public static void onRestart() {
        for (PluginListener listener : sListeners) {
            listener.onRestart();
        }
    }

    public static void onNewIntent(Intent intent) {
        for (PluginListener listener : sListeners) {
            listener.onNewIntent(intent);
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginListener listener : sListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (PluginListener listener : sListeners) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
