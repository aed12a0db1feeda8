/*
 * Robolectric tests that start all four vivoNet adapters as MainActivity does, then check the
 * custom adapter's result codes and that PluginWrapper's lifecycle calls reach the listeners the
 * adapters registered. Custom codes arrive as strings because CustomWrapper turns int codes into
 * text.
 */
package com.belsalix.xsdk.vivoNet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.belsalix.xsdk.CustomWrapper;
import com.belsalix.xsdk.PluginWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The custom plug-in, and the activity's lifecycle reaching the adapters' listeners. */
@RunWith(RobolectricTestRunner.class)
public class CustomAndLifecycleTest {
    private final List<String> custom = new ArrayList<>();
    private Activity activity;

    @Before
    public void start() {
        // As MainActivity starts the plug-ins.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(activity);
        // Set before the custom adapter is built so its start-up code is recorded.
        CustomWrapper.setListener((plugin, code, msg) -> custom.add(code));
        new UserAdapter(activity);
        new IAPAdapter(activity);
        new AdsAdapter(activity);
        new CustomAdapter(activity).configDeveloperInfo(PluginWrapper.getDeveloperInfo());
    }

    @Test
    public void customInitReportsZeroAndCancelledExitReportsNothing() {
        // Start-up reported "0" once, and exit on a fresh adapter adds no code.
        assertEquals(List.of("0"), custom);
        new CustomAdapter(activity).exit();
        assertEquals(List.of("0"), custom);
    }

    @Test
    public void lifecycleReachesTheAdaptersListeners() {
        // Clears the start-up logs so only the dispatched calls are counted.
        ShadowLog.clear();
        PluginWrapper.onResume();
        PluginWrapper.onPause();
        PluginWrapper.onStop();
        PluginWrapper.onRestart();
        PluginWrapper.onNewIntent(new Intent());
        PluginWrapper.onActivityResult(1, Activity.RESULT_OK, new Intent());
        PluginWrapper.onRequestPermissionsResult(2, new String[] {"android.permission.CAMERA"}, new int[] {0});
        PluginWrapper.onDestroy();

        // SDKWrapper's one listener (User and IAP share it) logs three of the calls, each once.
        List<String> heard = ShadowLog.getLogsForTag("vivoNet.SDKWrapper").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        // Only resume, pause and destroy are logged under that tag, in dispatch order; stop,
        // restart, new intent, activity result and permission calls leave no entry there.
        assertEquals(List.of("onResume", "onPause", "onDestroy"), heard);
    }
}
