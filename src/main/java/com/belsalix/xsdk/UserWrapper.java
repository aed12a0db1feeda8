package com.belsalix.xsdk;

/**
 * Hands each result of a user plug-in to the listener that the game set, else logs it.
 */
public class UserWrapper {
    private static final String TAG = "UserWrapper";
    private static Listener sListener;

    public interface Listener {
        void onActionResult(InterfaceUser plugin, int code, String msg);
    }

    public static void setListener(Listener listener) {
        sListener = listener;
    }

    public static void onActionResult(InterfaceUser plugin, int code, String msg) {
        if (sListener != null) {
            sListener.onActionResult(plugin, code, msg);
        } else {
            PluginHelper.logD(TAG, "onActionResult code=" + code + " msg=" + msg);
        }
    }
}
