// Stand-in for the script engine's (Hummer) context. No JS is executed: the context keeps the
// scripts it is given (by file name) and the invokers registered with it (by component name), and
// takes the native calls the generated component scripts make - invoke(className, objID, method,
// args...) - handing each to the matching $$Invoker. The script's Base constructor calls
// invoke(className, objID, "constructor", args...), which creates the native instance and keeps it
// under objID; "destructor" drops it; static methods pass objID 0. Arguments are taken as the
// script's transArgs leaves them (objects and arrays as JSON strings, numbers as Number, functions
// as JSCallback).
package com.didi.hummer.context;

import android.content.Context;

import com.didi.hummer.HummerSDK;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.engine.base.ICallback;
import com.didi.hummer.meta.ComponentInvokerIndex;
import com.didi.hummer.meta.ComponentJsCodeInfo;
import com.didi.hummer.pool.ObjectPool;
import com.didi.hummer.render.component.view.BaseInvoker;

import java.util.LinkedHashMap;
import java.util.Map;

public class HummerContext {

    public static final String DEFAULT_NAMESPACE = "_HUMMER_SDK_NAMESPACE_DEFAULT_";

    private final Context context;
    private final String namespace;
    private final ObjectPool objectPool = new ObjectPool();
    private final Map<String, BaseInvoker> invokers = new LinkedHashMap<>();
    private final Map<String, String> scripts = new LinkedHashMap<>();
    private final JSContext jsContext = new JSContext();
    private final Map<String, ICallback> functions = new LinkedHashMap<>();
    private JSValue page;

    public HummerContext(Context context) {
        this(context, DEFAULT_NAMESPACE);
    }

    public HummerContext(Context context, String namespace) {
        this.context = context;
        this.namespace = namespace;
        if (HummerSDK.appContext == null && context != null) {
            HummerSDK.init(context);
        }
    }

    /** Registers every invoker and the script of a generated component index. */
    public void registerInvokerIndex(ComponentInvokerIndex index) {
        for (Object invoker : index.getInvokers()) {
            registerInvoker((BaseInvoker) invoker);
        }
        ComponentJsCodeInfo info = index.getJsCodeInfo();
        if (info != null) {
            evaluateJavaScript(info.jsCode, info.fileName);
        }
    }

    /** Registers an invoker under its component name. */
    public void registerInvoker(BaseInvoker invoker) {
        invoker.attach(this, objectPool);
        invokers.put(invoker.getName(), invoker);
    }

    /** Takes a script to evaluate under a file name. It is kept, not run. */
    public Object evaluateJavaScript(String jsCode, String fileName) {
        scripts.put(fileName, jsCode);
        return null;
    }

    /** The native entry the generated scripts call. */
    public Object invoke(String className, long objID, String methodName, Object... params) {
        BaseInvoker invoker = invokers.get(className);
        if (invoker == null) {
            throw new IllegalStateException("no component registered as " + className);
        }
        return invoker.onInvoke(objID, methodName, params == null ? new Object[0] : params);
    }

    /** The Android context components are built with. */
    public Context getContext() {
        return context;
    }

    public String getNamespace() {
        return namespace;
    }

    /** The instance table of this context. */
    public ObjectPool getObjectPool() {
        return objectPool;
    }

    /** The scripts taken so far, by file name. */
    public Map<String, String> getScripts() {
        return scripts;
    }

    /** The global script context. */
    public JSContext getJsContext() {
        return jsContext;
    }

    /** The rendered page's script object; null before a page is rendered. */
    public JSValue getPage() {
        return page;
    }

    public void setPage(JSValue page) {
        this.page = page;
    }

    /** Puts a native function on a script object under a name. */
    public void registerJSFunction(JSValue target, String name, JSCallback function) {
        target.set(name, function);
    }

    /** Puts a native function in the script's global scope under a (dotted) name. */
    public void registerJSFunction(String name, ICallback function) {
        functions.put(name, function);
    }

    /** A script's call of a global native function; null when none has that name. */
    public Object callFunction(String name, Object... args) {
        ICallback function = functions.get(name);
        return function == null ? null : function.call(args);
    }

    /** Ends the context: its functions and page are dropped. */
    public void onDestroy() {
        functions.clear();
        page = null;
    }
}
