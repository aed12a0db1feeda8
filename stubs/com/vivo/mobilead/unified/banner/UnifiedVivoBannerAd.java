/*
 * Stand-in for the vivo ad SDK, which cannot be had here: a banner is a plain placeholder view,
 * ready and then shown; an empty position id fails.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {
    private final Activity mActivity;
    private final AdParams mAdParams;
    private UnifiedVivoBannerAdListener mListener;

    public UnifiedVivoBannerAd(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        mActivity = activity;
        mAdParams = adParams;
        mListener = listener;
    }

    public void loadAd() {
        String positionId = mAdParams.getPositionId();
        if (positionId == null || positionId.isEmpty()) {
            mListener.onAdFailed(new VivoAdError(VivoAdError.ERROR_NO_ID, "position id is empty"));
            return;
        }
        TextView placeholder = new TextView(mActivity);
        placeholder.setText("AD " + positionId);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.DKGRAY);
        placeholder.setGravity(Gravity.CENTER);
        mListener.onAdReady(placeholder);
        mListener.onAdShow();
    }

    public void destroy() {
        mListener = null;
    }
}
