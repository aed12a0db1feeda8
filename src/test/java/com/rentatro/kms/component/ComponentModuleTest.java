/*
 * Checks the component module with no content server running: the reported network failure, A/B
 * answers without data, showing the component view, forwarding events to React and reading config
 * params. Setup launches only while ComponentService has no instance, so every method uses the
 * module the first one loaded. React events are read from what was logged under
 * RCTDeviceEventEmitter.
 */
package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.game.app.black7.sdy.MainLooper;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.appmanager.remote.config.ABTestCallBack;
import com.rentatro.kms.core.CoreWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The module as CoreWrapper loads it, with no content server listening. Methods share the module. */
@RunWith(RobolectricTestRunner.class)
public class ComponentModuleTest {
    /**
     * The failure type and the message joined with a space, as ComponentApp's announcements
     * listener records them.
     */
    private static final String NETWORK_FAILED = "CHECK_VERSION_MANIFEST_FAILED Network error";
    private final AppManagerController controller = AppManagerController.instance();

    @Before
    public void startTheApp() throws Exception {
        if (ComponentService.getInstance() == null) {
            ComponentApp.launch();
        }
    }

    @Test
    public void aMissingContentServerIsReportedAsFailure() throws Exception {
        MainLooper.idleUntil(() -> ComponentApp.HEARD.contains(NETWORK_FAILED));
        assertTrue(ComponentApp.HEARD.contains(NETWORK_FAILED));
        // With no version manifest fetched, the remote version stays 0.
        assertEquals("0", controller.getRemoteVersion());

        List<String> answers = new ArrayList<>();
        // Marked logged in so that the answer reflects the missing data, code 1, rather than the
        // login check.
        ComponentService.getInstance().setLogined(true);
        controller.getRemoteABTestObject("greeting", new ABTestCallBack() {
            public void onSuccess(Object variant) { answers.add("ok " + variant); }
            public void onFailed(int code, String msg) { answers.add(code + " " + msg); }
        });
        assertEquals(List.of("1 data not fetched"), answers);
    }

    @Test
    public void openWebViewShowsTheComponentViewThenTellsReact() throws Exception {
        ViewGroup content = ComponentService.getInstance().getActivity().findViewById(android.R.id.content);
        // The component view is the last child added to the content frame, and it starts hidden.
        View componentView = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, componentView.getVisibility());

        controller.openWebView("http://localhost/auth");
        // The view is shown by a later main-thread task, so the looper is pumped until it appears.
        MainLooper.idleUntil(() -> componentView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, componentView.getVisibility());
        // Each event is logged as its name followed by its parameter map.
        assertEquals(List.of("AUTH_NATIVE_WEB_SCENE {Url=http://localhost/auth}"), reactEvents());
    }

    @Test
    public void coreEventsAreForwardedToReact() {
        CoreWrapper.sendCoreEvent("USER_LOGIN", new HashMap<>(Map.of("uid", "42")));
        assertEquals(List.of("USER_LOGIN {uid=42}"), reactEvents());
    }

    @Test
    public void paramsAreGivenAsMaps() {
        assertEquals(Map.of("AppId", "black7"), controller.getKmsConfig().toHashMap());
        assertEquals("black7", controller.getKmsConfigParams("AppId"));
        // Unknown keys give an empty string and an unknown module gives an empty map, not null.
        assertEquals("", controller.getKmsConfigParams("Missing"));
        assertEquals(Map.of("appContentUrl", ComponentApp.HOST), controller.getParams("appManager").toHashMap());
        assertEquals(Map.of(), controller.getParams("noSuchModule").toHashMap());
        assertEquals(ComponentApp.HOST, AppManagerController.getParam("appContentUrl"));
        assertEquals("", AppManagerController.getParam("missing"));
    }

    private static List<String> reactEvents() {
        return ShadowLog.getLogsForTag("RCTDeviceEventEmitter").stream().map(log -> log.msg).toList();
    }
}
