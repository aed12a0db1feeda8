/*
 * Stand-in for the vivo union SDK (sign-in and billing), which cannot be had here.
 */
package com.vivo.unionsdk.open;

public interface VivoRealNameInfoCallback {

    void onGetRealNameInfoSucc(boolean isAudited, int age);

    void onGetRealNameInfoFailed();
}
