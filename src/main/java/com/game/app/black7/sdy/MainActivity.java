/*
 * Launcher activity that starts the plug-in layer and the kms modules, then forwards each
 * lifecycle call to both. onCreate has to init PluginWrapper first so the adapters built next can
 * read the manifest's developer info. Each callback calls the framework first, then CoreWrapper,
 * then PluginWrapper.
 */
package com.game.app.black7.sdy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belsalix.xsdk.PluginWrapper;
import com.belsalix.xsdk.vivoNet.AdsAdapter;
import com.belsalix.xsdk.vivoNet.CustomAdapter;
import com.belsalix.xsdk.vivoNet.IAPAdapter;
import com.belsalix.xsdk.vivoNet.UserAdapter;
import com.rentatro.kms.core.CoreWrapper;

/**
 * The game's launcher activity: starts the plug-ins and the kms modules, and hands its lifecycle
 * to both.
 */
public class MainActivity extends Activity {
    /**
     * Held for the activity's life; otherwise the adapters hear the activity only through the
     * listeners they register with PluginWrapper.
     */
    private UserAdapter mUserAdapter;
    private IAPAdapter mIAPAdapter;
    private AdsAdapter mAdsAdapter;
    private CustomAdapter mCustomAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PluginWrapper.init(this);
        // Building an adapter starts its plug-in and reports the init result through its wrapper's
        // listener at once, so a listener set after this misses those results.
        mUserAdapter = new UserAdapter(this);
        mIAPAdapter = new IAPAdapter(this);
        mAdsAdapter = new AdsAdapter(this);
        mCustomAdapter = new CustomAdapter(this);
        // Only the custom adapter is handed the developer-info table explicitly.
        mCustomAdapter.configDeveloperInfo(PluginWrapper.getDeveloperInfo());
        CoreWrapper.initKMSModules(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreWrapper.onResume();
        PluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        CoreWrapper.onPause();
        PluginWrapper.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        CoreWrapper.onStop();
        PluginWrapper.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        CoreWrapper.onRestart();
        PluginWrapper.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreWrapper.onDestroy();
        PluginWrapper.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CoreWrapper.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CoreWrapper.onNewIntent(intent);
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the plug-ins get permission answers; CoreWrapper is not called here.
        PluginWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
