/*
 * Robolectric tests of the vivoNet payment adapter, built after PluginWrapper.init with nobody
 * signed in. Codes and messages from IAPWrapper are recorded, and pay() clears the codes before
 * each payment so it returns only that payment's codes. VivoUnionSDK.setPayResult chooses the
 * answer to the next payment and getLastPayInfo exposes the VivoPayInfo it was sent, which lets
 * the tests check the result mapping, the checks that stop a payment early, and which product key
 * wins for each field.
 */
package com.belsalix.xsdk.vivoNet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.belsalix.xsdk.IAPWrapper;
import com.belsalix.xsdk.PluginWrapper;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The payment plug-in, started as MainActivity starts it, nobody signed in. */
@RunWith(RobolectricTestRunner.class)
public class IAPAdapterTest {
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Never cleared, so the latest payment's message is the last element.
     */
    private final List<String> msgs = new ArrayList<>();
    private Activity activity;
    private IAPAdapter iap;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(activity);
        IAPWrapper.setListener((plugin, code, msg) -> {
            codes.add(code);
            msgs.add(msg);
        });
        iap = new IAPAdapter(activity);
    }

    private static Hashtable<String, String> product(String... keysAndValues) {
        Hashtable<String, String> info = new Hashtable<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            info.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return info;
    }

    private List<Integer> pay(Hashtable<String, String> productInfo) {
        codes.clear();
        iap.payForProduct(productInfo);
        return new ArrayList<>(codes);
    }

    @Test
    public void initReportsFive() {
        // Building the adapter reported 5.
        assertEquals(List.of(5), codes);
        assertEquals("vivoNet", iap.getOrderInfo());
        assertEquals("", iap.getPlatform());
    }

    @Test
    public void billingAnswerMapsToPayResult() {
        VivoUnionSDK.setPayResult(VivoUnionSDK.PAY_RESULT_UNPAID);
        // A billing answer of PAY_RESULT_UNPAID becomes code 1, and the message carries that raw
        // value in brackets.
        assertEquals(List.of(1), pay(product("OrderAmount", "600")));
        assertTrue(msgs.get(msgs.size() - 1).contains("[" + VivoUnionSDK.PAY_RESULT_UNPAID + "]"));

        VivoUnionSDK.setPayResult(-1);
        // An answer of -1 becomes code 2, and 0 becomes 0.
        assertEquals(List.of(2), pay(product("OrderAmount", "600")));

        VivoUnionSDK.setPayResult(0);
        assertEquals(List.of(0), pay(product("OrderAmount", "600")));
    }

    @Test
    public void checksBeforePayingStopThePayment() {
        VivoUnionSDK.setPayResult(0);
        VivoPayInfo before = VivoUnionSDK.getLastPayInfo();

        // With a network, a null product is refused with code 1.
        assertEquals(List.of(1), pay(null));

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // No network is checked before the product.
        assertEquals(List.of(3), pay(null));
        // Without a network, a real product is refused with 3 as well.
        assertEquals(List.of(3), pay(product("OrderAmount", "600")));

        // The same VivoPayInfo as before shows that none of these refused payments reached the
        // SDK.
        assertSame(before, VivoUnionSDK.getLastPayInfo());
    }

    @Test
    public void productFieldsReachVivoPayInfoInTheirPrecedence() {
        VivoUnionSDK.setPayResult(0);
        // Snake-case keys win over camel-case ones; VivoSignature2 wins over vivo_signature2.
        pay(product("OrderAmount", "600", "order_amount", "700",
                "CpOrderNumber", "cp-1", "cp_order_number", "cp-2",
                "VivoSignature2", "sig2", "vivo_signature2", "sig2b", "VivoSignature", "sig1",
                "OrderTitle", "title-1", "order_title", "title-2", "product_name", "name",
                "OrderDesc", "desc-1", "order_desc", "desc-2", "coin_name", "coin",
                "NotifyUrl", "http://n/1", "notify_url", "http://n/2",
                "ExtInfo", "ext-1", "ext_info", "ext-2"));
        VivoPayInfo info = VivoUnionSDK.getLastPayInfo();
        // order_amount beats OrderAmount: 700, not 600.
        assertEquals("700", info.getOrderAmount());
        assertEquals("cp-2", info.getCpOrderNo());
        // VivoSignature2 beats vivo_signature2 and VivoSignature.
        assertEquals("sig2", info.getVivoSignature());
        // order_title beats OrderTitle and product_name; order_desc likewise beats OrderDesc and
        // coin_name.
        assertEquals("title-2", info.getProductName());
        assertEquals("desc-2", info.getProductDesc());
        assertEquals("http://n/2", info.getNotifyUrl());
        assertEquals("ext-2", info.getExtInfo());
        // The app id does not come from the product table, and the external user id is empty since
        // nobody signed in.
        assertEquals("demo-vivo-app-id", info.getAppId());
        assertEquals("", info.getExtUid());

        // Fall-backs: order_amount "0" is ignored, the next signature key, names and defaults.
        pay(product("OrderAmount", "600", "order_amount", "0", "CpOrderNumber", "cp-1",
                "vivo_signature2", "sig2b", "VivoSignature", "sig1",
                "product_name", "name", "coin_name", "coin"));
        info = VivoUnionSDK.getLastPayInfo();
        // An order_amount of "0" is skipped, so OrderAmount's 600 is used.
        assertEquals("600", info.getOrderAmount());
        assertEquals("cp-1", info.getCpOrderNo());
        assertEquals("sig2b", info.getVivoSignature());
        // With no title keys, product_name fills the name and coin_name the description.
        assertEquals("name", info.getProductName());
        assertEquals("coin", info.getProductDesc());
        // A missing notify URL and ext info become empty strings.
        assertEquals("", info.getNotifyUrl());
        assertEquals("", info.getExtInfo());

        // Only the last signature key: amount "0" and an empty order number.
        pay(product("VivoSignature", "sig1"));
        info = VivoUnionSDK.getLastPayInfo();
        // With neither amount key present the amount defaults to "0" and the order number to
        // empty.
        assertEquals("0", info.getOrderAmount());
        assertEquals("", info.getCpOrderNo());
        assertEquals("sig1", info.getVivoSignature());
    }
}
