/*
 * Drives UserAdapter through login, logout and exit against VivoUnionSDK. A listener records each
 * reported code and its message at the same index. Setup builds the activity from a launch intent,
 * initialises PluginWrapper and registers the listener before constructing the adapter, so the
 * adapter's init code is the first entry. Tests that act clear both lists first.
 */
package com.belsalix.xsdk.vivoNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.belsalix.xsdk.PluginWrapper;
import com.belsalix.xsdk.UserWrapper;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user plug-in, started as MainActivity starts it. SDKWrapper's init is shared by all methods. */
@RunWith(RobolectricTestRunner.class)
public class UserAdapterTest {
    private final List<Integer> codes = new ArrayList<>();
    private final List<String> msgs = new ArrayList<>();
    private UserAdapter user;

    @Before
    public void start() {
        // Launched by another store: isLaunchWithStore must still say no.
        Intent launch = new Intent().putExtra("fromPackage", "com.android.vending");
        // The intent's fromPackage extra decides isLaunchWithStore; here it names a package other
        // than com.vivo.game.
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        PluginWrapper.init(activity);
        UserWrapper.setListener((plugin, code, msg) -> {
            codes.add(code);
            msgs.add(msg);
        });
        user = new UserAdapter(activity);
    }

    @Test
    public void initReportsZeroFromVivoAppId() {
        assertEquals(List.of(0), codes);
        assertFalse(user.isLaunchWithStore());
        assertTrue(user.isSupportFunction("login"));
        assertFalse(user.isSupportFunction("payForProduct"));
    }

    @Test
    public void loginSignsInThenSendsRealNameData() throws Exception {
        VivoUnionSDK.signIn("uuid-7", "auth-7", "Nick", true, 19);
        codes.clear();
        msgs.clear();

        user.login();

        // A sign-in reports 2, then 13. The message for 13, at index 1, is JSON built from
        // signIn's last two arguments: true becomes realname and 19 becomes age. The user id and
        // the token come from signIn's first two arguments.
        assertEquals(List.of(2, 13), codes);
        JSONObject realName = new JSONObject(msgs.get(1));
        assertEquals(19, realName.getInt("age"));
        assertTrue(realName.getBoolean("realname"));
        assertTrue(user.isLoggedIn());
        assertEquals("uuid-7", user.getUserId());
        assertEquals("auth-7", user.getAccessToken());
    }

    @Test
    public void loginCancelledReportsSixAndSignsOut() {
        // A first login leaves the user logged in, and signing in with nulls makes the next login
        // cancel. Code 6 and the cleared login state show that cancelling also signs out.
        VivoUnionSDK.signIn("uuid-8", "auth-8", "token-8", false, 0);
        user.login();
        VivoUnionSDK.signIn(null, null, null, false, 0);
        codes.clear();

        user.login();

        assertEquals(List.of(6), codes);
        assertFalse(user.isLoggedIn());
    }

    @Test
    public void logoutReportsSeven() {
        codes.clear();
        user.logout();
        assertEquals(List.of(7), codes);
    }

    @Test
    public void exitCancelledReportsNothing() {
        codes.clear();
        user.exit();
        assertEquals(List.of(), codes);
    }
}
