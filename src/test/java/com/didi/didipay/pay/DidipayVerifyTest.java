/*
 * Robolectric tests of the pay password verification flows started through DidipayPageSDK, backed
 * by the fake pay server from PayPagesTestBase. Each test calls an SDK entry point, then uses
 * start to check which activity it asked for and build that activity from the recorded intent.
 * Results collects every code a flow reports, so the tests can check both which code came back and
 * that it came only once. The cases cover the native password page, the missing-password prompt, a
 * config toggle that switches to the script page, the fingerprint page with its fallback and its
 * error, and the script page's answers through notifyCaller.
 */
package com.didi.didipay.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;

import com.didi.didipay.R;
import com.didi.didipay.hummer.view.DidipayHummerVerifyActivity;
import com.didi.didipay.pay.activity.DidiFingerVerifyActivity;
import com.didi.didipay.pay.activity.DidipayVerifyPwdActivity;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.model.DidipayAuthCtrlModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.hummer.context.HummerContext;
import com.didichuxing.apollo.sdk.net.ApolloServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Verifying the pay password through DidipayPageSDK: the native password page, the script page and
 * the fingerprint page, which falls back to the password.
 */
@RunWith(RobolectricTestRunner.class)
public class DidipayVerifyTest extends PayPagesTestBase {

    /**
     * Only the token is set; each flow below is expected to work from the token alone.
     */
    private static DDPSDKVerifyPwdPageParams params() {
        DDPSDKVerifyPwdPageParams params = new DDPSDKVerifyPwdPageParams();
        params.token = "ticket";
        return params;
    }

    /** Records each result a verification flow reports. */
    static class Results implements DidipayPageSDK.CompletionCallBack {
        /**
         * Codes are appended in order, so a flow that reports twice leaves two entries.
         */
        final List<DDPSDKCode> codes = new ArrayList<>();

        @Override
        public void onComplete(DDPSDKCode code, String message, Map extInfo) {
            codes.add(code);
        }
    }

    /**
     * Fails early when no activity was requested or the wrong one was; setup() then runs it
     * through create, start and resume.
     */
    private static Activity start(Class<? extends Activity> expected) {
        // getNextStartedActivity consumes the recorded intent, so each call checks the next
        // activity the flow opened.
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    @Test
    public void withoutFingerprintHardwareTheNativePasswordPageAsksAndReportsClosing() throws Exception {
        server.setPayPassword("secret-as-sent");
        Results results = new Results();
        // No fingerprint hardware is set up in Robolectric, so verifyWithParams is expected to
        // open the native password page.
        DidipayPageSDK.verifyWithParams(RuntimeEnvironment.getApplication(), params(), results);

        Activity page = start(DidipayVerifyPwdActivity.class);
        View root = page.getWindow().getDecorView();
        // The page is ready once "forgot password" (忘记密码) shows; the keypad's "0" key must be on
        // screen too.
        waitFor(() -> texts(root).contains("忘记密码"));
        assertTrue(texts(root).toString(), texts(root).contains("0"));

        page.findViewById(R.id.didipay_title_left_icon).performClick();
        assertTrue(page.isFinishing());
        // Closing from the left title icon must report exactly one Cancel.
        assertEquals(List.of(DDPSDKCode.DDPSDKCodeCancel), results.codes);
    }

    @Test
    public void withoutAPasswordSetThePageAsksToSetOne() throws Exception {
        // With no password stored, the page must ask the user to set one first (请先设置支付密码) and
        // offer no "forgot password" link.
        server.setPayPassword(null);
        Results results = new Results();
        DidipayPageSDK.verifyPwdNativeWithParams(RuntimeEnvironment.getApplication(), params(), results);

        Activity page = start(DidipayVerifyPwdActivity.class);
        View root = page.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("请先设置支付密码"));
        assertTrue(texts(root).toString(), texts(root).contains("请先设置支付密码"));
        assertFalse(texts(root).contains("忘记密码"));
    }

    @Test
    public void scriptPageToggleWithoutBlackListOpensTheScriptPage() throws Exception {
        // The toggle hummer_pwd_widget_switch_new, allowed and with no black list, switches the
        // native entry point to the script page.
        ApolloServer.setConfig("{\"toggles\":[{\"name\":\"hummer_pwd_widget_switch_new\",\"allow\":1}]}");
        try {
            DidipayPageSDK.verifyPwdNativeWithParams(RuntimeEnvironment.getApplication(), params(), new Results());
            Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(DidipayHummerVerifyActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            // The config is cleared in finally so later tests do not open the script page by
            // mistake.
            ApolloServer.setConfig(null);
        }
    }

    @Test
    public void fingerprintPageFallsBackToThePasswordPage() throws Exception {
        server.setPayPassword("secret-as-sent");
        Results results = new Results();
        DidipayPageSDK.verifyBiometricNativeWithParams(RuntimeEnvironment.getApplication(), params(),
                new DidipayAuthCtrlModel(), results);

        Activity finger = start(DidiFingerVerifyActivity.class);
        // The "use password" link must close the fingerprint page and open the password page in
        // its place.
        finger.findViewById(R.id.didipay_goto_pwd).performClick();
        assertTrue(finger.isFinishing());

        Activity page = start(DidipayVerifyPwdActivity.class);
        View root = page.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("忘记密码"));
        page.findViewById(R.id.didipay_title_left_icon).performClick();
        // The password page took over the flow's callback; the fingerprint page reported nothing.
        assertEquals(List.of(DDPSDKCode.DDPSDKCodeCancel), results.codes);
    }

