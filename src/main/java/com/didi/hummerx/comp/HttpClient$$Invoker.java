/*
 * Bridges the JS HttpClient component to HMXHttpClient: the runtime asks this invoker for an
 * instance and then dispatches method calls by name. Each call's args are unpacked by position
 * into a Request and two callbacks and passed to the matching static method.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

/**
 * BaseInvoker 接口烘焙类
 */
public class HttpClient$$Invoker extends BaseInvoker {

    @Override
    protected Object createInstance(JSValue jsThis, Object[] args) {
        return createHttpClient(jsThis, args);
    }

    @Override
    protected Object invoke(Object instance, String methodName, Object[] args) {
        return dispatchMethod((HMXHttpClient) instance, methodName, args);
    }

    @Override
    public String getName() {
        return "HttpClient";
    }

    /**
     * A new HMXHttpClient is made per JS instance; the instance holds no state, since every
     * dispatched method is static.
     */
    protected HMXHttpClient createHttpClient(JSValue jsThis, Object[] args) {
        return new HMXHttpClient();
    }

    /**
     * Always returns null, because the four network methods report only through callbacks; an
     * unknown methodName matches no case and does nothing.
     */
    protected Object dispatchMethod(HMXHttpClient component, String methodName, Object[] args) {
        Object result = null;
        switch (methodName) {
            case "get":
                // args[0] may arrive as a JSON string, which Gson parses into a Request, or as an
                // already converted object, which is cast directly; with no args the request is
                // null, and get reports request has null params.
                HMXHttpClient.Request request = args.length > 0
                        ? (HMXHttpClient.Request) ((args[0] instanceof String && (HMGsonUtil.isJsonObject(((String) args[0])) || HMGsonUtil.isJsonArray(((String) args[0]))))
                            ? HMGsonUtil.fromJson(((String) args[0]), new TypeToken<HMXHttpClient.Request>(){}.getType())
                            : args[0])
                        : null;
                // Missing or null trailing args give null callbacks, which onRespSuccess and
                // onRespFailed skip.
                JSCallback onSuccess = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                JSCallback onFailure = args.length > 2 && args[2] != null ? (JSCallback) args[2] : null;
                HMXHttpClient.get(request, onSuccess, onFailure);
                break;
            case "post":
                // post, download and upload unpack args exactly as get does, reusing the variables
                // declared in the get case.
                request = args.length > 0
                        ? (HMXHttpClient.Request) ((args[0] instanceof String && (HMGsonUtil.isJsonObject(((String) args[0])) || HMGsonUtil.isJsonArray(((String) args[0]))))
                        ? HMGsonUtil.fromJson(((String) args[0]), new TypeToken<HMXHttpClient.Request>(){}.getType())
                        : args[0])
                        : null;
                onSuccess = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                onFailure = args.length > 2 && args[2] != null ? (JSCallback) args[2] : null;
                HMXHttpClient.post(request, onSuccess, onFailure);
                break;
            case "download":
                request = args.length > 0
                        ? (HMXHttpClient.Request) ((args[0] instanceof String && (HMGsonUtil.isJsonObject(((String) args[0])) || HMGsonUtil.isJsonArray(((String) args[0]))))
                        ? HMGsonUtil.fromJson(((String) args[0]), new TypeToken<HMXHttpClient.Request>(){}.getType())
                        : args[0])
                        : null;
                onSuccess = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                onFailure = args.length > 2 && args[2] != null ? (JSCallback) args[2] : null;
                // download alone also takes the invoker's mHummerContext, whose namespace selects
                // the download directory.
                HMXHttpClient.download(this.mHummerContext, request, onSuccess, onFailure);
                break;
            case "upload":
                request = args.length > 0
                        ? (HMXHttpClient.Request) ((args[0] instanceof String && (HMGsonUtil.isJsonObject(((String) args[0])) || HMGsonUtil.isJsonArray(((String) args[0]))))
                        ? HMGsonUtil.fromJson(((String) args[0]), new TypeToken<HMXHttpClient.Request>(){}.getType())
                        : args[0])
                        : null;
                onSuccess = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                onFailure = args.length > 2 && args[2] != null ? (JSCallback) args[2] : null;
                HMXHttpClient.upload(request, onSuccess, onFailure);
                break;
        }
        return result;
    }
}
