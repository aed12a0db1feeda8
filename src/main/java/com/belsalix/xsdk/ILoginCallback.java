package com.belsalix.xsdk;

/**
 * Result of a plug-in's init or sign-in step.
 */
public interface ILoginCallback {

    void onSuccessed(int code, String msg);

    void onFailed(int code, String msg);
}