    @Test
    public void fingerprintPageInSceneTwoReportsTheCancelOnce() throws Exception {
        DDPSDKVerifyPwdPageParams params = params();
        // In scene "2" the same link must not hand over to the password page: the fingerprint page
        // closes and reports Cancel once on its own.
        params.bioScene = "2";
        Results results = new Results();
        DidipayPageSDK.verifyBiometricNativeWithParams(RuntimeEnvironment.getApplication(), params,
                new DidipayAuthCtrlModel(), results);

        Activity finger = start(DidiFingerVerifyActivity.class);
        finger.findViewById(R.id.didipay_goto_pwd).performClick();
        assertTrue(finger.isFinishing());
        assertEquals(List.of(DDPSDKCode.DDPSDKCodeCancel), results.codes);
    }

    @Test
    public void fingerprintMatchBeforeAnyKeyIsStoredShowsAnError() throws Exception {
        DidipayPageSDK.verifyBiometricNativeWithParams(RuntimeEnvironment.getApplication(), params(),
                new DidipayAuthCtrlModel(), new Results());

        Activity finger = start(DidiFingerVerifyActivity.class);
        ((ShadowFingerprintManager) Shadow.extract(finger.getSystemService(FingerprintManager.class))).authenticationSucceeds();
        View root = finger.getWindow().getDecorView();
        // The page must then show a network error (网络异常) rather than succeed.
        waitFor(() -> texts(root).contains("网络异常"));
        assertTrue(texts(root).toString(), texts(root).contains("网络异常"));
    }

    @Test
    public void scriptAnswerWithANumberCodeEndsTheFlow() throws Exception {
        Results results = new Results();
        // This entry point opens the script page straight away, with no config toggle.
        DidipayPageSDK.verifyPwdNativeWithParamsInHummer(RuntimeEnvironment.getApplication(), params(), results);

        DidipayHummerVerifyActivity page = (DidipayHummerVerifyActivity) start(DidipayHummerVerifyActivity.class);
        // The script context and its page load after setup, so the test waits for both before
        // calling into the script.
        waitFor(() -> page.getHmContext() != null && page.getHmContext().getPage() != null);
        Map<String, Object> done = new HashMap<>();
        // The code is a double, 2.0, the form a script number usually arrives in; the page must
        // still read it as success.
        done.put("code", 2.0);
        done.put("info", new HashMap<>(Map.of("pay_password", "x")));
        // notifyCaller is the function the script calls to answer; calling it here stands in for
        // the script finishing.
        page.getHmContext().getPage().callFunction("notifyCaller", done);
        assertTrue(page.isFinishing());
        // Success must be reported exactly once and the page must close.
        assertEquals(List.of(DDPSDKCode.DDPSDKCodeSuccess), results.codes);
    }

    @Test
    public void scriptPageStillHoldsItsPageAfterARotation() throws Exception {
        DidipayPageSDK.verifyPwdNativeWithParamsInHummer(RuntimeEnvironment.getApplication(), params(), new Results());
        Intent started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        DidipayHummerVerifyActivity page = Robolectric.buildActivity(DidipayHummerVerifyActivity.class, started)
                .setup().recreate().get();
        waitFor(() -> page.getHmContext() != null && page.getHmContext().getPage() != null);
        // The rebuilt page must again have a script context, a script page and a HummerView.
        assertNotNull(page.getHummerView());
    }

    @Test
    public void scriptPageGetsThePayParamsAndItsAnswerEndsTheFlow() throws Exception {
        Results results = new Results();
        DidipayPageSDK.verifyPwdNativeWithParamsInHummer(RuntimeEnvironment.getApplication(), params(), results);

        DidipayHummerVerifyActivity page = (DidipayHummerVerifyActivity) start(DidipayHummerVerifyActivity.class);
        waitFor(() -> page.getHmContext() != null && page.getHmContext().getPage() != null);
        HummerContext context = page.getHmContext();
        // The loaded script bundle must contain the notifyCaller answer path the test calls below.
        assertTrue(context.getScripts().get("verify_password/index.js").contains("notifyCaller"));
        // The pay params reach the script as the JS global __PAY_PARAMS, and the token set in
        // params must be there.
        Map<?, ?> payParams = (Map<?, ?>) context.getJsContext().get("__PAY_PARAMS");
        assertEquals("ticket", payParams.get("token"));

        // A message for the web page keeps the page open and goes out on the message socket.
        List<Object> socket = new ArrayList<>();
        // The listener collects whatever the page publishes on the hummerMessageSocket event.
        DidipayEventBus.OnEventListener<Object> listener = (name, message) -> socket.add(message);
        DidipayEventBus.getPublisher().subscribe("hummerMessageSocket", listener);
        Map<String, Object> toWeb = new HashMap<>();
        // Here the code is the integer 2; with info target "web" it must not end the flow.
        toWeb.put("code", 2);
        toWeb.put("message", "");
        toWeb.put("info", new HashMap<>(Map.of("target", "web")));
        context.getPage().callFunction("notifyCaller", toWeb);
        // Unsubscribing before the checks keeps the listener from collecting messages from later
        // steps or tests.
        DidipayEventBus.getPublisher().unsubscribe("hummerMessageSocket", listener);
        // Exactly one message must go out, the page must stay open and no result may be reported
        // yet.
        assertEquals(1, socket.size());
        assertFalse(page.isFinishing());
        assertTrue(results.codes.isEmpty());

        Map<String, Object> done = new HashMap<>();
        done.put("code", 2);
        done.put("message", "");
        // Without a target, the same code 2 with a pay_password in info ends the flow with one
        // Success and closes the page.
        done.put("info", new HashMap<>(Map.of("pay_password", "x")));
        context.getPage().callFunction("notifyCaller", done);
        assertTrue(page.isFinishing());
        assertEquals(List.of(DDPSDKCode.DDPSDKCodeSuccess), results.codes);
    }
}
