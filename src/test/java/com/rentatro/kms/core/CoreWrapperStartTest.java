/*
 * Drives CoreWrapper's two-stage module start from a hand-built module list, with no data read
 * from the shipped kmsPkgs.json. The test expects initKMSModules to build only prelaunch entries,
 * prelaunchFinish(false) to change nothing, and prelaunchFinish(true) to build the remaining
 * entries and send one kms_initialization_end event with a result row per attempted module plus
 * core. The static seen list records each module constructor and each core event, so the
 * assertions see both build order and delivery.
 */
package com.rentatro.kms.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.belsalix.xsdk.AgentManger;
import com.game.app.black7.sdy.MainLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two-stage module load, from an inline kmsPkgs.json list, and core events. */
@RunWith(RobolectricTestRunner.class)
public class CoreWrapperStartTest {
    /**
     * Static because the modules are built by CoreWrapper from the class names in PKGS, so the
     * test holds no instance to hand a list to.
     */
    static final List<String> seen = new ArrayList<>();

    public static class Pre implements ModuleBaseInterface {
        public Pre(Context context) { seen.add("pre built with " + context.getClass().getSimpleName()); }
        @Override public String getModuleVersion() { return "2.0-pre"; }
        @Override public void sendCoreEvent(String name, HashMap<String, String> data) { seen.add("pre " + name + " " + data); }
    }

    public static class Later implements ModuleBaseInterface {
        public Later(Context context) { seen.add("later built with " + context.getClass().getSimpleName()); }
        @Override public String getModuleVersion() { return "3.0"; }
        @Override public void sendCoreEvent(String name, HashMap<String, String> data) { seen.add("later " + name + " " + data); }
    }

    /**
     * Each pkgPath gets a com.rentatro.kms prefix, as the expected error text for core.NoSuchPre
     * shows. Entries with loadStage prelaunch form the first stage and the rest the second;
     * paramsOnly has no pkgType or pkgPath and is expected neither to load nor to get a result
     * row. The org.json parser accepts the single quotes.
     */
    private static final String PKGS = "["
            + "{'pkgName':'pre','pkgType':'Native','loadStage':'prelaunch','pkgPath':'core.CoreWrapperStartTest$Pre','params':{}},"
            + "{'pkgName':'preMissing','pkgType':'Native','loadStage':'prelaunch','pkgPath':'core.NoSuchPre','params':{}},"
            + "{'pkgName':'later','pkgType':'Native','pkgPath':'core.CoreWrapperStartTest$Later','params':{}},"
            + "{'pkgName':'missing','pkgType':'Native','pkgPath':'core.NoSuchModule','params':{}},"
            + "{'pkgName':'paramsOnly','params':{'p':1}}]";

    @Test
    public void loadsPrelaunchModulesFirstThenTheRestAndReportsEachResult() throws Exception {
        JSONArray entries = new JSONArray(PKGS);
        // Set before initKMSModules so the start reads this list.
        CoreWrapper.sModules = new Vector<>();
        for (int i = 0; i < entries.length(); i++) {
            CoreWrapper.sModules.add(entries.getJSONObject(i));
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoreWrapper.initKMSModules(activity);
        // Idles the main looper until the first stage has built pre, since the assertions below
        // only hold after that.
        MainLooper.idleUntil(() -> CoreWrapper.isSupportModule("pre"));

        // First stage only: the rest waits for the prelaunch module to finish.
        assertTrue(CoreWrapper.isSupportModule("pre"));
        // A class that cannot be found leaves its entry unloaded without failing the start.
        assertFalse(CoreWrapper.isSupportModule("preMissing"));
        assertFalse(CoreWrapper.isSupportModule("later"));
        assertEquals(List.of("pre built with Activity"), seen);

        // The analytics table is read when the end event is sent, so a plug-in added now hears it.
        List<String> events = new ArrayList<>();
        // The plug-in records each event as "name json", which the parsing below splits on the
        // known prefix.
        AgentManger.getInstance().getAnalyticsPlugins().put("test", (event, json) -> events.add(event + " " + json));

        CoreWrapper.prelaunchFinish(false);
        // Runs every pending main looper task, so a second stage wrongly posted by the failed
        // finish would have run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a failed prelaunch must not start the second stage", CoreWrapper.isSupportModule("later"));
        assertTrue(events.isEmpty());

        // The missing prelaunch module does not count: one finish from "pre" starts the rest.
        CoreWrapper.prelaunchFinish(true);
        MainLooper.idleUntil(() -> CoreWrapper.isSupportModule("later"));
        assertTrue(CoreWrapper.isSupportModule("later"));
        assertFalse(CoreWrapper.isSupportModule("missing"));
        assertFalse(CoreWrapper.isSupportModule("paramsOnly"));
        assertEquals(Map.of("pre", "2.0-pre", "later", "3.0"), CoreWrapper.getModulesVersion());

        // Exactly one end event, so the earlier failed finish sent none.
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("kms_initialization_end {"));
        JSONArray detail = new JSONObject(events.get(0).substring("kms_initialization_end ".length()))
                .getJSONArray("kms_repository_detail");
        List<String> results = new ArrayList<>();
        for (int i = 0; i < detail.length(); i++) {
            JSONObject r = detail.getJSONObject(i);
            // Builds "name version success reason". A failed row has an empty version, which gives
            // the double space in "preMissing  false …"; a successful row has an empty reason,
            // which leaves a trailing space.
            results.add(r.getString("kms_repository_name") + " " + r.getString("kms_repository_version")
                    + " " + r.getBoolean("kms_is_success") + " " + r.getString("kms_error_reason"));
            assertTrue(r.getDouble("kms_time_consuming") >= 0);
        }
        // Rows come in list order across both stages, then a final core row with version 1.0.0.
        assertEquals(List.of(
                "pre 2.0-pre true ",
                "preMissing  false error：com.rentatro.kms.core.NoSuchPre not found",
                "later 3.0 true ",
                "missing  false error：com.rentatro.kms.core.NoSuchModule not found",
                "core 1.0.0 true "), results);

        // Core events reach each loaded module.
        seen.clear();
        HashMap<String, String> data = new HashMap<>();
        data.put("level", "3");
        CoreWrapper.sendCoreEvent("level_up", data);
        // Sorted because the test does not depend on the order in which loaded modules hear an
        // event.
        assertEquals(List.of("later level_up {level=3}", "pre level_up {level=3}"), sortedCopy(seen));
    }

    /**
     * Copies first so seen itself keeps its recorded order; sort(null) uses natural String order.
     */
    private static List<String> sortedCopy(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }
}
