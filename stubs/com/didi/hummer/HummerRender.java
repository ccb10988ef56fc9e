// Stand-in for the script engine's (Hummer) page renderer. No JS runs: rendering a page takes its
// script into the context (kept by file name), gives the page a script object and reports success,
// or failure when there is no script. The page object's functions are the ones native code sets on
// it; back presses ask the page's "onBack" function.
package com.didi.hummer;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;

public class HummerRender {

    public interface HummerRenderCallback {
        void onSucceed(HummerContext context, JSValue page);

        void onFailed(Exception e);
    }

    private final ViewGroup container;
    private final HummerContext hummerContext;
    private HummerRenderCallback renderCallback;

    public HummerRender(ViewGroup container, String namespace) {
        this.container = container;
        this.hummerContext = new HummerContext(container.getContext(),
                TextUtils.isEmpty(namespace) ? HummerContext.DEFAULT_NAMESPACE : namespace);
    }

    public HummerContext getHummerContext() {
        return hummerContext;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setRenderCallback(HummerRenderCallback callback) {
        this.renderCallback = callback;
    }

    /** Renders a page from its script. */
    public void render(String js, String fileName) {
        if (TextUtils.isEmpty(js)) {
            Exception e = new IllegalArgumentException("no script for " + fileName);
            HummerConfig config = HummerSDK.getHummerConfig(hummerContext.getNamespace());
            if (config != null && config.getExceptionCallback() != null) {
                config.getExceptionCallback().onException(e);
            }
            if (renderCallback != null) {
                renderCallback.onFailed(e);
            }
            return;
        }
        hummerContext.evaluateJavaScript(js, fileName);
        JSValue page = new JSValue(-1);
        hummerContext.setPage(page);
        if (renderCallback != null) {
            renderCallback.onSucceed(hummerContext, page);
        }
    }

    /** A back press: true when the page's onBack function keeps the page. */
    public boolean onBack() {
        JSValue page = hummerContext.getPage();
        return page != null && Boolean.TRUE.equals(page.callFunction("onBack"));
    }

    public void onDestroy() {
        hummerContext.setPage(null);
    }
}
