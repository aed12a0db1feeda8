/*
 * Checks that the user and payment adapters refuse to work when PluginWrapper's developer info
 * lacks VivoAppId. Each test's setup initialises PluginWrapper, strips the key, registers
 * listeners that collect the reported codes, and then builds both adapters. Building an adapter
 * reports its init result.
 */
package com.belsalix.xsdk.vivoNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.belsalix.xsdk.IAPWrapper;
import com.belsalix.xsdk.PluginWrapper;
import com.belsalix.xsdk.UserWrapper;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user and payment plug-ins without the VivoAppId meta-data: init fails and nothing reaches the SDK. */
@RunWith(RobolectricTestRunner.class)
public class NoVivoAppIdTest {
    private final List<Integer> userCodes = new ArrayList<>();
    private final List<Integer> iapCodes = new ArrayList<>();
    private UserAdapter user;
    private IAPAdapter iap;

    @Before
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(activity);
        // Removed after PluginWrapper.init and before the adapters are built, so the adapters'
        // init sees no app id.
        PluginWrapper.getDeveloperInfo().remove("VivoAppId");
        // The listeners go in before construction so that the init codes are captured.
        UserWrapper.setListener((plugin, code, msg) -> userCodes.add(code));
        IAPWrapper.setListener((plugin, code, msg) -> iapCodes.add(code));
        user = new UserAdapter(activity);
        iap = new IAPAdapter(activity);
    }

    @Test
    public void initFailsWithoutVivoAppId() {
        // Only the failure codes, however often they are reported.
        assertFalse(userCodes.isEmpty());
        assertEquals(Set.of(1), new HashSet<>(userCodes));
        assertFalse(iapCodes.isEmpty());
        assertEquals(Set.of(6), new HashSet<>(iapCodes));
    }

    @Test
    public void loginAndPaymentRefusedBeforeInit() {
        // The SDK is given a signed-in account and a pay result, so any refusal below comes from
        // the adapters' failed init rather than from the SDK.
        VivoUnionSDK.signIn("uuid-1", "auth-1", "token-1", true, 30);
        VivoUnionSDK.setPayResult(0);
        // Cleared so that only the codes of login and payment remain.
        userCodes.clear();
        iapCodes.clear();
        Hashtable<String, String> product = new Hashtable<>();
        product.put("OrderAmount", "600");

        user.login();
        iap.payForProduct(product);

        assertEquals(List.of(5), userCodes);
        assertFalse(user.isLoggedIn());
        assertEquals(List.of(6), iapCodes);
        // No pay info reached the SDK at all.
        assertNull(VivoUnionSDK.getLastPayInfo());
    }
}
