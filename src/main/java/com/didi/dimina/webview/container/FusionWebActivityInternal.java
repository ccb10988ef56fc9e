/*
 * Loads the URL passed in the launching intent into a FusionWebView and forwards the activity's
 * start, stop and destroy callbacks to that view. If the URL extra is missing or empty, the
 * activity reports RESULT_CANCELED and finishes, leaving webView null.
 */
package com.didi.dimina.webview.container;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.didi.dimina.webview.R;
import com.didi.onehybrid.container.BaseHybridableActivity;
import com.didi.onehybrid.container.FusionWebView;

/**
 * Web容器
 */
public class FusionWebActivityInternal extends BaseHybridableActivity {

    /**
     * Intent extra key read in onCreate; callers must supply a non-empty string here.
     */
    public static final String EXTRA_URL = "url";

    public FusionWebView webView;

    public void finishWithResultCodeCanceled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_URL)) {
            String mUrl = intent.getStringExtra(EXTRA_URL);
            // A null or empty URL cancels silently, without the toast shown when the extra is
            // absent.
            if (TextUtils.isEmpty(mUrl)) {
                finishWithResultCodeCanceled();
                return;
            }
            // The layout must be inflated before findViewById, otherwise webView would be null.
            setContentView(R.layout.dimina_fusion_internal_webview_layout);
            webView = findViewById(R.id.webView);

            webView.loadUrl(mUrl);
        } else {
            Toast.makeText(getApplicationContext(), "WebActivity can not get WebViewModel from extra data, exit.", Toast.LENGTH_SHORT).show();
            finishWithResultCodeCanceled();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Still null when onCreate cancelled before inflating the layout.
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != webView) {
            webView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != webView) {
            webView.onStop();
        }
    }

    @Override
    public FusionWebView getWebView() {
        // Returns null when the activity cancelled during onCreate.
        return webView;
    }
}
