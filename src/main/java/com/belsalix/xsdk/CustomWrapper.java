package com.belsalix.xsdk;

/**
 * Hands each result of a custom plug-in to the listener that the game set, else logs it.
 */
public class CustomWrapper {
    private static final String TAG = "CustomWrapper";
    private static Listener sListener;

    public interface Listener {
        void onActionResult(InterfaceCustom plugin, String code, String msg);
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void onActionResult(InterfaceCustom plugin, int code, String msg) {
        onActionResult(plugin, String.valueOf(code), msg);
    }

    public static void onActionResult(InterfaceCustom plugin, String code, String msg) {
        if (sListener != null) {
            sListener.onActionResult(plugin, code, msg);
        } else {
            PluginHelper.logD(TAG, "onActionResult code=" + code + " msg=" + msg);
        }
    }
}
