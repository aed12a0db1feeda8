/*
 * Checks typed remote config lookups, reloading through fetchRemoteFile, and A/B test answers,
 * with content from ComponentApp's local server. Setup serves content and launches only while no
 * ComponentService exists, then waits for the first finish, so all methods share one module. The
 * reload test publishes new content that stays for the rest of the run.
 */
package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.app.black7.sdy.MainLooper;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.appmanager.remote.config.ABTestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The methods share the module that the first one to run loads, with app content from a local server. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final AppManagerController controller = AppManagerController.instance();
    private final List<String> answers = new ArrayList<>();
    /**
     * Records each answer as ok with the variant or as failed with the code, so a test can compare
     * the whole sequence.
     */
    private final ABTestCallBack callback = new ABTestCallBack() {
        public void onSuccess(Object variant) { answers.add("ok " + variant); }
        public void onFailed(int code, String msg) { answers.add("failed " + code); }
    };

    @Before
    public void startTheAppWithContent() throws Exception {
        if (ComponentService.getInstance() == null) {
            ComponentApp.serveContent();
            ComponentApp.launch();
            MainLooper.idleUntil(() -> ComponentApp.HEARD.contains("finish"));
        }
    }

    @Test
    public void valuesFollowTheFirstConditionThatHolds() throws Exception {
        assertTrue(ComponentApp.HEARD.contains("config ok"));
        // The huawei condition fails and the second condition holds, so hi vivo wins over the
        // later hi android.
        assertEquals("hi vivo", controller.getRemoteConfigString("greeting"));
        assertEquals("version below the condition: default", 3, controller.getRemoteConfigInt("lives"));
        assertEquals(0.5, controller.getRemoteConfigDouble("ratio"), 0);
        // scale is stored as the string 1.5 and is still read as a float.
        assertEquals(1.5f, controller.getRemoteConfigFloat("scale"), 0);
        assertEquals(12345678901L, controller.getRemoteConfigLong("big"));
        assertTrue(controller.getRemoteConfigBoolean("enabled"));
        assertEquals(2, ((JSONObject) controller.getRemoteConfigObject("layout")).getInt("rows"));

        assertEquals("", controller.getRemoteConfigString("missing"));
        assertEquals(0, controller.getRemoteConfigInt("missing"));
        assertNull(controller.getRemoteConfigObject("missing"));
    }

    @Test
    public void fetchRemoteFileReloadsAndReportsAMalformedFile() throws Exception {
        // Version 2 brings a file that holds only added. After the reload, added is present and
        // greeting remains, so a reload adds keys without dropping old ones.
        ComponentApp.publish("2", "[{\"parameter_name\": \"added\", \"default_value\": \"new\"}]");
        controller.fetchRemoteFile();
        // Every fetch ends in one finish, so its count tracks fetches: the launch gave 1 and this
        // reload gives 2.
        MainLooper.idleUntil(() -> ComponentApp.count("finish") == 2);
        assertEquals(2, ComponentApp.count("config ok"));
        assertEquals("new", controller.getRemoteConfigString("added"));
        assertEquals("earlier keys stay", "hi vivo", controller.getRemoteConfigString("greeting"));

        // The element is not an object, so parsing fails. finish still reaches 3, but config ok
        // stays at 2 and the failure carries the JSONException.
        ComponentApp.publish("3", "[\"not an object\"]");
        controller.fetchRemoteFile();
        MainLooper.idleUntil(() -> ComponentApp.count("finish") == 3);
        assertEquals(2, ComponentApp.count("config ok"));
        assertTrue(ComponentApp.HEARD.stream().anyMatch(h -> h.startsWith("config failed org.json.JSONException")));
    }

    @Test
    public void abTestAnswersCodesOrAsksReactForTheVariant() {
        // Traced in order: logged out gives 3, an unknown key gives 4, and greeting, which has no
        // experiment values, gives 5. ab_no_default gives 2, and ab_empty answers its default
        // plain. ab_ios_only's only experiment targets ios, so it answers grey.
        ComponentService.getInstance().setLogined(false);
        controller.getRemoteABTestObject("ab_color", callback);
        ComponentService.getInstance().setLogined(true);
        controller.getRemoteABTestObject("absent", callback);
        controller.getRemoteABTestObject("greeting", callback);
        controller.getRemoteABTestObject("ab_no_default", callback);
        controller.getRemoteABTestObject("ab_empty", callback);
        controller.getRemoteABTestObject("ab_ios_only", callback); // in no experiment here
        assertEquals(List.of("failed 3", "failed 4", "failed 5", "failed 2", "ok plain", "ok grey"), answers);
        answers.clear();

        // ab_color's android experiment is 1, so no answer comes yet; the variant is asked of
        // React instead.
        controller.getRemoteABTestObject("ab_color", callback);
        assertEquals(List.of(), answers);
        assertEquals(List.of("APPMANAGER_GET_ABTEST_VARIANT_INFO {experimentId=1}"),
                ShadowLog.getLogsForTag("RCTDeviceEventEmitter").stream().map(log -> log.msg).toList());
        // Variant 2 matches experiment 1's entry, giving blue. 5 matches no entry, giving the
        // default red. A failure passes its code on.
        controller.onGetVariantInfoSuccess(new HashMap<>(Map.of("variant_id", 2)));
        controller.onGetVariantInfoSuccess(new HashMap<>(Map.of("variant_id", "5")));
        controller.onGetVariantInfoFailed(9, "no variant");
        assertEquals(List.of("ok blue", "ok red", "failed 9"), answers);
    }
}
