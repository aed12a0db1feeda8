/*
 * Declares what an ads plug-in exposes to the game: name and version queries, developer config,
 * debug mode, a feature probe, an id, and show, hide, preload and destroy calls chosen by an int
 * ad type with an optional info table. Outcomes reach the game through AdsWrapper, not through
 * return values.
 */
package com.belsalix.xsdk;

import java.util.Hashtable;

/**
 * An ads plug-in.
 */
public interface InterfaceAds {

    void setDebugMode(boolean debug);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginName();

    void configDeveloperInfo(Hashtable<String, String> devInfo);

    boolean isSupportFunction(String functionName);

    void showAds(int adType);

    void showAds(int adType, Hashtable<String, String> adInfo);

    void destroyAds();

    void doDestroyAds(int adType, Hashtable<String, Object> adInfo);

    void doHideAds(int adType, Hashtable<String, Object> adInfo);

    void doPreloadAds(int adType, Hashtable<String, Object> adInfo);

    void doShowAds(int adType, Hashtable<String, Object> adInfo);

    String getId();

    void hideAds(String adId);

    void preloadAds(int adType, Hashtable<String, String> adInfo);

    void setId(String id);

    void hideAds();
}
