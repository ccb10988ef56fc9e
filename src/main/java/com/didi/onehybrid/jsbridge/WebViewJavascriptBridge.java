package com.didi.onehybrid.jsbridge;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.business.assemble.WebAssembler;
import com.didi.onehybrid.devmode.FusionRuntimeInfo;
import com.didi.onehybrid.util.Util;
import com.didi.onehybrid.util.log.FusionLog;

import org.json.JSONArray;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * The page side of the bridge: a call arrives as
 * fusion://invokeNative?module=M&amp;method=F&amp;arguments=[..]&amp;callback_id=C, is dispatched
 * through {@link BridgeModuleController} to the module instance the web view holds, and each
 * CallbackFunction parameter answers the page through {@link DefaultCallbackToJS}.
 */
public class WebViewJavascriptBridge implements IBridgeInvoker {

    private static final String TAG = "WebViewJavascriptBridge";

    /** Every module registered with the engine, by export name. */
    public static final Map<String, ExportNamespace> EXPORT_NAMESPACES = BridgeModuleController.namespaceMap();

    private final WebAssembler assembler;
    private final IWebView view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebViewJavascriptBridge(WebAssembler assembler) {
        this.assembler = assembler;
        this.view = null;
    }

    /** A bridge for a web view that is not assembled by a WebAssembler. */
    public WebViewJavascriptBridge(IWebView view) {
        this.assembler = null;
        this.view = view;
    }

    private IWebView webView() {
        return assembler == null ? view : assembler.getWebView();
    }

    /** The registered modules and their methods, as the page's loadJSModules asks for them. */
    public JSONArray getModuleDescriptions() {
        return BridgeModuleController.getModuleDescriptions();
    }

    private FusionRuntimeInfo runtimeInfo() {
        return assembler == null ? null : assembler.getRuntimeInfo();
    }

    @Override
    public void invokeNative(String url, String source) {
        Uri uri = Uri.parse(url);
        InvokeMessage message = new InvokeMessage();
        String traceId = uri.getQueryParameter("trace_id");
        message.setTraceId(TextUtils.isEmpty(traceId) ? Util.randomId(11) : traceId);
        message.setModuleName(uri.getQueryParameter("module"));
        message.setFunctionName(uri.getQueryParameter("method"));
        message.setArgs(uri.getQueryParameter("arguments"));
        message.setCallbackId(uri.getQueryParameter("callback_id"));
        message.setOrgProtocol(source);
        invoke(message);
    }

    /**
     * Calls the module method the message names. The result of a method that returns a value
     * goes to the page's callback when the method takes no callback of its own.
     */
    public Object invoke(InvokeMessage message) {
        if (assembler != null) {
            assembler.getSettingSupervisor().notifyBeforeInvoke(message);
        }
        FusionRuntimeInfo info = runtimeInfo();
        if (info != null) {
            info.recordBridgeCall(message);
        }
        Object result = null;
        kotlin.Pair<Class<?>, Method> target = BridgeModuleController.findModuleMethod(
                String.valueOf(message.getModuleName()), String.valueOf(message.getFunctionName()));
        if (target == null || target.getSecond() == null) {
            message.setErrMsg(target == null ? "module not found" : "method not found");
            if (info != null) {
                info.recordBridgeError(message.getTraceId(), target == null ? "403" : "400");
            }
        } else {
            Method method = target.getSecond();
            Object[] values = message.getArgsArray();
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean hasCallback = false;
            int next = 0;
            for (int i = 0; i < types.length; i++) {
                if (types[i] == CallbackFunction.class) {
                    args[i] = new DefaultCallbackToJS(this, message.getCallbackId(), message.getFunctionName(), info);
                    hasCallback = true;
                } else if (next < values.length) {
                    args[i] = values[next++];
                }
            }
            try {
                Object receiver = null;
                if (!Modifier.isStatic(method.getModifiers())) {
                    IWebView view = webView();
                    receiver = view == null ? null : view.getExportModuleInstance(target.getFirst());
                }
                result = method.invoke(receiver, args);
                if (!hasCallback && result != null && !TextUtils.isEmpty(message.getCallbackId())) {
                    new DefaultCallbackToJS(this, message.getCallbackId(), message.getFunctionName(), info).onCallBack(result);
                }
            } catch (Exception e) {
                FusionLog.logWithTag(TAG, "invoke failed: " + message + " " + e);
                message.setErrMsg(String.valueOf(e.getCause() != null ? e.getCause() : e));
                if (info != null) {
                    info.recordBridgeError(message.getTraceId(), "401");
                }
            }
        }
        if (assembler != null) {
            assembler.getSettingSupervisor().notifyAfterInvoke(message);
        }
        return result;
    }

    /**
     * fusion://callbackNative?callback_id=C&amp;arguments=[..] answers a native call made to the
     * page; the waiting function is removed once called.
     */
    @Override
    public void handleCallback(String url) {
        Uri uri = Uri.parse(url);
        String id = uri.getQueryParameter("callback_id");
        CallbackFunction function = id == null ? null : BridgeModuleController.responseCallbacks().remove(id);
        if (function != null) {
            InvokeMessage message = new InvokeMessage();
            message.setArgs(uri.getQueryParameter("arguments"));
            function.onCallBack(message.getArgsArray());
        }
    }

    @Override
    public void executeScript(String script) {
        loadJavascript(script.startsWith("javascript:") ? script : "javascript:" + script);
    }

    /**
     * moduleName "M", functionName "f" and args ({"a":1}) give
     * javascript:Fusion.invokeJS('M', 'f', [{"a":1}]); null args are dropped.
     */
    @Override
    public void invokeJSMethod(String moduleName, String functionName, Object... args) {
        JSONArray array = new JSONArray();
        if (args != null) {
            for (Object arg : args) {
                if (arg != null) {
                    array.put(arg);
                }
            }
        }
        loadJavascript(String.format("javascript:Fusion.invokeJS('%s', '%s', %s);", moduleName, functionName, array));
    }

    /** Loads a javascript: URL in the page, on the main thread. */
    public void loadJavascript(final String script) {
        final IWebView view = webView();
        if (view == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.loadUrl(script);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    view.loadUrl(script);
                }
            });
        }
    }
}
