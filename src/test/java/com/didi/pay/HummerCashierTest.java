/*
 * Publishes the new cashier bundle's script on a package server, and an order o-7 with one bound
 * wallet on the wallet server, pointing the SDKs at both through system properties. The test binds
 * HummerPay to a plain business activity, builds HummerNewCashierView, loads its script, and then
 * makes the bridge calls the page script would make itself. It walks the digital-currency pages
 * that HummerPay starts from the business activity, taps pay, and waits until the view's listener
 * hears the not-paid answer. tearDown clears the properties, stops both servers and resets the
 * shared pay instances.
 */
package com.didi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.didi.api.UniversalPayAPI;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.RouterStore;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.mait.sdk.common.MTConstant;
import com.didi.pay.channel.UPPayMethods;
import com.garmetro.finance.dcep.DcepPayInfoActivity;
import com.garmetro.finance.dcep.DcepPayLoadingActivity;
import com.garmetro.finance.dcep.DcepTask;
import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.net.DcepHttpManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import localserver.DcepWalletServer;
import localserver.MaitPackageServer;

/**
 * The new cashier view, with the cashier's bridge (HummerPay) in its script context: the page
 * script comes from the package service, and the script's pay call with the digital-currency
 * channel goes through that channel's pay pages to the gateway stand-in, which answers not paid;
 * the page's pay result reaches the view's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class HummerCashierTest {
    /**
     * The text is published as the bundle file and later compared with the context's "index.js"
     * entry. The test makes the pay calls itself.
     */
    private static final String SCRIPT = "UPPayMethods.call({channel: 'dcep'}, onPaid)";
    private MaitPackageServer packages;
    private DcepWalletServer gateway;

    @Before
    public void setUp() throws Exception {
        packages = new MaitPackageServer();
        System.setProperty(MTConstant.SERVER_URL_PROPERTY, packages.baseUrl());
        // The bundle file is named BUNDLE_ID plus ".js".
        packages.publish("YOUR_MAIT_NEW_CASHIER_APP_ID", "1.0.0", HummerNewCashierView.BUNDLE_ID,
                Collections.singletonMap(HummerNewCashierView.BUNDLE_ID + ".js", SCRIPT.getBytes(StandardCharsets.UTF_8)));
        gateway = new DcepWalletServer();
        System.setProperty(DcepHttpManager.SERVER_URL_PROPERTY, gateway.baseUrl());
        // Order o-7 matches the orderNo that the test's pay call sends.
        gateway.publishOrder("o-7", "30.00", new JSONArray()
                .put(new JSONObject().put("bindedWalletId", "w1").put("walletName", "Wallet one")), false);
        DRouter.init(RuntimeEnvironment.getApplication());
        RouterStore.loadModule("host", true);
    }

    @After
    public void tearDown() {
        System.clearProperty(MTConstant.SERVER_URL_PROPERTY);
        System.clearProperty(DcepHttpManager.SERVER_URL_PROPERTY);
        packages.stop();
        gateway.stop();
        DcepTask.getInstance().destroy();
        HummerPay.getInstance().release();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void payingWithTheDigitalCurrencyChannelReportsNotPaidToTheView() throws Exception {
        UniversalPayAPI.init(RuntimeEnvironment.getApplication());
        Activity business = Robolectric.buildActivity(Activity.class).setup().get();
        // HummerPay is bound to the business activity before the view is built, and the channel's
        // pages are later read from that activity's started intents.
        HummerPay.getInstance().initWithActivity(business);
        HummerNewCashierView view = new HummerNewCashierView(business);
        List<String> heard = new ArrayList<>();
        // The listener records "code:message" and ignores the data.
        view.setPayListener((code, message, data) -> heard.add(code + ":" + message));

        // The bundle arrives asynchronously, so the wait below idles until its text is in the
        // context.
        view.loadJs();
        HummerContext script = view.manager.getHummerContext();
        waitFor(() -> script.getScripts().containsValue(SCRIPT));
        // The file published as BUNDLE_ID.js is stored in the context under "index.js".
        assertEquals(SCRIPT, script.getScripts().get("index.js"));

        // what the page script does: pay with the chosen channel, then hand the answer to the view
        JSCallback onPaid = args -> {
            Map<?, ?> answer = (Map<?, ?>) args[0];
            return script.callFunction("UPHMManager.notify", Map.of("type", "payResult", "data", answer));
        };
        String order = new JSONObject().put("token", "t").put("payTicket", "p").put("merchantId", "m")
                .put("orderNo", "o-7").put("channelId", "c").toString();
        script.callFunction("UPPayMethods.call", Map.of("channel", UPPayMethods.CHANNEL_DCEP,
                "payParams", new JSONObject(order).toString()), onPaid);

        // The loading page is started from the business activity bound to HummerPay, not from the
        // view.
        Intent loading = shadowOf(business).getNextStartedActivity();
        assertEquals(DcepPayLoadingActivity.class.getName(), loading.getComponent().getClassName());
        DcepPayLoadingActivity loadingPage = Robolectric.buildActivity(DcepPayLoadingActivity.class, loading).setup().get();
        waitFor(() -> shadowOf(loadingPage).peekNextStartedActivity() != null);
        // peek leaves the intent recorded, and the non-null check guards against the wait timing
        // out.
        Intent info = shadowOf(loadingPage).peekNextStartedActivity();
        assertNotNull(info);
        DcepPayInfoActivity payPage = Robolectric.buildActivity(DcepPayInfoActivity.class, info).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        payPage.findViewById(R.id.tv_pay).performClick();
        // Waits for up to 20 seconds until the listener has heard an answer.
        waitFor(() -> !heard.isEmpty());

        // Exactly one answer reaches the view, with the not-paid code and the message "Not paid".
        assertEquals(List.of(UPPayMethods.CODE_NOT_PAID + ":Not paid"), heard);
    }
}
