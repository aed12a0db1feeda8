/*
 * Stand-in for the vivo ad SDK, which cannot be had here.
 */
package com.vivo.mobilead.model;

public class VLocation {
    private final double mLongitude;
    private final double mLatitude;

    public VLocation(double longitude, double latitude) {
        mLongitude = longitude;
        mLatitude = latitude;
    }
}
