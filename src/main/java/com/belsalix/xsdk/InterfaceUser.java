/*
 * Declares a user plug-in: sign-in and sign-out, exit, user, role and account info, store and
 * review pages, real-name registration checks, avatar, nickname and password actions, plus name,
 * version and feature queries.
 */
package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * A user plug-in: sign-in, sign-out and exit.
 */
public interface InterfaceUser {

    void configDeveloperInfo(Hashtable<String, String> devInfo);

    /**
     * Returns nothing; the sign-in outcome reaches the game through UserWrapper's listener, while
     * getUserId, getAccessToken and isLoggedIn only answer queries.
     */
    void login();

    void logout();

    void exit();

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginName();

    void feedback();

    String getUserId();

    String getAccessToken();

    boolean isSupportFunction(String functionName);

    boolean isLoggedIn();

    boolean isLaunchWithStore();

    void gotoStorePage();

    void getUserInfo();

    void setUserInfo(Hashtable<String, String> userInfo);

    boolean isThirdLogin();

    void getUserInfoByCP(String cpUrl);

    String getParamFromReferrer(String key);

    void setUserInfomation(Hashtable<String, Object> userInfo);

    void setRoleInfo(Hashtable<String, Object> info);

    boolean canSwitchAccount();

    void changeAdjunctAccount();

    boolean canKillAppProcess();

    void gotoReview();

    void realNameRegister();

    boolean getRealNameRegisterQueryResult();

    void realNameRegisterQuery();

    void checkRealIdentity();

    void doChangeAvatar();

    void doChangeNickname();

    void doFindPwd();
}
