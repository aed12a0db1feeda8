/*
 * Stand-in for the vivo union SDK (sign-in and billing), which cannot be had here.
 */
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {

    void onVivoAccountLogin(String authCode, String uuid, String nickName);

    void onVivoAccountLoginCancel();

    void onVivoAccountLogout(int result);
}
