/*
 * Checks CoreWrapper's query methods before and after a start from the app's own module list, the
 * language taken from the device locale, and lifecycle dispatch to listeners. start() idles the
 * main looper until both the activity is set and the component module is loaded, because the
 * channel, SPM and module answers depend on both. CoreWrapper's state is static and outlives a
 * test, so values changed here (AppId, supportDeveloper, listeners) are put back before each test
 * ends.
 */
package com.rentatro.kms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.game.app.black7.sdy.MainLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Module queries and language after a start from the shipped kmsPkgs.json, and the lifecycle listeners. */
@RunWith(RobolectricTestRunner.class)
public class CoreWrapperTest {

    private static Activity start() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreWrapper.initKMSModules(activity);
        MainLooper.idleUntil(() -> CoreWrapper.sActivity == activity && CoreWrapper.isSupportModule("component"));
        return activity;
    }

    @Test
    public void answersModuleQueriesFromKmsPkgsJson() throws Exception {
        // Before any activity is set: the fallbacks, and supportDeveloper is ignored.
        CoreWrapper.sActivity = null;
        // With sActivity null the expected fallbacks are "release" and an empty SPM.
        assertEquals("release", CoreWrapper.getChannel());
        assertEquals("", CoreWrapper.getSPM());
        // Without an activity the call is expected to leave the flag false.
        CoreWrapper.supportDeveloper(true);
        assertFalse(CoreWrapper.isSupportDeveloper);

        start();
        assertTrue(CoreWrapper.isSupportModule("component"));
        // appManager has params but is no module, yet getModuleParams below still returns its
        // params.
        assertFalse("a param-only entry is no module", CoreWrapper.isSupportModule("appManager"));
        assertFalse(CoreWrapper.isSupportModule("unknown"));
        // Only loaded modules appear in the version map.
        assertEquals(Map.of("component", "1.0.0"), CoreWrapper.getModulesVersion());

        assertEquals("http://localhost:18093", CoreWrapper.getModuleParams("appManager").getString("appContentUrl"));
        // A module with no params, or an unknown name, gives an empty object rather than null.
        assertEquals(0, CoreWrapper.getModuleParams("component").length());
        assertEquals(0, CoreWrapper.getModuleParams("unknown").length());

        HashMap<String, String> config = CoreWrapper.getKmsConfig();
        assertEquals("black7", config.get("AppId"));
        // The map taken earlier shows the change, so getKmsConfig is expected to hand out the live
        // map, not a copy.
        CoreWrapper.modifyKMSConfig("AppId", "other");
        assertEquals("other", config.get("AppId"));
        // Restored because the config outlives this test.
        CoreWrapper.modifyKMSConfig("AppId", "black7");

        // Once an activity is set, channel and SPM come from the loaded config instead of the
        // fallbacks.
        assertEquals("vivo", CoreWrapper.getChannel());
        assertEquals("sdy.vivo", CoreWrapper.getSPM());
        assertFalse(CoreWrapper.isSupportDeveloper);
        CoreWrapper.supportDeveloper(true);
        assertTrue(CoreWrapper.isSupportDeveloper);
        // Reset so later tests start with the flag off.
        CoreWrapper.supportDeveloper(false);
    }

    @Test
    @Config(qualifiers = "fr-rCA")
    public void languageStartsFromTheDeviceLocaleUntilSet() throws Exception {
        start();
        assertEquals("fr", CoreWrapper.getLanguage());
        assertEquals("fr-CA", CoreWrapper.getLanguageTag());

        // An explicit language, country and tag replace the locale-derived values.
        CoreWrapper.setLanguageTag("pt", "BR", "pt-BR");
        assertEquals("pt", CoreWrapper.getLanguage());
        assertEquals("pt-BR", CoreWrapper.getLanguageTag());
    }

    /**
     * first is added twice, but each event below reaches it once, and listeners are called in the
     * order they were first added.
     */
    @Test
    public void lifecycleReachesEachListenerUntilRemoved() {
        List<String> calls = new ArrayList<>();
        ActivityListener first = recorder("a", calls);
        ActivityListener second = recorder("b", calls);
        CoreWrapper.addListener(first);
        CoreWrapper.addListener(second);
        CoreWrapper.addListener(first);
        Intent intent = new Intent("x");
        CoreWrapper.onResume();
        CoreWrapper.onPause();
        CoreWrapper.onStop();
        CoreWrapper.onRestart();
        // Activity.RESULT_OK is -1, which is why the recorded line reads "7 -1 x".
        CoreWrapper.onActivityResult(7, Activity.RESULT_OK, intent);
        CoreWrapper.onNewIntent(intent);
        CoreWrapper.onDestroy();
        assertEquals(List.of("a resume", "b resume", "a pause", "b pause", "a stop", "b stop",
                "a restart", "b restart", "a result 7 -1 x", "b result 7 -1 x", "a intent x", "b intent x",
                "a destroy", "b destroy"), calls);

        calls.clear();
        // One removal stops every call to first, even though it was added twice.
        CoreWrapper.removeListener(first);
        CoreWrapper.onResume();
        CoreWrapper.onNewIntent(intent);
        assertEquals(List.of("b resume", "b intent x"), calls);
        // Removed so the static listener list is empty for other tests.
        CoreWrapper.removeListener(second);
    }

    /**
     * Every callback appends to the shared list, so the order of calls across both listeners shows
     * in one sequence.
     */
    private static ActivityListener recorder(String name, List<String> calls) {
        return new ActivityListener() {
            @Override public void onResume() { calls.add(name + " resume"); }
            @Override public void onPause() { calls.add(name + " pause"); }
            @Override public void onStop() { calls.add(name + " stop"); }
            @Override public void onRestart() { calls.add(name + " restart"); }
            @Override public void onDestroy() { calls.add(name + " destroy"); }
            @Override public void onActivityResult(int request, int result, Intent data) {
                calls.add(name + " result " + request + " " + result + " " + data.getAction());
            }
            @Override public void onNewIntent(Intent intent) { calls.add(name + " intent " + intent.getAction()); }
        };
    }
}
