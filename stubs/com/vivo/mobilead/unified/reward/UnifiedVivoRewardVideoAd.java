/*
 * Stand-in for the vivo ad SDK, which cannot be had here: a reward video loads at once, and
 * showing it plays it through, rewards and closes; an empty position id fails.
 */
package com.vivo.mobilead.unified.reward;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoRewardVideoAd {
    private final AdParams mAdParams;
    private final UnifiedVivoRewardVideoAdListener mListener;
    private MediaListener mMediaListener;

    public UnifiedVivoRewardVideoAd(Activity activity, AdParams adParams, UnifiedVivoRewardVideoAdListener listener) {
        mAdParams = adParams;
        mListener = listener;
    }

    public void setMediaListener(MediaListener mediaListener) {
        mMediaListener = mediaListener;
    }

    public void loadAd() {
        String positionId = mAdParams.getPositionId();
        if (positionId == null || positionId.isEmpty()) {
            mListener.onAdFailed(new VivoAdError(VivoAdError.ERROR_NO_ID, "position id is empty"));
            return;
        }
        mListener.onAdReady();
    }

    public void showAd(Activity activity) {
        mListener.onAdShow();
        if (mMediaListener != null) {
            mMediaListener.onVideoStart();
            mMediaListener.onVideoCompletion();
        }
        mListener.onRewardVerify();
        mListener.onAdClose();
    }
}
