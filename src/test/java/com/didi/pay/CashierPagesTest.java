/*
 * Drives the cashier pages end to end. setUp starts a local package server that serves the general
 * cashier bundle and a wallet server holding order o-9, points both SDKs at them through system
 * properties, and initialises the router and the pay API. Each test starts the cashier from a
 * business activity or from the web pay bridge and builds every started page from its intent. For
 * a payment, the test plays the script's pay call, the loading and pay-info pages, and the pay
 * button. returnResult then hands each finished page's result back one level at a time, innermost
 * first, and the test checks what the caller heard.
 */
package com.didi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.api.UniversalPayAPI;
import com.didi.api.impl.AbsUniversalCallBack;
import com.didi.cons.util.UniversalPayParamsAPI;
import com.didi.drouter.api.DRouter;
import com.didi.drouter.store.RouterStore;
import com.didi.express.ps_foundation.fusionbridge.PayModule;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.mait.sdk.common.MTConstant;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.FusionSettingEngine;
import com.didi.onehybrid.android.core.FusionBaseWebView;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.pay.activity.HummerGeneralPayActivity;
import com.didi.pay.activity.HummerPrepayActivity;
import com.didi.pay.activity.UniversalDispatchActivity;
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
 * The cashier as a business opens it (UniversalPayAPI, through the router's route and service
 * tables): the entry page picks the general or the prepay cashier by the order's params, the
 * cashier page hands the order to its page script, and the pay answer of the gateway stand-in (not
 * paid) comes back through both pages to the business, or to the web page that asked through the
 * web pay bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class CashierPagesTest {
    private MaitPackageServer packages;
    private DcepWalletServer gateway;

    @Before
    public void setUp() throws Exception {
        packages = new MaitPackageServer();
        // The property is set before the cashier loads its bundle. The bundle has one file named
        // after BUNDLE_ID whose script is the text "cashier()", which the test later looks for
        // among the loaded scripts.
        System.setProperty(MTConstant.SERVER_URL_PROPERTY, packages.baseUrl());
        packages.publish("YOUR_MAIT_GENERAL_APP_ID", "1.0.0", HummerGeneralPayView.BUNDLE_ID,
                Collections.singletonMap(HummerGeneralPayView.BUNDLE_ID + ".js", "cashier()".getBytes(StandardCharsets.UTF_8)));
        gateway = new DcepWalletServer();
        System.setProperty(DcepHttpManager.SERVER_URL_PROPERTY, gateway.baseUrl());
        // Publishes order o-9 for 12.00 with one bound wallet, the order number the tests pay.
        gateway.publishOrder("o-9", "12.00", new JSONArray()
                .put(new JSONObject().put("bindedWalletId", "w1").put("walletName", "Wallet one")), false);
        // The router is initialised, then the host module's tables are loaded, then the pay API is
        // initialised, in that order, before any test opens the cashier.
        DRouter.init(RuntimeEnvironment.getApplication());
        RouterStore.loadModule("host", true);
        UniversalPayAPI.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        System.clearProperty(MTConstant.SERVER_URL_PROPERTY);
        System.clearProperty(DcepHttpManager.SERVER_URL_PROPERTY);
        packages.stop();
        gateway.stop();
        // Destroying the task and releasing the pay singleton keep their state from carrying into
        // the next test.
        DcepTask.getInstance().destroy();
        HummerPay.getInstance().release();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 20 s, idling the main looper every 20 ms so that callbacks from
        // background work run. On timeout it returns silently and leaves the next assertion to
        // fail.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The page the last page started for its result. */
    private static Intent started(Activity from, Class<? extends Activity> page) {
        // Consumes the next activity started for a result by from, and fails if it targets a
        // different page class.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Hands a finished page's result to the page that started it. */
    private static void returnResult(Activity from, Intent request, Activity finished) {
        // A result is taken only from a finishing page; receiveResult delivers its code and intent
        // to from together with the original request.
        assertTrue(finished.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the page script does: pays with the channel chosen and hands the answer to the page. */
    private static void payWithDigitalCurrency(HummerGeneralPayActivity cashier) throws Exception {
        HummerContext script = cashier.payView.manager.getHummerContext();
        // onPaid forwards the first argument of the channel's answer to UPHMManager.notify as a
        // payResult event.
        JSCallback onPaid = args -> script.callFunction("UPHMManager.notify",
                Map.of("type", "payResult", "data", args[0]));
        String order = new JSONObject().put("token", "t").put("payTicket", "p").put("merchantId", "m")
                .put("orderNo", "o-9").put("channelId", "c").toString();
        // This call makes the cashier start the loading page, which is then built from the started
        // intent.
        script.callFunction("UPPayMethods.call", Map.of("channel", UPPayMethods.CHANNEL_DCEP, "payParams", order), onPaid);

        DcepPayLoadingActivity loading = Robolectric.buildActivity(DcepPayLoadingActivity.class,
                shadowOf(cashier).getNextStartedActivity()).setup().get();
        // The loading page starts the pay-info page only after its background work, so the test
        // polls for that started intent.
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        DcepPayInfoActivity payPage = Robolectric.buildActivity(DcepPayInfoActivity.class,
                shadowOf(loading).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping pay sends the payment, and the wait ends once the cashier finishes with the
        // answer that came through onPaid.
        payPage.findViewById(R.id.tv_pay).performClick();
        waitFor(cashier::isFinishing);
    }

    @Test
    public void theGeneralCashierPaysWithTheChosenChannelAndTheBusinessHearsNotPaid() throws Exception {
        FragmentActivity business = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniversalPayParamsAPI params = new UniversalPayParamsAPI();
        params.outTradeId = "o-9";
        params.outToken = "tok";
        List<String> heard = new ArrayList<>();
        // startGeneralCashier opens the entry page for a result, and heard collects each answer as
        // "status:msg".
        UniversalPayAPI.startGeneralCashier(business, params, new AbsUniversalCallBack() {
            @Override
            public void onResult(int status, String msg, java.util.HashMap<String, Object> payResult) {
                heard.add(status + ":" + msg);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Intent toEntry = started(business, UniversalDispatchActivity.class);
        UniversalDispatchActivity entry = Robolectric.buildActivity(UniversalDispatchActivity.class, toEntry).setup().get();
        Intent toCashier = started(entry, HummerGeneralPayActivity.class);
        HummerGeneralPayActivity cashier = Robolectric.buildActivity(HummerGeneralPayActivity.class, toCashier).setup().get();
        HummerContext script = cashier.payView.manager.getHummerContext();
        // Waits until the bundle has been downloaded and loaded into the cashier's script context.
        waitFor(() -> script.getScripts().containsValue("cashier()"));
        // The order params reach the script context under EXTRA_PARAMS as JSON that contains
        // outTradeId.
        assertTrue(String.valueOf(script.getJsContext().get(UniversalDispatchActivity.EXTRA_PARAMS)).contains("\"outTradeId\":\"o-9\""));

        payWithDigitalCurrency(cashier);

        // Results travel innermost first, from cashier to entry and then from entry to business,
        // where the callback fires.
        returnResult(entry, toCashier, cashier);
        returnResult(business, toEntry, entry);
        // 3: the pay API's "failed"; 1 would read as paid
        assertEquals(List.of("3:Not paid"), heard);
    }

    @Test
    public void theWebPayBridgeOpensTheCashierAndHandsItsAnswerToThePage() throws Exception {
        FusionEngine.init(RuntimeEnvironment.getApplication(), new FusionSettingEngine.Builder().build());
        FragmentActivity web = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> heard = new ArrayList<>();
        // The bridge takes out_trade_id and token, and its callback receives the answer as a JSON
        // object.
        new PayModule((IWebView) new FusionBaseWebView(web)).uniPay(new JSONObject().put("out_trade_id", "o-9").put("token", "tok"),
                args -> heard.add(args[0].toString()));

        Intent toEntry = shadowOf(web).getNextStartedActivityForResult().intent;
        // The entry intent is resolved through the package manager, so the test rebuilds it with
        // the resolved class name before building the page.
        ResolveInfo page = web.getPackageManager().resolveActivity(toEntry, 0);
        assertEquals(UniversalDispatchActivity.class.getName(), page.activityInfo.name);
        UniversalDispatchActivity entry = Robolectric.buildActivity(UniversalDispatchActivity.class,
                new Intent(toEntry).setClassName(web, page.activityInfo.name)).setup().get();
        Intent toCashier = started(entry, HummerGeneralPayActivity.class);
        HummerGeneralPayActivity cashier = Robolectric.buildActivity(HummerGeneralPayActivity.class, toCashier).setup().get();
        payWithDigitalCurrency(cashier);

        returnResult(entry, toCashier, cashier);
        returnResult(web, toEntry, entry);
        // The bridge reports code 3 with the message as JSON, the same outcome the business
        // callback receives as "3:Not paid".
        assertEquals(List.of(new JSONObject().put("code", 3).put("message", "Not paid").toString()), heard);
    }

    @Test
    public void aPrepayOrderOpensThePrepayCashier() throws Exception {
        FragmentActivity business = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UniversalPayParamsAPI params = new UniversalPayParamsAPI();
        params.outTradeId = "o-9";
        UniversalPayAPI.startPrepayCashier(business, params, new AbsUniversalCallBack() {
            @Override
            public void onResult(int status, String msg, java.util.HashMap<String, Object> payResult) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        Intent toEntry = started(business, UniversalDispatchActivity.class);
        UniversalDispatchActivity entry = Robolectric.buildActivity(UniversalDispatchActivity.class, toEntry).setup().get();
        // The prepay path only checks that the entry page starts HummerPrepayActivity; no payment
        // follows.
        started(entry, HummerPrepayActivity.class);
    }
}
