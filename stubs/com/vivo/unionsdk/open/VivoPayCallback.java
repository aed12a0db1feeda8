/*
 * Stand-in for the vivo union SDK (sign-in and billing), which cannot be had here.
 */
package com.vivo.unionsdk.open;

public interface VivoPayCallback {

    void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo);
}
