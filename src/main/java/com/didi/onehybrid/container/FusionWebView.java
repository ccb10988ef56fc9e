package com.didi.onehybrid.container;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.devmode.FusionRuntimeInfo;
import com.didi.onehybrid.jsbridge.WebViewJavascriptBridge;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * The WebView a page runs in, and the container its modules see. Module instances are created
 * on first use and kept per class.
 */
public class FusionWebView extends WebView implements HybridableContainer {

    private final HashMap<Class<?>, Object> exportModules = new HashMap<>();
    private UpdateUIHandler uiHandler;
    private FusionRuntimeInfo runtimeInfo;
    private WebViewJavascriptBridge javascriptBridge;

    public FusionWebView(Context context) {
        super(context);
    }

    /**
     * @param pooled whether the view is made to be kept in the web view pool
     */
    public FusionWebView(Context context, boolean pooled) {
        super(context);
    }

    public FusionWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FusionWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public FusionWebView getWebView() {
        return this;
    }

    @Override
    public Object getExportModuleInstance(Class moduleClass) {
        Object instance = exportModules.get(moduleClass);
        if (instance == null) {
            try {
                Constructor<?> constructor = moduleClass.getConstructor(HybridableContainer.class);
                instance = constructor.newInstance(this);
                exportModules.put(moduleClass, instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    /** The handler set on the view, else the hosting activity when it handles UI requests. */
    @Override
    public UpdateUIHandler getUpdateUIHandler() {
        if (uiHandler == null) {
            Activity activity = getActivity();
            if (activity instanceof UpdateUIHandler) {
                return (UpdateUIHandler) activity;
            }
        }
        return uiHandler;
    }

    public void setUpdateUIHandler(UpdateUIHandler handler) {
        this.uiHandler = handler;
    }

    public FusionRuntimeInfo getFusionRuntimeInfo() {
        if (runtimeInfo == null) {
            runtimeInfo = new FusionRuntimeInfo();
        }
        return runtimeInfo;
    }

    /** The page bridge of a view that is itself an IWebView; null for other views. */
    public WebViewJavascriptBridge getJavascriptBridge() {
        if (javascriptBridge == null && this instanceof IWebView) {
            javascriptBridge = new WebViewJavascriptBridge((IWebView) this);
        }
        return javascriptBridge;
    }

    public void appendUserAgent(String append) {
        if (append != null && !getSettings().getUserAgentString().contains(append)) {
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + append);
        }
    }

    public void hideProgressBar() {
    }

    public void setProgress(int progress) {
    }

    public void setNeedShowProgressBar(boolean needShow) {
    }

    public boolean isPrerenderEnabled() {
        return false;
    }

    public boolean isCacheEnabled() {
        return false;
    }

    /** The host became visible. */
    public void onStart() {
        onResume();
    }

    /** The host is no longer visible. */
    public void onStop() {
        onPause();
    }

    public void onWebPause() {
        onPause();
    }

    public void onWebResume() {
        onResume();
    }
}
