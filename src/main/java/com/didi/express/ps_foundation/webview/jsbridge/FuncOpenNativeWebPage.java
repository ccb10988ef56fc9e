/*
 * Opens an in-app WebActivity for a URL and title supplied by the page, packing them into a
 * WebViewModel intent extra. Nothing is returned to the page.
 */
package com.didi.express.ps_foundation.webview.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.didi.express.ps_foundation.webview.WebActivity;
import com.didi.express.ps_foundation.webview.WebViewModel;

import org.json.JSONObject;

public class FuncOpenNativeWebPage extends JavascriptBridge.Function {
    public Context context;

    public FuncOpenNativeWebPage(Context context) {
        this.context = context;
    }

    /**
     * 打开native内嵌WebView
     * data
     *      url 网页链接
     *      title 标题
     */
    @Override
    public JSONObject handle(JSONObject params) {

        if (params != null) {
            // optString returns an empty string for a missing key, so a page that omits url or
            // title opens the activity with empty values.
            String url = params.optString("url");
            String tile = params.optString("title");

            WebViewModel webViewModel = new WebViewModel();
            webViewModel.url = url;
            webViewModel.title = tile;
            Intent intent = new Intent(context, WebActivity.class);
            // Starting an activity from a non-Activity context, such as the application context,
            // requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("web_view_model", webViewModel);

            context.startActivity(intent);
        }
        // The result is always null, and when params is null no page is opened.
        return null;
    }
}
