/*
 * Implements the host's custom-function plugin interface on top of the vivo union SDK, mainly for
 * its exit dialog. Configuration reports success at once without calling the SDK. exit shows the
 * SDK's confirm dialog on the main thread and ends the process when the user confirms. Results go
 * back through CustomWrapper.onActionResult under this instance.
 */
package com.belsalix.xsdk.vivoNet;

import android.app.Activity;
import android.content.Context;

import com.belsalix.xsdk.CustomWrapper;
import com.belsalix.xsdk.InterfaceCustom;
import com.belsalix.xsdk.PluginHelper;
import com.belsalix.xsdk.PluginWrapper;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class CustomAdapter implements InterfaceCustom {

    private static final String LOG_TAG = "vivoNet.CustomAdapter";
    private Activity mActivity = null;
    private CustomAdapter mInstance;

    public CustomAdapter(Context context) {

        this.mActivity = (Activity) context;
        mInstance = this;
    }

    @Override
    public void configDeveloperInfo(Hashtable<String, String> devInfo) {
        logD("configDeveloperInfo invoked " + devInfo.toString());
        // Reports code 0 immediately; the developer info is only logged.
        CustomWrapper.onActionResult(mInstance, 0, "init success");
    }

    @Override
    public void setDebugMode(boolean debug) {
        logD("setDebugMode(" + debug + ") invoked! it is not used.");
    }

    @Override
    public String getSDKVersion() {
        return SDKWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
        return SDKWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getPluginName() {
        return SDKWrapper.getInstance().getPluginName();
    }

    @Override
    public void exit() {
        // Nothing happens on cancel. On confirm, the "exit" result is sent first, then the
        // activity is finished and System.exit(0) terminates the whole process.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 先弹出SDK退出确认框，在退出确认回调中再结束应用
                VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                    @Override
                    public void onExitCancel() {

                    }

                    @Override
                    public void onExitConfirm() {
                        actionResult("exit", "exit success");
                        mActivity.finish();
                        System.exit(0);
                    }
                });
            }
        });
    }


    @Override
    public boolean canKillAppProcess() {
        return false;
    }

    @Override
    public boolean canSwitchAccount() {
        return false;
    }

    /**
     * If PluginHelper.logD throws, the error is routed to logE instead of reaching the caller.
     */
    protected void logD(String msg) {
        try {
            PluginHelper.logD(LOG_TAG, msg);
        } catch (Exception e) {
            logE("logD error", e);
        }
    }

    protected void logE(String msg, Exception e) {
        // A null exception selects the two-argument logE overload.
        if (e == null) {
            PluginHelper.logE(LOG_TAG, msg);
        } else {
            PluginHelper.logE(LOG_TAG, msg, e);
        }
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        logD("Support Function" + functionName);
        // Matches by name over public methods, inherited ones included, so names such as toString
        // also return true.
        Method[] methods = CustomAdapter.class.getMethods();
        for (Method method : methods) {
            String name = method.getName();
            if (name.equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    public void actionResult(String code, String msg) {
        logD("actionResult strRet=" + code + " msg=" + msg);
        // Passes a string code, unlike the integer 0 sent from configDeveloperInfo.
        CustomWrapper.onActionResult(mInstance, code, msg);
    }
}
