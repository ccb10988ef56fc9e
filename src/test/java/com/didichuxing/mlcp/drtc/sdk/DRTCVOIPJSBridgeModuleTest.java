package com.didichuxing.mlcp.drtc.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.didi.onehybrid.FusionBusinessSetting;
import com.didi.onehybrid.FusionEngine;
import com.didi.onehybrid.FusionSettingEngine;
import com.didi.onehybrid.android.factory.FusionWebViewFactory;
import com.didi.onehybrid.business.assemble.WebAssembler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DRTCVOIPJSBridgeModuleTest {

    @Test
    public void pageCalloutReachesTheModuleAndCallEventsReachThePage() {
        FusionEngine.init((Application) RuntimeEnvironment.getApplication(),
                new FusionSettingEngine.Builder().setBusinessSetting(new FusionBusinessSetting() {
                    @Override
                    public boolean isAllowedUrl(Context context, String url) {
                        // Accepts a bare host or a full URL: a URL with a scheme is reduced to its
                        // host, anything else must equal the allowed host as it stands.
                        String host = url.contains("://") ? Uri.parse(url).getHost() : url;
                        return "pages.example.com".equals(host);
                    }
                }).build());
        FusionEngine.exportModule("DRTCVOIPJSBridgeModule", DRTCVOIPJSBridgeModule.class);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebAssembler assembler = new WebAssembler.Builder(activity)
                .webViewFactory(new FusionWebViewFactory())
                .parent(new FrameLayout(activity), new ViewGroup.LayoutParams(-1, -1))
                .build();
        assembler.loadUrl("https://pages.example.com/call.html");
        WebView webView = (WebView) assembler.getWebView().getView();

        // the page asks for a call; without the microphone permission the module answers error 3
        String call = "fusion://invokeNative?module=DRTCVOIPJSBridgeModule&method=callout&arguments="
                + Uri.encode("[{\"appID\":\"app1\"}]") + "&callback_id=4&origin=pages.example.com";
        // The URL is handed to the client directly, as when the page navigates to it; callback_id
        // 4 ties the answer to this call, and the arguments are URI-encoded JSON.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call);
        // Runs any answer posted to the main looper before it is read.
        ShadowLooper.idleMainLooper();
        // The answer is read as the last URL loaded into the web view, which is how the bridge
        // runs script on the page.
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.startsWith("javascript:Fusion.callbackJS('4', [{"));
        assertTrue(answer, answer.contains("\"errorCode\":3"));

        // the call SDK's events go to the page through the same module instance
        DRTCVOIPJSBridgeModule module = (DRTCVOIPJSBridgeModule) assembler.getWebView()
                .getExportModuleInstance(DRTCVOIPJSBridgeModule.class);
        module.onConnectEstablish(true, 120);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:Fusion.invokeJS('DRTCVOIPJSBridgeModule', 'onMediaConnected', [{}]);",
                shadowOf(webView).getLastLoadedUrl());
    }
}
