/*
 * A Robolectric test of the wallet web page opened through DidipayPageSDK.openNativeWeb. It builds
 * the activity from the recorded intent, checks the url it loads, then plays the page's side of
 * the bridge by calling the shadow web view's chrome and web clients directly. The bridge must
 * list its modules in answer to a prompt, and answer invokeNative calls by loading javascript
 * callback urls carrying the call's callback id. Closing the page and ending its lifecycle must
 * report one Cancel to the opening flow.
 */
package com.didi.didipay.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.didi.didipay.R;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.web.hybird.DidipayWebView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallet web page opened by DidipayPageSDK: it loads its url in the pay web view, whose bridge
 * answers the page's calls, and reports closing to the flow that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class DidipayWebActivityTest {

    @Test
    public void pageLoadsItsUrlAndTheBridgeAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<DDPSDKCode> codes = new ArrayList<>();
        // The lambda records each code the flow reports, so a second report would show up as an
        // extra entry.
        DidipayPageSDK.openNativeWeb(app, "https://checkout.example/wallet/index.html", "ticket",
                (code, message, extInfo) -> codes.add(code));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(DidipayWebActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<DidipayWebActivity> controller = Robolectric.buildActivity(DidipayWebActivity.class, started).setup();
        DidipayWebActivity activity = controller.get();
        DidipayWebView webView = activity.findViewById(R.id.didipay_web_acitivity_webview);
        ShadowWebView shadow = shadowOf((WebView) webView);
        // The shadow keeps the last url given to loadUrl; the page must load exactly the url
        // passed to openNativeWeb.
        assertEquals("https://checkout.example/wallet/index.html", shadow.getLastLoadedUrl());

        // The page asks which modules the bridge serves...
        JsPromptResult modules = new JsPromptResult(result -> { });
        shadow.getWebChromeClient().onJsPrompt(webView, webView.getUrl(), "{\"fusion\":\"loadJSModules\"}", "", modules);
        // String.valueOf turns a missing answer into "null", so the assertion fails with a message
        // and does not throw.
        String served = String.valueOf(modules.getStringResult());
        assertTrue(served, served.contains("DidipaySMModule"));

        // ...and calls one; the answer comes back to the page's callback.
        String call = "fusion://invokeNative?module=DidipaySMModule&method=getNativeApolloStrategies"
                + "&arguments=" + new JSONArray().put(new org.json.JSONObject()) + "&callback_id=7";
        shadow.getWebViewClient().onLoadResource(webView, call);
        // The answer is posted to the main looper, so idling it lets the callback url be loaded.
        shadowOf(Looper.getMainLooper()).idle();
        // The answer is a javascript url calling Fusion.callbackJS with id 7 and a result whose
        // first field is didipay_security_strategy.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:Fusion.callbackJS('7', [{\"didipay_security_strategy\""));

        // A decrypt whose page data lacks the encrypted fields is still answered.
        String decrypt = "fusion://invokeNative?module=DidipaySMModule&method=decryptSecurityL3Data&arguments="
                + new JSONArray().put(new org.json.JSONObject().put("paramsKey", 1).put("encryptKeyId", "k")) + "&callback_id=8";
        shadow.getWebViewClient().onLoadResource(webView, decrypt);
        shadowOf(Looper.getMainLooper()).idle();
        // The bridge reads page data through evaluateJavascript; the test answers that read with
        // an empty object.
        shadow.getLastEvaluatedJavascriptCallback().onReceiveValue("{}");
        shadowOf(Looper.getMainLooper()).idle();
        // Even from empty page data, callback 8 must be answered, with an empty object as its
        // first result.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith("javascript:Fusion.callbackJS('8', [{}"));

        activity.findViewById(R.id.didipay_web_activity_title_back).performClick();
        assertTrue(activity.isFinishing());
        // The Cancel is checked only after pause, stop and destroy, so it must come by the time
        // the activity is destroyed, and only once.
        controller.pause().stop().destroy();
        assertEquals(List.of(DDPSDKCode.DDPSDKCodeCancel), codes);
    }
}
