/*
 * Thin wrappers over Android's Log for the plug-ins, plus a network reachability check.
 */
package com.belsalix.xsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Logging and network helpers for the plug-ins.
 */
public class PluginHelper {

    public static void logD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logI(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logE(String tag, String msg, Exception e) {
        Log.e(tag, msg, e);
    }

    /**
     * True only when there is an active network and it reports itself connected; with no active
     * network it returns false rather than throwing.
     */
    public static boolean networkReachable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
