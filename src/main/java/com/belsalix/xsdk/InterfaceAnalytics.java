package com.belsalix.xsdk;

/**
 * An analytics plug-in.
 */
public interface InterfaceAnalytics {

    void logEventWithJsonString(String eventId, String json);
}
