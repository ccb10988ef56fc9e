/*
 * Routes script calls on "KopHttpClient" to four static HMXKopHttpClient methods. Each takes the
 * Hummer context, a Request and two callbacks. The created instance is never used by invoke,
 * because every branch calls a static method.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class KopHttpClient$$Invoker extends BaseInvoker<HMXKopHttpClient> {

    @Override
    public String getName() {
        return "KopHttpClient";
    }

    /**
     * The script value and constructor arguments are ignored.
     */
    @Override
    public HMXKopHttpClient createInstance(JSValue jsValue, Object[] args) {
        return new HMXKopHttpClient();
    }

    @Override
    public Object invoke(HMXKopHttpClient instance, String methodName, Object[] args) {
        // Every case builds its arguments the same way. For arg0, a String holding a JSON object
        // or array is parsed with Gson into a Request, and any other value is cast directly, so a
        // non-JSON string throws ClassCastException. Missing arguments become null, so a call with
        // one argument passes null for both callbacks.
        switch(methodName) {
            case "post":
                HMXKopHttpClient.post(mHummerContext,
                        args.length > 0 ? (args[0] instanceof String && (HMGsonUtil.isJsonObject((String)args[0]) || HMGsonUtil.isJsonArray((String)args[0]))?((com.didi.hummerx.comp.HMXKopHttpClient.Request)HMGsonUtil.fromJson((String)args[0], new TypeToken<com.didi.hummerx.comp.HMXKopHttpClient.Request>(){}.getType())):(com.didi.hummerx.comp.HMXKopHttpClient.Request)args[0]) : null,
                        args.length > 1 ? args[1]!=null?((JSCallback)args[1]):null : null,
                        args.length > 2 ? args[2]!=null?((JSCallback)args[2]):null : null);
                break;
            case "post2":
                HMXKopHttpClient.post2(mHummerContext,
                        args.length > 0 ? (args[0] instanceof String && (HMGsonUtil.isJsonObject((String)args[0]) || HMGsonUtil.isJsonArray((String)args[0]))?((com.didi.hummerx.comp.HMXKopHttpClient.Request)HMGsonUtil.fromJson((String)args[0], new TypeToken<com.didi.hummerx.comp.HMXKopHttpClient.Request>(){}.getType())):(com.didi.hummerx.comp.HMXKopHttpClient.Request)args[0]) : null,
                        args.length > 1 ? args[1]!=null?((JSCallback)args[1]):null : null,
                        args.length > 2 ? args[2]!=null?((JSCallback)args[2]):null : null);
                break;
            case "upload":
                HMXKopHttpClient.upload(mHummerContext,
                        args.length > 0 ? (args[0] instanceof String && (HMGsonUtil.isJsonObject((String)args[0]) || HMGsonUtil.isJsonArray((String)args[0]))?((com.didi.hummerx.comp.HMXKopHttpClient.Request)HMGsonUtil.fromJson((String)args[0], new TypeToken<com.didi.hummerx.comp.HMXKopHttpClient.Request>(){}.getType())):(com.didi.hummerx.comp.HMXKopHttpClient.Request)args[0]) : null,
                        args.length > 1 ? args[1]!=null?((JSCallback)args[1]):null : null,
                        args.length > 2 ? args[2]!=null?((JSCallback)args[2]):null : null);
                break;
            // download uses the same three-argument mapping; calling it with no arguments passes a
            // null request and null callbacks.
            case "download":
                HMXKopHttpClient.download(mHummerContext,
                        args.length > 0 ? (args[0] instanceof String && (HMGsonUtil.isJsonObject((String)args[0]) || HMGsonUtil.isJsonArray((String)args[0]))?((com.didi.hummerx.comp.HMXKopHttpClient.Request)HMGsonUtil.fromJson((String)args[0], new TypeToken<com.didi.hummerx.comp.HMXKopHttpClient.Request>(){}.getType())):(com.didi.hummerx.comp.HMXKopHttpClient.Request)args[0]) : null,
                        args.length > 1 ? args[1]!=null?((JSCallback)args[1]):null : null,
                        args.length > 2 ? args[2]!=null?((JSCallback)args[2]):null : null);
                break;
        }
        // Returns null for every method name, including unknown ones, which fall through the
        // switch without any call.
        return null;
    }
}
