/*
 * One shared, lazily built table of analytics plug-ins by name, which callers read and fill
 * directly.
 */
package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * Keeps the analytics plug-ins by name.
 */
public class AgentManger {
    private static AgentManger sInstance;
    private final Hashtable<String, InterfaceAnalytics> mAnalyticsPlugins = new Hashtable<>();

    /**
     * Builds the instance on the first call, then returns that same one.
     */
    public static AgentManger getInstance() {
        if (sInstance == null) {
            sInstance = new AgentManger();
        }
        return sInstance;
    }

    public Hashtable<String, InterfaceAnalytics> getAnalyticsPlugins() {
        return mAnalyticsPlugins;
    }
}
