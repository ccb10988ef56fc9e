package com.didi.express.ps_foundation.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didi.onehybrid.android.core.FusionBaseWebView;
import com.didi.onehybrid.api.wrapper.IFileChooserParams;
import com.didi.onehybrid.api.wrapper.IValueCallback;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.IBridgeInvoker;

/**
 * The web container's WebView: page settings from the {@link WebViewModel}, file choosing through
 * a {@link FileChooserListener}, and bridge calls (fusion:// links) handed to the container.
 */
public class BaseWebView extends FusionBaseWebView {

    /** Opens a picker for the page and answers uploadMsg with what was chosen. */
    public interface FileChooserListener {
        /**
         * The only method called from this class's chrome client. The listener must eventually
         * call uploadMsg.onReceiveValue, with null if the user backs out, because the WebView
         * waits on that callback once the chooser has been claimed.
         */
        void showFileChooser(IValueCallback<Uri[]> uploadMsg, IFileChooserParams params);

        void openFileChooserCallback(IValueCallback<Uri> uploadMsg);

        void showWebFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

        void openFileChooser(ValueCallback<Uri> uploadMsg);
    }

    /**
     * Read when the page asks for a file, not when it is set, so a listener installed later still
     * takes effect.
     */
    private FileChooserListener fileChooserListener;

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Applies what the page needs: scripts, storage, and the cache when the model asks for it. */
    public void setWebViewSetting(WebViewModel model) {
        WebSettings settings = getSettings();
        // Scripts and DOM storage are switched on for every page, while file access stays off
        // whatever the model says.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // A null model or one without isSupportCache gets LOAD_DEFAULT; only a model with
        // isSupportCache set serves cached copies before going to the network.
        settings.setCacheMode(model != null && model.isSupportCache
                ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
    }

    public void dismissProgressDialog() {
        hideProgressBar();
    }

    public void setFileChooserListener(FileChooserListener listener) {
        fileChooserListener = listener;
        // Each call installs a new WebChromeClient, so any chrome client set on this view earlier
        // is replaced.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning false leaves the file input to the WebView's default handling, so a
                // page tapping a file input with no listener gets no picker from this class.
                if (fileChooserListener == null) {
                    return false;
                }
                // The wrapper objects forward every call to the platform objects, so the listener
                // works only with the hybrid library's types.
                fileChooserListener.showFileChooser(new IValueCallback<Uri[]>() {
                    @Override
                    public void onReceiveValue(Uri[] value) {
                        filePathCallback.onReceiveValue(value);
                    }

                    @Override
                    public Object getTag() {
                        // getTag exposes the wrapped platform callback for a listener that needs
                        // the original object.
                        return filePathCallback;
                    }
                }, new IFileChooserParams() {
                    @Override
                    public String[] getAcceptTypes() {
                        return fileChooserParams.getAcceptTypes();
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return fileChooserParams.isCaptureEnabled();
                    }

                    @Override
                    public CharSequence getTitle() {
                        return fileChooserParams.getTitle();
                    }

                    @Override
                    public String getFilenameHint() {
                        return fileChooserParams.getFilenameHint();
                    }

                    @Override
                    public int getMode() {
                        return fileChooserParams.getMode();
                    }

                    @Override
                    public Intent createIntent() {
                        return fileChooserParams.createIntent();
                    }

                    @Override
                    public Uri[] parseResult(int resultCode, Intent intent) {
                        // Delegates to the platform's static parser, which turns an activity
                        // result and its Intent into the chosen Uris.
                        return FileChooserParams.parseResult(resultCode, intent);
                    }

                    @Override
                    public Object getTag() {
                        return fileChooserParams;
                    }
                });
                // Returning true claims the request, which is why the listener has to answer the
                // callback.
                return true;
            }
        });
    }

    /**
     * The container's page client: bridge links (fusion://invokeNative, fusion://callbackNative)
     * go to the container's bridge; every other link loads as usual.
     */
    public static class WebViewClientEx extends WebViewClient {

        protected final HybridableContainer container;

        public WebViewClientEx(HybridableContainer container) {
            this.container = container;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Requires a FusionBaseWebView, since only that type exposes getBridgeInvoker.
            if (url != null && url.startsWith("fusion://") && view instanceof FusionBaseWebView) {
                IBridgeInvoker invoker = ((FusionBaseWebView) view).getBridgeInvoker();
                if (invoker != null) {
                    if (url.startsWith("fusion://invokeNative")) {
                        invoker.invokeNative(url, "fusion");
                    } else if (url.startsWith("fusion://callbackNative")) {
                        invoker.handleCallback(url);
                    }
                }
                return true;
            }
            // Any other link returns false and loads in this WebView as usual.
            return false;
        }
    }
}
