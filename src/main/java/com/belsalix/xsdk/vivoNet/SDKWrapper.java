/*
 * Holds the state both adapters share. A lazily created singleton records the Activity, the app
 * id, the init flag and the current login. initSDK must succeed before login or payment. Both
 * adapters call it from their constructors: whichever runs first does the work, and later calls
 * only report success. userLogin registers account callbacks with VivoUnionSDK, stores the user id
 * and auth code on login, then requests real-name info and passes each event to the stored
 * callback.
 */
package com.belsalix.xsdk.vivoNet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belsalix.xsdk.ILoginCallback;
import com.belsalix.xsdk.InterfaceIAP;
import com.belsalix.xsdk.InterfaceUser;
import com.belsalix.xsdk.PluginHelper;
import com.belsalix.xsdk.PluginListener;
import com.belsalix.xsdk.PluginWrapper;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKWrapper{
    private static SDKWrapper mInstance = null;

    private static final String LOG_TAG = "vivoNet.SDKWrapper";
    private static final String PLUGIN_VERSION = "1.0.1";
    private static final String SDK_VERSION = "4.6.0";
    private static final String PLUGIN_NAME = "vivoNet";


    /**
     * Set only from the VivoAppId developer-info entry; IAPAdapter reads it through getAppId for
     * each payment.
     */
    public String mVivoAppId;
    private boolean mInited;
    /**
     * Lets only the first login event through; it is reset at the start of each userLogin and on
     * cancel or logout events.
     */
    private boolean mLoggedIn = false;
    private String mUid;
    private String mAccessToken;
    private Activity mActivity = null;
    /**
     * Replaced on every userLogin, so events from the registered account callback go to the latest
     * caller's callback.
     */
    private ILoginCallback mILoginCallback;
    private IAPAdapter mIAPAdapter = null;

    /**
     * Created lazily on first call and shared by IAPAdapter and UserAdapter.
     */
    public static SDKWrapper getInstance(){
        if(mInstance == null)
            mInstance = new SDKWrapper();
        return mInstance;
    }

    /**
     * Codes depend on the caller's type: an InterfaceIAP gets 5 on success and 6 on failure, and
     * an InterfaceUser gets 0 and 1. The IAP branch is checked first, and any other object gets no
     * callback, only the return value.
     */
    public boolean initSDK(Activity context, Hashtable<String, String> curDevInfo, Object instance, ILoginCallback callback) {
        // Once initialized, later calls skip all work and ignore the new Activity and developer
        // info.
        if (mInited) {
            if (instance instanceof InterfaceIAP) {
                callback.onSuccessed(5, "iap already init successes");
            } else if (instance instanceof InterfaceUser) {
                callback.onSuccessed(0, "user already init successes");
            }
            return true;
        }
        mActivity = context;

        // VivoAppId is the only required entry; without it nothing is stored as initialized and
        // later calls retry.
        mVivoAppId = curDevInfo.get("VivoAppId");
        if (mVivoAppId == null) {
            logD("getDeveloperInfo error!");
            if (instance instanceof InterfaceIAP) {
                callback.onFailed(6, "vivo appId缺失");
            } else if (instance instanceof InterfaceUser) {
                callback.onFailed(1, "vivo appId缺失");
            }
            return false;
        } else {
            // Privacy agreement is passed to VivoUnionSDK before the lifecycle listener is added
            // and before success is reported.
            VivoUnionSDK.onPrivacyAgreed(context);
            setPluginListener();
            if (instance instanceof InterfaceIAP) {
                callback.onSuccessed(5, "iap init successes");
            } else if (instance instanceof InterfaceUser) {
                callback.onSuccessed(0, "user init successes");
            }
            // Set only after the callback returns, so code inside the success callback still sees
            // isInited() as false.
            mInited = true;
        }
        return true;
    }

    /**
     * The listener only logs resume, pause and destroy; the other hooks are empty. It is added
     * once, because initSDK reaches this only on its first successful run.
     */
    private void setPluginListener() {
        Log.e(LOG_TAG, "setPluginListener");
        PluginWrapper.addListener(new PluginListener(){
            @Override
            public void onRestart() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onResume() {
                Log.e(LOG_TAG, "onResume");
            }

            @Override
            public void onPause() {
                Log.e(LOG_TAG, "onPause");
            }

            @Override
            public void onDestroy() {
                Log.e(LOG_TAG, "onDestroy");
            }

            @Override
            public void onNewIntent(Intent intent) {

            }
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
            }
        });
    }

    /**
     * Needs a prior initSDK, since mActivity is null until then. Returns true only when the
     * launching Intent has a fromPackage extra equal to com.vivo.game.
     */
    public boolean isLaunchWithStore(){
        String fromPackage = null;
        Intent intent = mActivity.getIntent();
        if(intent != null){
            fromPackage = intent.getStringExtra("fromPackage");
        }
        return !TextUtils.isEmpty(fromPackage) && fromPackage.equals("com.vivo.game");
    }

    public void gotoStorePage(){
        String packageName = mActivity.getPackageName();
        String uri = "vivogame://game.vivo.com/openjump?j_type=1&pkgName="
                + packageName + "&t_from=Privilege_" + packageName;

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    public boolean isInited(){
        return mInited;
    }

    public void userLogin(final Activity context, ILoginCallback callback){
        mILoginCallback = callback;

        // Cleared before registering so the first onVivoAccountLogin of this attempt is accepted.
        mLoggedIn = false;
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                VivoUnionSDK.registerAccountCallback(mActivity, new VivoAccountCallback() {
                    @Override
                    public void onVivoAccountLogin(String authCode, String uuid, String nickName) {
                        if(mLoggedIn){//确保只调用一个login
                            return;
                        }
                        // Later login events are ignored until a cancel, a logout or a new
                        // userLogin clears the flag.
                        mLoggedIn = true;
                        mUid = uuid;
                        // The token field holds the authCode argument, so getAccessToken returns
                        // the credential for server verification.
                        mAccessToken = authCode;
                        // Code 2 is sent before the real-name query starts, so listeners see login
                        // success first and a separate code 13 event later.
                        mILoginCallback.onSuccessed(2, "login success");
                        VivoUnionSDK.getRealNameInfo(mActivity, new VivoRealNameInfoCallback() {
                            @Override
                            public void onGetRealNameInfoSucc(boolean isAudited, int localIdentityResult) {
                                JSONObject json = new JSONObject();
                                try {
                                    // The success payload has age and realname keys; the failure
                                    // path below sends only realname false, still as code 13.
                                    json.put("age", localIdentityResult);
                                    json.put("realname", isAudited);
                                    mILoginCallback.onSuccessed(13, json.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onGetRealNameInfoFailed() {
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("realname", false);
                                    mILoginCallback.onSuccessed(13, json.toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onVivoAccountLoginCancel() {
                        // Cancel and logout both clear the flag so the next login event is
                        // accepted; they report 6 and 5, and the logout message includes the SDK
                        // result in brackets.
                        mLoggedIn = false;
                        mILoginCallback.onFailed(6, "login cancel");
                    }

                    @Override
                    public void onVivoAccountLogout(int result) {
                        mLoggedIn = false;
                        mILoginCallback.onFailed(5, "["+result+"]login fail");
                    }

                });
                VivoUnionSDK.login(mActivity);
            }
        });
    }

    /**
     * Reports code 7 at once without calling VivoUnionSDK or changing mLoggedIn, mUid or
     * mAccessToken.
     */
    public void userLogout(Activity context, ILoginCallback callback) {
        callback.onSuccessed(7, "success");
    }

    /**
     * Lets outside code set the flag the account callback uses to skip repeat login events.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        mLoggedIn = isLoggedIn;
    }
    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    /**
     * Null until the first accepted login event; IAPAdapter sends an empty string in that case.
     */
    public String getUserId() {
        return mUid;
    }
    public String getAccessToken() {
        return mAccessToken;
    }

    public String getAppId() {
        return mVivoAppId;
    }

    protected void logE(String msg, Exception e) {
        if (e == null)
            PluginHelper.logE(LOG_TAG, msg);
        else
            PluginHelper.logE(LOG_TAG, msg, e);
    }

    protected void logD(String msg) {
        PluginHelper.logD(LOG_TAG, msg);
    }

    protected void logI(String msg) {
        PluginHelper.logI(LOG_TAG, msg);
    }

    /**
     * Version and name are fixed constants of this class.
     */
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getPluginName() {
        return PLUGIN_NAME;
    }
}
