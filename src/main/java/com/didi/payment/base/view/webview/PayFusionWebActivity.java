/*
 * Hosts a payment web page in a WebView created in code. Script is switched on, the bridge module
 * is exposed, and then the title and address come from the WebModel extra. Callers register bridge
 * functions through getBridgeModule and can reach the view through getWebView. The view is
 * destroyed with the activity.
 */
package com.didi.payment.base.view.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.base.view.webview.fusion.model.FusionBridgeModule;

/**
 * A payment web page: opens the WEB_MODEL extra's address under its title, with the page's native
 * functions offered to its script as "PayFusionBridge".
 */
public class PayFusionWebActivity extends FragmentActivity {
    public static final String EXTRA_WEB_MODEL = "WEB_MODEL";
    public static final String BRIDGE_NAME = "PayFusionBridge";

    private final FusionBridgeModule bridgeModule = new FusionBridgeModule();
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The interface is added before loadUrl, so the page's script finds PayFusionBridge from
        // its first load.
        webView.addJavascriptInterface(bridgeModule, BRIDGE_NAME);
        setContentView(webView);
        WebModel model = (WebModel) getIntent().getSerializableExtra(EXTRA_WEB_MODEL);
        // A missing model or an empty address leaves a blank page; the activity is not finished.
        if (model != null) {
            if (!TextUtils.isEmpty(model.title)) {
                setTitle(model.title);
            }
            if (!TextUtils.isEmpty(model.url)) {
                webView.loadUrl(model.url);
            }
        }
    }

    public FusionBridgeModule getBridgeModule() {
        return bridgeModule;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
