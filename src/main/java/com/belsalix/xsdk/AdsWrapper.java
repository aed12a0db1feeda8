package com.belsalix.xsdk;

/**
 * Hands each result of an ads plug-in to the listener that the game set, else logs it.
 */
public class AdsWrapper {
    private static final String TAG = "AdsWrapper";
    private static Listener sListener;

    public interface Listener {
        void onAdsResult(InterfaceAds plugin, int code, String msg);
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void onAdsResult(InterfaceAds plugin, int code, String msg) {
        if (sListener != null) {
            sListener.onAdsResult(plugin, code, msg);
        } else {
            PluginHelper.logD(TAG, "onAdsResult code=" + code + " msg=" + msg);
        }
    }
}
