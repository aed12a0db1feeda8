/*
 * Callbacks a plug-in registers with PluginWrapper.addListener; PluginWrapper calls each
 * registered listener in turn with the activity's lifecycle, activity results and permission
 * answers.
 */
package com.belsalix.xsdk;

import android.content.Intent;

/**
 * Hears the game activity's lifecycle through PluginWrapper.
 */
public interface PluginListener {

    void onResume();

    void onPause();

    void onDestroy();

    void onStop();

    void onRestart();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
