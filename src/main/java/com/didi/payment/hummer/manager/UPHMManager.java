/*
 * Holds one script context for a payment page. The constructor registers two native functions on
 * the new context, then hands it to HummerBase's init callback. Scripts run through evaluateJs,
 * either directly or through evaluateUri, which downloads on a worker thread and then evaluates on
 * the main looper. The notify callback and the router are set later and read at call time, so a
 * script call that comes before they are set is dropped (notify) or returns false (open).
 * willAppear and didComplete call the page object's functions of the same name.
 */
package com.didi.payment.hummer.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.style.HummerLayout;
import com.didi.payment.base.lifecycle.ILifecycle;
import com.didi.payment.base.router.impl.RouterFactory;
import com.didi.payment.base.utils.PayLogUtils;
import com.didi.payment.hummer.CustomJSInitCallback;
import com.didi.payment.hummer.HummerBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * One payment page's script context in its container: runs the page script, hands it the page's
 * data and its lifecycle, and takes what the script sends up ("UPHMManager.notify") and the pages
 * it opens ("UPRouter.open"). The business's own native functions join each new context through
 * HummerBase's init callback.
 */
public class UPHMManager implements ILifecycle {
    public static final String TAG = "UPHMManager";
    public static final String NAMESPACE = "hummer_namespace_fin_cashier";
    public static final String SCRIPT_NAME = "index.js";

    public interface EvaluateCallBack {
        void onSuccess(JSValue result);

        void onFailed();
    }

    private final Context context;
    private final HummerLayout container;
    private final HummerContext hummerContext;
    /**
     * Bound to the main looper, so a script fetched on the worker thread is evaluated on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NotifyCallback notifyCallback;
    private RouterFactory routerFactory;

    public UPHMManager(Context context, HummerLayout container) {
        this.context = context;
        this.container = container;
        hummerContext = new HummerContext(context, NAMESPACE);
        // Only the first argument is used; a call with no arguments passes null, which
        // notifyNative ignores.
        hummerContext.registerJSFunction("UPHMManager.notify", args -> {
            notifyNative(args.length > 0 ? args[0] : null);
            return null;
        });
        hummerContext.registerJSFunction("UPRouter.open", args -> {
            // The script gets false when no router has been set or no target was given.
            if (routerFactory == null || args.length == 0 || args[0] == null) {
                return false;
            }
            // The second argument counts as params only when it is a map; anything else is sent as
            // null.
            Map<String, Object> params = args.length > 1 && args[1] instanceof Map ? (Map<String, Object>) args[1] : null;
            return routerFactory.open(context, String.valueOf(args[0]), params);
        });
        // Runs last, so the business's init code sees a context that already has both functions.
        CustomJSInitCallback initCallback = HummerBase.getInstance().getInitCallback();
        if (initCallback != null) {
            initCallback.onInit(hummerContext);
        }
    }

    public HummerContext getHummerContext() {
        return hummerContext;
    }

    public HummerLayout getContainer() {
        return container;
    }

    /** Runs a page script; an empty one fails. */
    public void evaluateJs(String js, EvaluateCallBack callBack) {
        // Null and empty scripts fail without touching the context; a failed download in
        // evaluateUri relies on this, since it leaves the script null.
        if (TextUtils.isEmpty(js)) {
            callBack.onFailed();
            return;
        }
        try {
            // Only runtime exceptions are caught and reported as a failure; on success the
            // callback receives the page object the script produced.
            hummerContext.evaluateJavaScript(js, SCRIPT_NAME);
        } catch (RuntimeException e) {
            PayLogUtils.error(HummerBase.TAG, TAG, "evaluate failed", e);
            callBack.onFailed();
            return;
        }
        callBack.onSuccess(hummerContext.getPage());
    }

    /** Fetches the page script at the uri, then runs it on the main thread. */
    public void evaluateUri(Uri uri, EvaluateCallBack callBack) {
        new Thread(() -> {
            String js = null;
            try {
                // Blocking network I/O, which is why it runs on its own thread.
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read reports the end of the stream, then decodes
                    // the bytes as UTF-8.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    js = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                // Any failure, such as a bad URL, an error status that makes getInputStream throw,
                // or a read error, is logged and leaves js null.
                PayLogUtils.error(HummerBase.TAG, TAG, "fetch " + uri + " failed", e);
            }
            final String script = js;
            // Evaluation is posted back to the main thread even after a failure, so the caller
            // always gets onSuccess or onFailed.
            mainHandler.post(() -> evaluateJs(script, callBack));
        }, "UPHMManager-fetch").start();
    }

    /** Puts each entry in the page script's global scope. */
    public void injectData(Map<String, Object> data) {
        // Each key becomes a global name in the page script, with the value set as given.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            hummerContext.getJsContext().set(entry.getKey(), entry.getValue());
        }
    }

    public void setNotifyCallback(NotifyCallback callback) {
        notifyCallback = callback;
    }

    public void setRouterFactory(RouterFactory factory) {
        routerFactory = factory;
    }

    /** What the script sends up: a JSON object as a map or as text. */
    public void notifyNative(Object data) {
        // With no callback set, or nothing sent, the data is dropped.
        if (notifyCallback == null || data == null) {
            return;
        }
        try {
            // A map from the script is used as is; anything else is read as JSON text, and text
            // that does not parse is logged and never reaches the callback.
            JSONObject json = data instanceof Map ? new JSONObject((Map) data) : new JSONObject(String.valueOf(data));
            notifyCallback.onNotify(json);
        } catch (Exception e) {
            PayLogUtils.error(HummerBase.TAG, TAG, "bad notify data: " + data, e);
        }
    }

    @Override
    public void willAppear() {
        callPage("willAppear");
    }

    @Override
    public void didComplete() {
        callPage("didComplete");
    }

    private void callPage(String function) {
        // Before a page script has run there is no page, and the lifecycle call is skipped.
        JSValue page = hummerContext.getPage();
        if (page != null) {
            page.callFunction(function);
        }
    }
}
