/*
 * Lets page script call native Java methods that were registered under module names. export fills
 * a static name-to-namespace map shared by all instances. handleInvokeFromAncientJS parses a JSON
 * call, fills in missing arguments, and sends it through invokeNativeMethod to
 * executeTargetMethod. executeTargetMethod swaps callback indexes for callback objects, then calls
 * a static method directly or an instance method on the module from the web view's cache. Each
 * result and each error comes back as a JSON string with a code.
 */
package com.didi.didipay.web.hybird.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.web.hybird.DidipayWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class DidipayJSBridgeAdapter {
    /**
     * Module name that handleInvokeFromAncientJS always sends calls to; a class must be exported
     * under this name to be reachable from that path.
     */
    public static final String EXPORT_NAME= "didipay_DidiBridgeAdapter";

    private DidipayWebView mWebView;

    /**
     * Static, so registrations apply to every web view and adapter in the process; calls to
     * unregistered names fail until export has run.
     */
    private static final Map<String, DidipayExportNamespace> sNameSpaceMap = new HashMap<>();

    public DidipayJSBridgeAdapter(DidipayWebView view) {
        super();
        mWebView = view;
    }

    /**
     * Exporting the same name again replaces the earlier namespace.
     */
    public static void export(String exportModule, Class moduleClass) {
        DidipayExportNamespace exportNamespace = new DidipayExportNamespace(exportModule, moduleClass);
        sNameSpaceMap.put(exportModule, exportNamespace);
    }

    /**
     * One {module, methods} object per registered namespace; the order follows HashMap iteration
     * and is not fixed.
     */
    public JSONArray getExportModules() {
        Collection<DidipayExportNamespace> exportSpaces = sNameSpaceMap.values();
        JSONArray array = new JSONArray();

        for (DidipayExportNamespace namespace : exportSpaces) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("module", namespace.getExportModuleName());
                jsonObject.put("methods", namespace.getExportMethodNames());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(jsonObject);
        }
        return array;
    }

    public DidipayExportNamespace getExportModule(String name) {
        return sNameSpaceMap.get(name);
    }

    /**
     * Returns null when the module or method is unknown, after logging 403 or 400; the caller then
     * packs null with code 200.
     */
    public Object invokeNativeMethod(String exportModule, String methodName, JSONArray args) {
        Object result = null;

        DidipayExportNamespace bridgeModule = sNameSpaceMap.get(exportModule);
        if (bridgeModule != null) {
            Class baseClass = bridgeModule.getExportClass();
            Method targetMethod = bridgeModule.getTargetMethod(methodName);
            if (targetMethod != null) {
                result = executeTargetMethod(baseClass, targetMethod, args);
            } else {
                DidipayLog.e("invokeNativeMethod err 400 ");
            }
        } else {
            DidipayLog.e("invokeNativeMethod err 403");
        }
        return result;
    }

    public void handleInvokeOfPreviousJS(JSONObject dataJson) {
        if (dataJson != null) {
            final String cmd = dataJson.optString("cmd");
            JSONObject params = dataJson.optJSONObject("params");
            if (params != null && "{}".equals(params.toString())) {
                params = null;
            }
            final String id = dataJson.optString("id");
            final String callback = dataJson.optString("callback", "didi.bridge._callback");
            final JSONArray argsArray = new JSONArray();
            argsArray.put(cmd).put(params).put(callback);
        }
    }

    /**
     * Expects {"method": name, "types": [...], "args": [...]}; an empty input gives code 500
     * without any parsing.
     */
    public String handleInvokeFromAncientJS(String str){
        if (TextUtils.isEmpty(str)) {
            return packReturnResultOfAncientJS(500, "call data empty");
        }
        try {
            JSONObject callMsg = new JSONObject(str);
            String methodName = callMsg.getString("method");
            JSONArray methodTypes = callMsg.getJSONArray("types");
            JSONArray methodParams = callMsg.getJSONArray("args");

            // Padding to three arguments: a one-argument call gets an empty object, then the next
            // check adds callback index 0, so args ["a"] becomes ["a", {}, 0].
            if (methodTypes.length() == 1) {
                methodTypes.put("object");
                methodParams.put(new JSONObject());
            }
            // A two-argument call gets only the trailing callback slot with index 0.
            if (methodTypes.length() == 2) {
                methodTypes.put("function");
                methodParams.put(0);
            }
            // A second argument typed "string" is parsed into a JSONObject, with empty text giving
            // {}; for example "{\"k\":1}" becomes an object holding k=1.
            if (methodTypes.length() >= 2 && methodTypes.optString(1).equals("string")) {
                String params = methodParams.getString(1);
                Object jsonParams;
                if (TextUtils.isEmpty(params)) {
                    jsonParams = new JSONObject();
                } else {
                    jsonParams = new JSONObject(params);
                }
                methodParams.put(1, jsonParams);
            }
            // The call always targets EXPORT_NAME, whatever module the page script had in mind.
            Object resultValue = invokeNativeMethod(EXPORT_NAME ,methodName, methodParams);
            return packReturnResultOfAncientJS(200, resultValue);
        } catch (JSONException | RuntimeException e) {
            Throwable faultException;
            if (e.getCause() != null) {
                faultException = e.getCause();
            } else {
                faultException = e;
            }
            return packReturnResultOfAncientJS(500, "method execute error:" + faultException.getMessage());
        }
    }

    /**
     * Numbers are written bare, null as null, and strings quoted; JSONObjects and all other values
     * are quoted as text, not embedded.
     */
    private String packReturnResultOfAncientJS(int resultCode, Object result){
        String resultValue;
        if (result == null) {
            resultValue = "null";
        } else if (result instanceof Number) {
            resultValue = String.valueOf(result);
        } else if (result instanceof String) {
            resultValue = JSONObject.quote((String) result);
        } else if (result instanceof JSONObject) {
            resultValue = JSONObject.quote(result.toString());
        } else {
            resultValue = JSONObject.quote(result.toString());
        }
        // For example code 200 with result 5 gives {"code": 200, "result": 5}, and result "ok"
        // gives {"code": 200, "result": "ok"}.
        String returnValue = String.format("{\"code\": %d, \"result\": %s}", resultCode, resultValue);
        return returnValue;
    }

    private Object[] getArgsForNative(JSONArray args) {
        Collection<Object> argsCollection = new ArrayList<>();
        try {
            int length = args.length();
            Object argItem;
            for (int i = 0; i < length; i++) {
                argItem = args.get(i);
                // JSON null becomes Java null so reflective parameters receive a real null.
                if (argItem == JSONObject.NULL) {
                    argsCollection.add(null);
                } else {
                    argsCollection.add(argItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return argsCollection.toArray();
    }

    /**
     * Argument positions line up with parameter positions; a count mismatch makes Method.invoke
     * throw, which is rethrown below.
     */
    private Object executeTargetMethod(Class baseClass, Method targetMethod, JSONArray args) {
        Object result = null;
        Object[] argsArray = getArgsForNative(args);
        Class[] types = targetMethod.getParameterTypes();
        for (int i = 0, n = types.length; i < n; i++) {
            Class clazz = types[i];
            if (clazz.isInterface()) {
                if (clazz == DidipayCallbackFunction.class) {
                    // The JSON value at a callback position must be an Integer, for example the 0
                    // added by padding, and it is wrapped as a callback to the page.
                    Integer webIndex = (Integer) argsArray[i];
                    DidipayCallbackFunction func = new DidipayAncientCallbackToJS(mWebView, webIndex);
                    argsArray[i] = func;
                }
            }
        }
        boolean isStaticMethod = Modifier.isStatic(targetMethod.getModifiers());
        try {
            if (isStaticMethod) {
                // For a static method the receiver is ignored, so passing the class is harmless.
                result = targetMethod.invoke(baseClass, argsArray);
            } else {
                // Instance methods run on the web view's cached module instance, which is created
                // on first use.
                Object unit = mWebView.getExportModuleInstance(baseClass);
                result = targetMethod.invoke(unit, argsArray);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An InvocationTargetException is unwrapped so callers see what the target method
            // threw.
            throw new RuntimeException(e instanceof InvocationTargetException ? e.getCause() : e);
        }
        return result;
    }
}
