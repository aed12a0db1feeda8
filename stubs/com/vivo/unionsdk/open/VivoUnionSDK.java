/*
 * Stand-in for the vivo union SDK (sign-in and billing), which cannot be had here. Sign-in signs
 * in the account that a run or test set with signIn, else answers cancel; payment answers unpaid
 * unless a test sets the result; the exit dialog answers what a run set, cancel by default.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    /** The payment was not made. */
    public static final int PAY_RESULT_UNPAID = -100;

    private static VivoAccountCallback sAccountCallback;
    private static String sUuid;
    private static String sAuthCode;
    private static String sNickName;
    private static boolean sRealNameAudited;
    private static int sAge;
    private static int sPayResult = PAY_RESULT_UNPAID;
    private static boolean sExitConfirm = false;
    private static VivoPayInfo sLastPayInfo;

    /** The account that the next login signs in; a null uuid answers cancel. */
    public static void signIn(String uuid, String authCode, String nickName, boolean realNameAudited, int age) {
        sUuid = uuid;
        sAuthCode = authCode;
        sNickName = nickName;
        sRealNameAudited = realNameAudited;
        sAge = age;
    }

    public static void setPayResult(int resultCode) {
        sPayResult = resultCode;
    }

    public static void setExitConfirm(boolean confirm) {
        sExitConfirm = confirm;
    }

    /** The order that the last payment asked for. */
    public static VivoPayInfo getLastPayInfo() {
        return sLastPayInfo;
    }

    public static void onPrivacyAgreed(Context context) {
        Log.i(TAG, "privacy agreed by " + context.getPackageName());
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        sAccountCallback = callback;
    }

    public static void login(Activity activity) {
        if (sUuid == null) {
            sAccountCallback.onVivoAccountLoginCancel();
        } else {
            sAccountCallback.onVivoAccountLogin(sAuthCode, sUuid, sNickName);
        }
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        if (sUuid == null) {
            callback.onGetRealNameInfoFailed();
        } else {
            callback.onGetRealNameInfoSucc(sRealNameAudited, sAge);
        }
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        if (sExitConfirm) {
            callback.onExitConfirm();
        } else {
            callback.onExitCancel();
        }
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        sLastPayInfo = payInfo;
        Log.i(TAG, "pay " + payInfo.getOrderAmount() + " for order " + payInfo.getCpOrderNo() + ": " + sPayResult);
        callback.onVivoPayResult(sPayResult, new OrderResultInfo());
    }
}
