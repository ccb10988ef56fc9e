package com.didi.express.ps_foundation.webview.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.didi.drouter.api.DRouter;
import com.didi.express.ps_foundation.webview.BaseWebView;
import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.express.ps_foundation.webview.WebViewModel;

import org.json.JSONObject;

/**
 * openPage: {"url": ..., "title": ...}. A web address opens in a new web page, any other
 * address (a scheme or router path) goes to the router.
 */
public class FuncOpenPage extends JavascriptBridge.Function {
    public Context context;
    public BaseWebView webView;

    public FuncOpenPage(Context context, BaseWebView webView) {
        this.context = context;
        this.webView = webView;
    }

    @Override
    public JSONObject handle(JSONObject params) {
        if (params == null) {
            return null;
        }
        String url = params.optString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.url = url;
            webViewModel.title = params.optString("title");
            Intent intent = new Intent(context, WebActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("web_view_model", webViewModel);
            context.startActivity(intent);
        } else {
            DRouter.buildRequest(url).start(context);
        }
        return null;
    }
}
