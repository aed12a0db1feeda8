/*
 * Implements the framework's user interface over the shared SDKWrapper and VivoUnionSDK. The
 * constructor starts initialization. login, logout and exit each hand their work to
 * PluginWrapper.runOnMainThread and send every result code through actionResult to
 * UserWrapper.onActionResult. Login needs a successful init first, while user id, token, login
 * state and the store helpers are read directly from SDKWrapper. Most other user features return
 * fixed values or do nothing.
 */
package com.belsalix.xsdk.vivoNet;

import android.app.Activity;
import android.content.Context;

import com.belsalix.xsdk.ILoginCallback;
import com.belsalix.xsdk.InterfaceUser;
import com.belsalix.xsdk.PluginHelper;
import com.belsalix.xsdk.PluginWrapper;
import com.belsalix.xsdk.UserWrapper;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class UserAdapter implements InterfaceUser {

    private static final String LOG_TAG = "vivoNet.UserAdapter";
    /**
     * Per instance and always this adapter; it is passed to initSDK so the user codes 0 and 1 are
     * chosen.
     */
    private UserAdapter mInstance;
    private Activity mActivity;

    /**
     * Throws ClassCastException unless the context is an Activity; if IAPAdapter initialized the
     * SDK first, this still receives code 0 through the already-initialized path.
     */
    public UserAdapter(Context context) {
        mActivity = (Activity)context;
        mInstance = this;
        configDeveloperInfo(PluginWrapper.getDeveloperInfo());
    }

    /**
     * 配置插件需要的参数信息.
     * @param curDevInfo
     */
    @Override
    public void configDeveloperInfo(final Hashtable<String, String> curDevInfo) {
        // Codes from initSDK pass through unchanged: 0 on success, 1 when VivoAppId is missing.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean ret = SDKWrapper.getInstance().initSDK(mActivity, curDevInfo, mInstance, new ILoginCallback() {
                    @Override
                    public void onSuccessed(int code, String msg) {
                        actionResult(code, msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        actionResult(code, msg);
                    }
                });
                // A false return follows an onFailed(1) call, so a missing app id reaches
                // listeners twice as code 1.
                if (!ret)
                    actionResult(1, "SDKWrapper.getInstance().initSDK return false");
            }
        });
    }

    /**
     * 用户登录.
     */
    @Override
    public void login() {
        logD("login() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Without init this reports 5 and never calls the SDK. Otherwise SDKWrapper's
                // codes pass through: 2 for login, 13 for real-name info, 6 for cancel and 5 for a
                // logout event, so 5 can mean either an init failure or a logout.
                if (!SDKWrapper.getInstance().isInited())
                    actionResult(5, "initSDK fail!");
                else
                    SDKWrapper.getInstance().userLogin(mActivity, new ILoginCallback() {
                        @Override
                        public void onSuccessed(int code, String msg) {
                            actionResult(code, msg);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            actionResult(code, msg);
                        }
                    });
            }
        });
    }

    /**
     * 用户注销.
     */
    @Override
    public void logout() {
        // Always reports code 7 through SDKWrapper, whether or not a user is logged in.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                SDKWrapper.getInstance().userLogout(mActivity, new ILoginCallback() {
                    @Override
                    public void onSuccessed(int code, String msg) {
                        actionResult(code, msg);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        actionResult(code, msg);
                    }
                });
            }
        });
    }

    /**
     * 退出游戏.
     */
    @Override
    public void exit() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // On confirm, code 12 is reported before the Activity finishes and System.exit(0)
                // ends the process, so anything a listener defers past that call will not run;
                // cancel reports nothing.
                VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                    @Override
                    public void onExitConfirm() {
                        actionResult(12, "exit application success!");
                        mActivity.finish();
                        System.exit(0);
                    }

                    @Override
                    public void onExitCancel(){
                    }
                });
            }
        });
    }
    /**
     * callback for player actions (login, logout, exit, etc.).
     * @param code          result status for action, such as success, fail, cancel.
     * @param msg           error message error description.
     */
    public void actionResult(int code, String msg) {
        // The code and message are forwarded unchanged, under this adapter, after being logged.
        logD("actionResult code=" + code + " msg=" + msg );
        UserWrapper.onActionResult(mInstance, code, msg);
    }


    /**
     * 调试模式未使用，仅输出日志。
     * @param debug
     */
    @Override
    public void setDebugMode(boolean debug) {
        logD("setDebugMode(" + debug + ") invoked! it is not used.");
    }

    /**
     * 获取SDK版本号
     */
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

    protected void logE(String msg, Exception e) {
        if (e == null)
            PluginHelper.logE(LOG_TAG, msg);
        else
            PluginHelper.logE(LOG_TAG, msg, e);
    }

    /**
     * Catches any exception from PluginHelper.logD and logs it through logE instead.
     */
    protected void logD(String log) {
        try {
            PluginHelper.logD(LOG_TAG, log);
        }catch (Exception ex){
            logE("logD error", ex);
        }
    }

    @Override
    public void feedback(){
    }

    /**
     * Read live from SDKWrapper: null until a login event, and unchanged by logout.
     */
    @Override
    public String getUserId() {
        return SDKWrapper.getInstance().getUserId();
    }

    @Override
    public String getAccessToken() {
        return SDKWrapper.getInstance().getAccessToken();
    }

    /**
     * Matches only by name against all public methods, inherited ones included, so any overload or
     * a name such as toString returns true.
     */
    @Override
    public boolean isSupportFunction(String name) {
        Method[] methods = UserAdapter.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLoggedIn(){
        return SDKWrapper.getInstance().isLoggedIn();
    }

    /**
     * Both store helpers use the Activity stored by initSDK, so they need init to have succeeded.
     */
    @Override
    public boolean isLaunchWithStore(){
        return SDKWrapper.getInstance().isLaunchWithStore();
    }

    @Override
    public void gotoStorePage(){
        SDKWrapper.getInstance().gotoStorePage();
    }

    /**
     * Profile, role, referrer and account-switch features below are stubs: setters do nothing and
     * queries return empty strings or false.
     */
    @Override
    public void getUserInfo() {}

    @Override
    public void setUserInfo(Hashtable<String, String> userInfo) {

    }

    @Override
    public boolean isThirdLogin() {
        return false;
    }

    @Override
    public void getUserInfoByCP(String cpUrl) {

    }

    @Override
    public String getParamFromReferrer(String key) {
        return "";
    }

    @Override
    public void setUserInfomation(Hashtable<String, Object> userInfo) {

    }

    @Override
    public void setRoleInfo(Hashtable<String, Object> info){

    }

    /**
     *  FUNC_KIND_SWITCH_ACCOUNT
     *  查询SDK是否支持切换账号功能.
     *  @return 返回是否支持切换账号
     */
    @Override
    public boolean canSwitchAccount(){
        return false;
    }

    @Override
    public void changeAdjunctAccount(){

    }

    /**
     * Reports that the plugin may end the process, which exit() does through System.exit.
     */
    @Override
    public boolean canKillAppProcess(){
        return true;
    }
    @Override
    public void gotoReview(){

    }

    @Override
    public void realNameRegister() {

    }

    /**
     * Real-name status is not queried here; it arrives as code 13 after login, and this query
     * always returns false.
     */
    @Override
    public boolean getRealNameRegisterQueryResult() {
        return false;
    }

    @Override
    public void realNameRegisterQuery() {

    }

    @Override
    public void checkRealIdentity() {

    }

    /**
     * Avatar, nickname and password features do nothing and report no result.
     */
    @Override
    public void doChangeAvatar() {
    }

    @Override
    public void doChangeNickname() {
    }

    @Override
    public void doFindPwd() {
    }

}
