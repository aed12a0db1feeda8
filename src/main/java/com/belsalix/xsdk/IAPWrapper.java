package com.belsalix.xsdk;

/**
 * Hands each result of a payment plug-in to the listener that the game set, else logs it.
 */
public class IAPWrapper {
    private static final String TAG = "IAPWrapper";
    private static Listener sListener;

    public interface Listener {
        void onPayResult(InterfaceIAP plugin, int code, String msg);
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
        if (sListener != null) {
            sListener.onPayResult(plugin, code, msg);
        } else {
            PluginHelper.logD(TAG, "onPayResult code=" + code + " msg=" + msg);
        }
    }
}
