/*
 * Lifecycle callbacks of the host activity, plus activity results and new intents; unlike the
 * plug-in listener, it has no permission callback.
 */
package com.rentatro.kms.core;

import android.content.Intent;

/**
 * Hears the host activity's lifecycle through CoreWrapper.
 */
public interface ActivityListener {

    void onResume();

    void onPause();

    void onStop();

    void onRestart();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
