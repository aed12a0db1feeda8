/*
 * Interface a client implements to receive app-manager events: update checks, download and
 * net-speed progress, notice info and confirmation, and remote-config results.
 */
package com.rentatro.kms.component;

import java.util.HashMap;
import java.util.Map;

public interface AppManagerCallback {

    void onCheckUpdate(HashMap<String, String> hashMap);

    void onDownloaderCallback(int status, Map<String, Object> map);

    void onNetSpeedCallback(int speed, String message);

    void onNoticeConfirmCallback();

    void onNoticeInfoCallBack(HashMap<String, Object> hashMap);

    void onRemoteConfigFailed(String error);

    void onRemoteConfigSuccess();
}
