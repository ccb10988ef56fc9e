/*
 * Helpers for web pages: openUrl puts a URL into a new WebViewModel and opens FusionWebActivity.
 * Both start methods add the model as the "web_view_model" extra when it is given, and evaluateJs
 * does nothing for a null web view.
 */
package com.didi.express.ps_foundation.fusionbridge;

import android.content.Context;
import android.content.Intent;

import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.express.ps_foundation.webview.WebViewModel;
import com.didi.onehybrid.api.core.IWebView;

public class FusionUtil {

    public static final int FUSION_REQUEST_CODE = 2001;

    public static void evaluateJs(IWebView webView, String js) {
        if (webView == null) {
            return;
        }
        // The null second argument means no callback is passed for the script's result.
        webView.evaluateJavascript(js, null);
    }

    //start FusionWebActivity
    public static void startFusionWebActivity(Context ctx, WebViewModel model) {
        Intent i = new Intent(ctx, FusionWebActivity.class);
        // With a null model no extra is added, so the started activity finds no web_view_model in
        // its intent.
        if (model != null) {
            i.putExtra("web_view_model", model);
        }
        ctx.startActivity(i);
    }

    //start WebActivity
    public static void startWebActivity(Context ctx, WebViewModel model) {
        Intent i = new Intent(ctx, WebActivity.class);
        if (model != null) {
            i.putExtra("web_view_model", model);
        }
        ctx.startActivity(i);
    }

    public static void openUrl(Context context, String url) {
        WebViewModel model = new WebViewModel();
        // Only the url field is set; every other WebViewModel field keeps its value from a new
        // WebViewModel().
        model.url = url;
        startFusionWebActivity(context, model);
    }

}
