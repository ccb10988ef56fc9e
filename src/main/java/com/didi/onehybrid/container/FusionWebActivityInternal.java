/*
 * Activity that shows a single page: onCreate reads the url extra, inflates the layout and loads
 * the url into the FusionWebView, or finishes with RESULT_CANCELED when the extra is missing or
 * empty. The start, stop and destroy callbacks are passed on to the web view only once it exists.
 */
package com.didi.onehybrid.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.onehybrid.R;

public class FusionWebActivityInternal extends BaseHybridableActivity {

    public static final String URL_EXTRA = "url";

    /**
     * Stays null when onCreate finishes early, which is why the lifecycle callbacks check it.
     */
    public FusionWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(URL_EXTRA)) {
            String url = intent.getStringExtra(URL_EXTRA);
            // An empty url ends the activity before any layout is set, and unlike a missing extra
            // it shows no toast.
            if (TextUtils.isEmpty(url)){
                finishWithResultCodeCanceled();
                return;
            }
            setContentView(R.layout.fusion_internal_webview_layout);
            webView = findViewById(R.id.webView);
            webView.loadUrl(url);
        } else {
            String msg = "WebActivity can not get WebViewModel from extra data, exit.";
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            finishWithResultCodeCanceled();
        }
    }

    /**
     * 关闭 activity 时返回
     */
    public void finishWithResultCodeCanceled() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public FusionWebView getWebView() {
        // Returns null if the activity finished before a page was loaded.
        return webView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (webView != null) {
            webView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (webView != null) {
            webView.onStop();
        }
    }
}
