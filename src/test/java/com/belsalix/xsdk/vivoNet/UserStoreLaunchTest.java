/*
 * Checks that a launch whose fromPackage is com.vivo.game makes isLaunchWithStore true, and that
 * gotoStorePage then starts a VIEW intent for the game's store page.
 */
package com.belsalix.xsdk.vivoNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belsalix.xsdk.PluginWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A game launched from the vivo store (SDKWrapper keeps the first activity, hence its own JVM). */
@RunWith(RobolectricTestRunner.class)
public class UserStoreLaunchTest {

    @Test
    public void launchFromVivoStoreAndGotoStorePage() {
        Intent launch = new Intent().putExtra("fromPackage", "com.vivo.game");
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        PluginWrapper.init(activity);
        UserAdapter user = new UserAdapter(activity);

        assertTrue(user.isLaunchWithStore());

        user.gotoStorePage();
        // Robolectric records started intents instead of launching them; this takes the one that
        // gotoStorePage started.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The game's own package appears twice: as pkgName and after the Privilege_ prefix in
        // t_from.
        assertEquals("vivogame://game.vivo.com/openjump?j_type=1&pkgName=com.game.app.black7.sdy"
                + "&t_from=Privilege_com.game.app.black7.sdy", store.getDataString());
        // The flag is masked rather than compared, since other flags may also be set.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
