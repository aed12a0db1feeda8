/*
 * Stand-in for the vivo ad SDK, which cannot be had here.
 */
package com.vivo.mobilead.unified.base;

public class VivoAdError {
    /** No media id or position id was given. */
    public static final int ERROR_NO_ID = 402;

    private final int mCode;
    private final String mMsg;

    public VivoAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
