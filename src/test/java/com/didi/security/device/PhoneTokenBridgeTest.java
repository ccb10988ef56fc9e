package com.didi.security.device;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Device fingerprint: PhoneTokenManager.init registers the page bridge, whose
 * obtainDeviceprintData answers the device id known so far (none yet: an empty object); a later
 * init reports success at once.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneTokenBridgeTest {

    @Test
    public void initRegistersTheBridgeAndALaterInitSucceedsAtOnce() {
        Application app = RuntimeEnvironment.getApplication();
        FusionEngine.init(app, new FusionSettingEngine.Builder().setBusinessSetting(new FusionBusinessSetting() {
            @Override
            public boolean isAllowedUrl(Context context, String url) {
                return "pages.example.com".equals(url.contains("://") ? Uri.parse(url).getHost() : url);
            }
        }).build());
        final List<Integer> codes = new ArrayList<>();
        PhoneTokenInitListener listener = new PhoneTokenInitListener() {
            @Override
            public void onInitResult(int code) {
                codes.add(code);
            }
        };
        PhoneTokenManager.getInstance().init(app, listener);

        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebAssembler assembler = new WebAssembler.Builder(page).webViewFactory(new FusionWebViewFactory())
                .parent(new FrameLayout(page), new ViewGroup.LayoutParams(-1, -1)).build();
        assembler.loadUrl("https://pages.example.com/device.html");
        WebView webView = (WebView) assembler.getWebView().getView();
        // The arguments are a URL-encoded JSON array holding one empty object, and the origin
        // names the allowed host.
        String call = "fusion://invokeNative?module=DeviceprintFusionModule&method=obtainDeviceprintData&arguments="
                + Uri.encode("[{}]") + "&callback_id=3&origin=pages.example.com";
        // Passing the URL straight to the client's shouldOverrideUrlLoading sends it the way a
        // page navigation would.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call);
        ShadowLooper.idleMainLooper();
        // The reply is the last URL loaded into the web view: callback id '3' with the empty
        // object.
        assertEquals("javascript:Fusion.callbackJS('3', [{}]);", shadowOf(webView).getLastLoadedUrl());

        PhoneTokenManager.getInstance().init(app, listener);
        // Only the latest code is checked, since the first init may also have reported.
        assertEquals(PhoneTokenManager.CODE_SUCCESS, (int) codes.get(codes.size() - 1));
    }
}
