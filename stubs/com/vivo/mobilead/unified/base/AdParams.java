/*
 * Stand-in for the vivo ad SDK, which cannot be had here.
 */
package com.vivo.mobilead.unified.base;

public class AdParams {
    private final String mPositionId;
    private final int mRefreshIntervalSeconds;

    private AdParams(Builder builder) {
        mPositionId = builder.mPositionId;
        mRefreshIntervalSeconds = builder.mRefreshIntervalSeconds;
    }

    public String getPositionId() {
        return mPositionId;
    }

    public int getRefreshIntervalSeconds() {
        return mRefreshIntervalSeconds;
    }

    public static class Builder {
        private final String mPositionId;
        private int mRefreshIntervalSeconds;

        public Builder(String positionId) {
            mPositionId = positionId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            mRefreshIntervalSeconds = seconds;
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}
