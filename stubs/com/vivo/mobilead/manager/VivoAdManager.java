/*
 * Stand-in for the vivo ad SDK, which cannot be had here: init succeeds when the config names a
 * media id.
 */
package com.vivo.mobilead.manager;

import android.app.Application;
import android.util.Log;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

public class VivoAdManager {
    private static final String TAG = "VivoAdManager";
    private static VivoAdManager sInstance;

    public static VivoAdManager getInstance() {
        if (sInstance == null) {
            sInstance = new VivoAdManager();
        }
        return sInstance;
    }

    public void init(Application application, VAdConfig config, VInitCallback callback) {
        String mediaId = config.getMediaId();
        if (mediaId == null || mediaId.isEmpty()) {
            callback.failed(new VivoAdError(VivoAdError.ERROR_NO_ID, "media id is empty"));
            return;
        }
        if (config.isDebug()) {
            Log.d(TAG, "init " + application.getPackageName() + " with media id " + mediaId);
        }
        callback.suceess();
    }
}
