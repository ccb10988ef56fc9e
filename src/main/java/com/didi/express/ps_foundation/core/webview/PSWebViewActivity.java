/*
 * Screen that shows one web page, whose URL comes from an intent extra, inside an NBWebView with a
 * title bar and a back button. onCreate applies the shared WebView settings, removes three
 * JavaScript interface names, installs the page client and chrome client with their listeners, and
 * then loads the URL. The page client's listener shows or hides the WebView by load outcome, while
 * the chrome client's listener updates the progress bar and the title text. Back steps through the
 * page history first and closes the screen only when there is no history left.
 */
package com.didi.express.ps_foundation.core.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.express.ps_foundation.R;

public class PSWebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "argUrl";
    public NBWebView webView;
    public TextView titleView;
    public ImageView backButton;

    /**
     * Both listeners belong to this instance and reach its views through the static accessors at
     * the end of the class.
     */
    public final NBWebViewClient.WebViewClientListener webViewClientListener = new NBWebViewClient.WebViewClientListener() {
        @Override
        public void onPageError() {
            getWebView(PSWebViewActivity.this).hide();
        }

        @Override
        public void onPageLoaded() {
            getWebView(PSWebViewActivity.this).show();
        }
    };

    public NBWebChromeClient.ChromeClientListener chromeClientListener = new NBWebChromeClient.ChromeClientListener() {

        @Override
        public void onTitleChanged(WebView webView, String title) {
            if (null != title) {
                getTitleView(PSWebViewActivity.this).setText(title);
            }
        }

        @Override
        public void onProgressChanged2(WebView webView, int progress) {
            getWebView(PSWebViewActivity.this).setProgress(progress);
        }
    };

    /**
     * A null or empty URL starts nothing.
     */
    public static void start(Context context, String secureUrl) {
        if (TextUtils.isEmpty(secureUrl)) {
            return;
        }

        Intent intent = new Intent(context, PSWebViewActivity.class);
        intent.putExtra(EXTRA_URL, secureUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pswebview);

        StatusBarUtils.setStatusBarColor(this, "#343446");
        // Null if the activity was started without this extra.
        String url = getIntent().getStringExtra(EXTRA_URL);
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(createBackClickListener());

        // Settings are applied first so JavaScript and storage are already enabled when the page
        // loads.
        WebSettingsHelper.configure(this, webView.getWebView());
        // Removes these three names from the objects exposed to page JavaScript; a name that is
        // not present is left alone.
        webView.getWebView().removeJavascriptInterface("searchBoxJavaBridge_");
        webView.getWebView().removeJavascriptInterface("accessibility");
        webView.getWebView().removeJavascriptInterface("accessibilityTraversal");

        webView.setWebViewClient(new NBWebViewClient(webViewClientListener));
        webView.setWebChromeClient(new NBWebChromeClient(chromeClientListener));
        // Loaded last, after both clients are set, so the first load's start, error, progress and
        // title events reach the listeners.
        webView.loadUrl2(url);
    }


    @NonNull
    public final View.OnClickListener createBackClickListener() {
        return v -> onBackClick(v);

    }

    public final void onBackClick(View v) {
        // Steps back in page history while any exists, otherwise closes the screen.
        if (webView.canGoBack2()) {
            webView.goBack2();
        } else {
            finish();
        }
    }

    public static TextView getTitleView(PSWebViewActivity activity) {
        return activity.titleView;
    }
    public static NBWebView getWebView(PSWebViewActivity activity) {
        return activity.webView;
    }
}
