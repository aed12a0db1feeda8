/*
 * Declares a channel plug-in's own actions: developer config, debug mode, name and version
 * queries, exit, and probes for account switching, killing the process and supported functions.
 */
package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * A plug-in for a channel's own actions.
 */
public interface InterfaceCustom {

    void configDeveloperInfo(Hashtable<String, String> devInfo);

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginName();

    void exit();

    boolean canKillAppProcess();

    boolean canSwitchAccount();

    boolean isSupportFunction(String functionName);
}
