/*
 * Two tests, each started in its own sandbox, cover paying and signing a pay channel from a
 * signed-in home page. signedIn starts the passport server, starts the app and signs in; it must
 * come after each test has set its own server properties. The pay test publishes the cashier
 * bundle and an order, then walks the entry, cashier, pay and wallet pages, hands results back and
 * expects a not-paid answer. The sign test backs out of the sign page twice and marks the channel
 * signed only before the second return, so only the second answer is success.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.dimina.webview.dmwebview.DMWebView;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.mait.sdk.common.MTConstant;
import com.didi.pay.HummerGeneralPayView;
import com.didi.pay.activity.HummerGeneralPayActivity;
import com.didi.payment.paymethod.open.cons.Channel;
import com.didi.payment.paymethod.sign.channel.SignHelper;
import com.garmetro.finance.dcep.R;
import com.garmetro.finance.dcep.net.DcepHttpManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import localserver.DcepWalletServer;
import localserver.MaitPackageServer;
import localserver.WalletSignServer;
import passportserver.PassportServer;

/**
 * Paying and signing a pay channel from the home page, signed in: the answers say what happened.
 * Each test starts the app in its own sandbox (its own instrumentedPackages, see AppStartTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PayAndSignStartTest {

    /**
     * JUnit makes a new instance for each test, so each test has its own driver.
     */
    private final AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
    private Activity home;
    private PassportServer passport;
    private MaitPackageServer packages;
    private DcepWalletServer gateway;
    private WalletSignServer wallet;

    /**
     * wallet is set only by the signing test, so a null wallet means the pay test's package server
     * and gateway are the ones to stop.
     */
    @After
    public void stop() {
        passport.stop();
        if (wallet != null) {
            wallet.stop();
        } else {
            packages.stop();
            gateway.stop();
        }
    }

    /**
     * Starts the app, so each test must set its server properties before calling this.
     */
    private DMWebView signedIn() throws Exception {
        passport = new PassportServer().start();
        System.setProperty("passport.base.url", passport.baseUrl());
        home = driver.start();
        DMWebView page = AppDriver.page(home);
        assertTrue(driver.signIn(page, passport, "13800003333", false).getBoolean("success"));
        return page;
    }

    /**
     * Waits until an activity start is requested, then creates that activity and returns it.
     */
    private Activity next(String what) {
        driver.await(what, driver::hasStartRequest);
        return driver.openNext();
    }

    @Test
    @Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.payresult")
    public void anOrderTheGatewayLeavesUnpaidReachesThePageAsNotPaid() throws Exception {
        packages = new MaitPackageServer();
        // The cashier bundle is published under this app id and version; its script is only the
        // text cashier().
        packages.publish("YOUR_MAIT_GENERAL_APP_ID", "1.0.0", HummerGeneralPayView.BUNDLE_ID,
                Map.of(HummerGeneralPayView.BUNDLE_ID + ".js", "cashier()".getBytes(StandardCharsets.UTF_8)));
        System.setProperty(MTConstant.SERVER_URL_PROPERTY, packages.baseUrl());
        gateway = new DcepWalletServer();
        // Order o-35 for 18.00, with one bound wallet, w1, and false as its last flag.
        gateway.publishOrder("o-35", "18.00", new JSONArray().put(new JSONObject().put("bindedWalletId", "w1")), false);
        System.setProperty(DcepHttpManager.SERVER_URL_PROPERTY, gateway.baseUrl());
        DMWebView page = signedIn();

        // invoke returns the call's id; the answer is collected once the cashier and entry
        // activities have handed their results back.
        String id = driver.invoke(page, "requestPayment", "{\"outTradeId\":\"o-35\",\"outToken\":\"tok\"}");
        Activity entry = next("the cashier's entry");
        HummerGeneralPayActivity cashier = (HummerGeneralPayActivity) next("the cashier");
        // what the cashier's page script does: pays with the channel chosen, hands the answer to the page
        HummerContext script = cashier.payView.manager.getHummerContext();
        // Forwards the first argument to the page as a payResult notification.
        JSCallback onPaid = args -> script.callFunction("UPHMManager.notify", Map.of("type", "payResult", "data", args[0]));
        String order = new JSONObject().put("token", "t").put("payTicket", "p").put("merchantId", "m")
                .put("orderNo", "o-35").put("channelId", "c").toString();
        // onPaid is the callback the pay method calls with its result.
        script.callFunction("UPPayMethods.call", Map.of("channel", "dcep", "payParams", order), onPaid);
        next("the pay page");
        // tv_pay on the wallet page is clicked, and the cashier then finishes.
        next("the wallet page").findViewById(R.id.tv_pay).performClick();
        driver.await("the cashier's end", cashier::isFinishing);
        // Results go back innermost first, from cashier to entry and then from entry to home,
        // where the page's answer is produced.
        driver.returnResult(entry, cashier);
        driver.returnResult(home, entry);

        JSONObject answer = driver.answer(page, "requestPayment", id);
        assertFalse(answer.toString(), answer.getBoolean("success"));
        // The failure reaches the page as errMsg 支付失败.
        assertEquals("支付失败", answer.getString("errMsg"));
    }

    @Test
    @Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.channelsign")
    public void signingAPayChannelAnswersSignedOnlyWhenTheWalletHasItSigned() throws Exception {
        wallet = new WalletSignServer();
        wallet.publishChannel(Channel.ALIPAY, "Alipay");
        System.setProperty(SignHelper.HOST_PROPERTY, wallet.baseUrl());
        DMWebView page = signedIn();
        String sign = "FreightBridgeModule.requestAliPaySign";
        // Both sign calls send the same data: this channel with bindType 0.
        String data = "{\"channelId\":\"" + Channel.ALIPAY + "\",\"bindType\":\"0\"}";

        String id = driver.invoke(page, sign, data);
        Activity signPage = next("the sign page");
        // Going back before the wallet marks the channel signed gives a failure answer.
        signPage.findViewById(com.didi.didipay.R.id.didipay_web_activity_title_back).performClick();
        driver.returnResult(home, signPage);
        assertFalse(driver.answer(page, sign, id).getBoolean("success"));

        id = driver.invoke(page, sign, data);
        signPage = next("the sign page");
        // Marked signed while the sign page is open, so when the page is left the answer is
        // success.
        wallet.markSigned(Channel.ALIPAY);
        signPage.findViewById(com.didi.didipay.R.id.didipay_web_activity_title_back).performClick();
        driver.returnResult(home, signPage);
        assertTrue(driver.answer(page, sign, id).getBoolean("success"));
        // The wallet got two sign requests for the channel, one for each call.
        assertEquals(List.of(Channel.ALIPAY, Channel.ALIPAY), wallet.signRequests());
    }
}
