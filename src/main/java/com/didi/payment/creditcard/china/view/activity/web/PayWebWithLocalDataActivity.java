package com.didi.payment.creditcard.china.view.activity.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.payment.creditcard.open.auth.DidiCreditCardTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a page the app holds as HTML ("html_data"); when the page navigates to the
 * "intercept_url" address, the page ends and the card auth task hears result 0 with that
 * address's query parameters. Leaving with back gives result -1.
 */
public class PayWebWithLocalDataActivity extends Activity {
    public static final int RESULT_REACHED = 0;
    public static final int RESULT_CANCELED_BY_USER = -1;

    private String interceptUrl;
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interceptUrl = getIntent().getStringExtra("intercept_url");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(getIntent().getBooleanExtra("is_use_wide_view_port", false));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return intercept(url);
            }
        });
        setContentView(webView);
        webView.loadDataWithBaseURL(null, getIntent().getStringExtra("html_data"), "text/html", "utf-8", null);
    }

    /** True when url is the return address: the task is answered and the page ends. */
    public boolean intercept(String url) {
        if (TextUtils.isEmpty(interceptUrl) || url == null || !url.startsWith(interceptUrl)) {
            return false;
        }
        Map<String, String> data = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            data.put(name, uri.getQueryParameter(name));
        }
        answer(RESULT_REACHED, url, data);
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        answer(RESULT_CANCELED_BY_USER, "", new HashMap<>());
        super.onBackPressed();
    }

    private void answer(int result, String msg, Map<String, String> data) {
        DidiCreditCardTask.CallBack callBack = DidiCreditCardTask.getCallback();
        if (!answered && callBack != null) {
            answered = true;
            callBack.onResult(result, msg, data);
            DidiCreditCardTask.release();
        }
    }
}
