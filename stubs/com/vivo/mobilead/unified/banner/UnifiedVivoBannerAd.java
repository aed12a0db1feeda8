/*
 * Stand-in for the vivo ad SDK, which cannot be had here: a banner is a plain placeholder view,
 * ready and then shown, that reports its clicks and loads again every refresh interval until it
 * is destroyed; an empty position id fails.
 */
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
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
        placeholder.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onAdClick();
            }
        });
        mListener.onAdReady(placeholder);
        mListener.onAdShow();
        if (mAdParams.getRefreshIntervalSeconds() > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (mListener != null) {
                    loadAd();
                }
            }, mAdParams.getRefreshIntervalSeconds() * 1000L);
        }
    }

    public void destroy() {
        mListener = null;
    }
}
