/*
 * Starts WalletSignServer, points SignHelper at it through a system property, and initialises the
 * router and the pay API. One test asks for a trip order's bill through getTravelOrderInfo and
 * reads the pay status and error from each answer. The other test installs the channel app's
 * package, launches a cashier, calls the script's getOpenid with type "zfb" and checks the VIEW
 * intent that this opens. tearDown clears the property, stops the server and releases HummerPay.
 */
package com.didi.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.didi.api.UniversalPayAPI;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.RouterStore;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.pay.activity.HummerGeneralPayActivity;
import com.didi.payment.paymethod.sign.channel.SignHelper;
import com.didi.payment.thirdpay.channel.ali.AliPayApiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.WalletSignServer;

/**
 * What the cashier asks the wallet server: a trip order's bill (UniversalPayAPI.getTravelOrderInfo,
 * served by the router's service table), unpaid unless the test marked it paid; and the page of
 * the channel to bind the user's Alipay account on, which the cashier script's getOpenid opens.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierWalletRequestsTest {
    private WalletSignServer server;

    @Before
    public void setUp() throws Exception {
        server = new WalletSignServer();
        // The host property is set before the router and pay API are initialised.
        System.setProperty(SignHelper.HOST_PROPERTY, server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        DRouter.init(app);
        RouterStore.loadModule("host", true);
        UniversalPayAPI.init(app);
    }

    @After
    public void tearDown() {
        System.clearProperty(SignHelper.HOST_PROPERTY);
        server.stop();
        HummerPay.getInstance().release();
    }

    /**
     * Polls for up to ten seconds, idling the main looper every 20 ms. On timeout it returns, and
     * the caller's assertion fails.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Each call gets a fresh list, so it holds only this query's answers. The callback joins ok,
     * pay_status and errmsg with spaces, and a missing key prints as "null".
     */
    private List<String> orderInfo(String oid) throws InterruptedException {
        List<String> heard = new ArrayList<>();
        UniversalPayAPI.getTravelOrderInfo(RuntimeEnvironment.getApplication(), oid, "dcep",
                (ok, result) -> heard.add(ok + " " + result.get("pay_status") + " " + result.get("errmsg")));
        waitFor(() -> !heard.isEmpty());
        return heard;
    }

    @Test
    public void theOrderInfoIsUnpaidUntilTheOrderIsPaidAndUnknownOrdersFail() throws Exception {
        server.publishOrder("o-3", "18.00");

        // A published unpaid order answers ok with pay_status 0.0, a number printed as a double,
        // and no errmsg.
        assertEquals(List.of("true 0.0 null"), orderInfo("o-3"));
        server.markPaid("o-3");
        // After markPaid, the same query reports pay_status 1.0.
        assertEquals(List.of("true 1.0 null"), orderInfo("o-3"));
        // An unpublished order fails with no pay_status and the server's "No such order" message.
        assertEquals(List.of("false null No such order"), orderInfo("o-4"));
    }

    @Test
    public void theScriptsAlipayBindingOpensTheBindPageTheServerNames() throws Exception {
        // The channel id 128 is the value the bind URL must carry below.
        server.publishChannel(128, "Alipay account");
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = AliPayApiImpl.PACKAGE;
        // Registers the package that the bind intent is expected to target with the shadow package
        // manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
        HummerGeneralPayActivity cashier = Robolectric.buildActivity(HummerGeneralPayActivity.class).setup().get();
        HummerContext script = cashier.payView.manager.getHummerContext();

        // The callback returns null, and the test watches only for a started activity.
        script.callFunction("UPPayVerify.getOpenid", Map.of("type", "zfb"), (JSCallback) args -> null);
        waitFor(() -> shadowOf(cashier).peekNextStartedActivity() != null);

        Intent bind = shadowOf(cashier).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bind.getAction());
        assertEquals(AliPayApiImpl.PACKAGE, bind.getPackage());
        // The bind URL joins the server base with /channel/bind and the published channel id.
        assertEquals(server.baseUrl() + "/channel/bind?channel=128", bind.getDataString());
    }
}
