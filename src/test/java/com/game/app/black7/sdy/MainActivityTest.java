/*
 * Launches MainActivity as the game does. Through the four wrapper listeners it checks the code
 * each plug-in reports at start-up, and it checks that the component module loads bound to that
 * activity.
 */
package com.game.app.black7.sdy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsalix.xsdk.AdsWrapper;
import com.belsalix.xsdk.CustomWrapper;
import com.belsalix.xsdk.IAPWrapper;
import com.belsalix.xsdk.UserWrapper;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.core.CoreWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsThePluginsAndLoadsTheComponentModule() throws Exception {
        // The listeners are set before the activity is built, since the plug-ins report during its
        // start-up.
        List<String> results = new ArrayList<>();
        UserWrapper.setListener((plugin, code, msg) -> results.add("user " + code));
        IAPWrapper.setListener((plugin, code, msg) -> results.add("iap " + code));
        AdsWrapper.setListener((plugin, code, msg) -> results.add("ads " + code));
        CustomWrapper.setListener((plugin, code, msg) -> results.add("custom " + code));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The module becomes ready through work posted to the main thread. This pumps the main
        // looper until the module is ready and gives up after ten seconds, so the asserts then
        // fail instead of hanging.
        MainLooper.idleUntil(() -> CoreWrapper.isSupportModule("component"));

        // Entries follow the order in which the plug-ins reported.
        assertEquals(List.of("user 0", "iap 5", "ads 0", "custom 0"), results);
        assertTrue(CoreWrapper.isSupportModule("component"));
        assertEquals(activity, ComponentService.getInstance().getActivity());
        assertEquals("1.0.0", CoreWrapper.getModulesVersion().get("component"));
    }
}
