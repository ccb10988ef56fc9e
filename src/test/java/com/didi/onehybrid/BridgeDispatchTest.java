package com.didi.onehybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.didi.onehybrid.android.factory.FusionWebViewFactory;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.business.assemble.WebAssembler;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BridgeDispatchTest {

    /** A page-callable module as the app writes them. */
    public static class GreetModule extends BaseHybridModule {
        public GreetModule(IWebView webView) {
            super(webView);
        }

        @JsInterface("greet")
        public void greet(JSONObject args, CallbackFunction callback) {
            callback.onCallBack("hello " + args.optString("name"));
        }
    }

    @Test
    public void pageCallReachesTheModuleAndTheCallbackAnswersThePage() {
        FusionEngine.init((Application) RuntimeEnvironment.getApplication(),
                new FusionSettingEngine.Builder().setBusinessSetting(new FusionBusinessSetting() {
                    @Override
                    public boolean isAllowedUrl(Context context, String url) {
                        String host = url.contains("://") ? Uri.parse(url).getHost() : url;
                        return "pages.example.com".equals(host);
                    }
                }).build());
        // The export happens before the call URL is handled so that the module name GreetModule
        // resolves.
        FusionEngine.exportModule("GreetModule", GreetModule.class);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        WebAssembler assembler = new WebAssembler.Builder(activity)
                .webViewFactory(new FusionWebViewFactory())
                .parent(parent, new ViewGroup.LayoutParams(-1, -1))
                .build();
        assembler.loadUrl("https://pages.example.com/index.html");
        WebView webView = (WebView) assembler.getWebView().getView();
        assertNotNull(webView.getParent());

        // What the page's script does for Fusion.invoke('GreetModule', 'greet', {name: 'Ann'}, cb)
        String call = "fusion://invokeNative?module=GreetModule&method=greet&arguments="
                + Uri.encode("[{\"name\":\"Ann\"}]") + "&callback_id=7&origin=pages.example.com";
        // Calling the client directly reproduces the navigation the page's script triggers; true
        // means the client consumed the URL instead of loading it.
        boolean handled = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call);
        // Any work the dispatch posted to the main looper runs here, before the last loaded URL is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals(true, handled);
        // callback_id 7 ties the answer to the page's callback, and the module's string arrives
        // wrapped in a JSON array.
        assertEquals("javascript:Fusion.callbackJS('7', [\"hello Ann\"]);", shadowOf(webView).getLastLoadedUrl());
    }
}
