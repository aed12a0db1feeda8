/*
 * Stand-in for the vivo ad SDK, which cannot be had here.
 */
package com.vivo.mobilead.model;

/**
 * What the app lets the ad SDK use.
 */
public interface VCustomController {

    boolean isCanUsePhoneState();

    String getImei();

    boolean isCanUseLocation();

    VLocation getLocation();

    boolean isCanUseWriteExternal();
}
