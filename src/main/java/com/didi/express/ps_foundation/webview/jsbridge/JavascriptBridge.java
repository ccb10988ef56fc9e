/*
 * Keeps a per-WebView table that maps command names to native handlers, plus helpers that run
 * JavaScript back in the page. Both constructors set the context and activity and then call init,
 * which builds the table with the default handlers. registerFunction keeps the first handler given
 * for a name. The handler name set through "initConfig" is the page function that handleEvent
 * forwards event JSON to. onGetDataFromJs reads an incoming command and passes it, with a
 * JsCallback, to JsFunctionHandler.
 */
package com.didi.express.ps_foundation.webview.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.didi.express.ps_foundation.webview.BaseWebView;
import com.didi.onekeyshare.util.QQ;
import com.didi.onekeyshare.util.QZone;
import com.didi.onekeyshare.util.Wechat;
import com.didi.onekeyshare.util.WechatMoments;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JavascriptBridge {
    /**
     * Used as the reply function name when an incoming command has no "callback" field.
     */
    public final static String DEFAULT_CALLBACK = "didi.bridge._callback";

    public static Logger LOG = LoggerFactory.getLogger("JavascriptBridge");
    /**
     * Held weakly so the bridge does not keep the view alive; every get() may return null.
     */
    public WeakReference<BaseWebView> webViewRef;
    /**
     * Created by init, which both constructors call, so lookups and registration can assume it is
     * non-null.
     */
    public HashMap<String, Function> functions;
    /**
     * Name of the page-side JavaScript function that receives events; while null or empty,
     * handleEvent drops events.
     */
    public String eventHandler;
    public Context context;

    /**
     * Stays null when the single-argument constructor's view context is not an Activity, and the
     * share handlers then receive null.
     */
    public Activity activity;

    /**
     * Base for a native command: handle returns the JSON result, or null, and enabled starts true
     * until setEnabled changes it.
     */
    public abstract static class Function {
        public JsCallbackWraper callbackWraper;
        public boolean enabled = true;

        public abstract JSONObject handle(JSONObject params);

        /**
         * @deprecated does not has implementation.
         */
        @Deprecated
        public String legacyHandle(JSONObject params) {
            return null;
        }

        /**
         * Does nothing unless a subclass overrides it.
         */
        public void onCallback(JsCallback callback) {
        }

        public JsCallbackWraper getCallbackWraper() {
            return callbackWraper;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public JavascriptBridge(BaseWebView webView) {
        webViewRef = new WeakReference<>(webView);
        context = webView.getContext();
        if (webView.getContext() instanceof Activity) {
            activity = (Activity) webView.getContext();
        }
        // Must run after context, activity and webViewRef are set, because
        // registerDefaultFunctions passes them to the handler constructors.
        init();
    }

    public JavascriptBridge(Activity act,BaseWebView webView) {
        webViewRef = new WeakReference<>(webView);
        context = webView.getContext();
        // The given activity is used as is and may differ from the view's own context.
        activity = act;
        init();
    }

    public static Logger getLogger() {
        return LOG;
    }

    /**
     * Replaces the table with a new one, so calling it again drops custom registrations and leaves
     * only the defaults.
     */
    public final void init() {
        functions = new HashMap<>();
        registerDefaultFunctions();
    }

    public final void registerDefaultFunctions() {
        //Register default functions start
        registerFunction("js_bridge_test", new Function() {
            @Override
            public JSONObject handle(JSONObject params) {
                getLogger().debug("js_bridge_test: " + (params == null ? "null" : params.toString()));
                JSONObject data = new JSONObject();
                try {
                    data.put("test_key", "test_value");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return data;
            }
        });

        registerFunction("initConfig", new Function() {
            @Override
            public JSONObject handle(JSONObject params) {
                // A missing, null or empty "handler" leaves the current event handler unchanged;
                // the command itself returns null.
                String handler = params == null ? null : params.optString("handler", null);
                if (!TextUtils.isEmpty(handler)) {
                    JavascriptBridge.this.setEventHandler(handler);
                }
                return null;
            }
        });

        registerFunction("getSystemInfo", new FuncGetSystemInfo());
        registerFunction("getUserInfo", new FuncGetUserInfo());
        registerFunction("getLocationInfo", new FuncGetLocationInfo(context));
        registerFunction("openNativeWebPage", new FuncOpenNativeWebPage(context));
        registerFunction("openPage", new FuncOpenPage(context,webViewRef.get()));

        // Each share channel is registered under a snake_case and a camelCase name, as two
        // separate instances with the same activity and channel.
        registerFunction("share_weixin_timeline", new FuncShare(activity, WechatMoments.NAME));
        registerFunction("shareWeixinTimeline", new FuncShare(activity, WechatMoments.NAME));
        registerFunction("share_weixin_appmsg", new FuncShare(activity, Wechat.NAME));
        registerFunction("shareWeixinAppmsg", new FuncShare(activity, Wechat.NAME));
        registerFunction("share_qq_appmsg", new FuncShare(activity, QQ.PLATFORM_NAME));
        registerFunction("shareQqAppmsg", new FuncShare(activity, QQ.PLATFORM_NAME));
        registerFunction("share_qzone", new FuncShare(activity, QZone.PLATFORM_NAME));
        registerFunction("shareQzone", new FuncShare(activity, QZone.PLATFORM_NAME));

        registerFunction("share_alipay_friend", new FuncShare(activity, FuncShare.CHANNEL_ALIPAY_FRIENDS));
        registerFunction("shareAlipayFriend", new FuncShare(activity, FuncShare.CHANNEL_ALIPAY_FRIENDS));
        registerFunction("share_alipay_life", new FuncShare(activity, FuncShare.CHANNEL_ALIPAY_TIMELINE));
        registerFunction("shareAlipayLife", new FuncShare(activity, FuncShare.CHANNEL_ALIPAY_TIMELINE));

        //Register default functions end
    }

    public void registerFunction(String funcName, Function func) {
        // The first registration wins; for example, registering "getSystemInfo" again after init
        // is ignored unless unregisterFunction removes it first.
        if (functions.containsKey(funcName)) {
            //Oops, registered already, return directly
            return;
        }
        functions.put(funcName, func);
    }

    /**
     * The param text is pasted in as raw JavaScript: method "foo" with param {"a":1} loads
     * javascript:foo({"a":1}), and a null param gives foo(). Unlike callJavascriptFunc, the call
     * has no try/catch wrapper.
     */
    public void callH5Method(String method, String param) {
        LOG.debug("callH5Method methodName=" + method + ",json=" + param);
        WebView webView = webViewRef.get();
        if (webView != null) {
            String urlStr = null;
            if (param == null) {
                urlStr = "javascript:" + method + "()";
            } else {
                urlStr = "javascript:" + method + "(" + param + ")";
            }
            LOG.debug(urlStr);
            webView.loadUrl(urlStr);
        } else {
            LOG.error("webView is null when callH5Method methodName=" + method + ",json=" + param);
        }
    }

    /**
     * Clear all registered functions
     */
    public void clearFunctions() {
        // Defaults are removed as well, and only init brings them back.
        if (functions != null && functions.size() > 0) {
            functions.clear();
        }
    }

    public void resetEventHandler() {
        // Until "initConfig" sets a new handler, handleEvent returns false.
        setEventHandler(null);
    }

    public void unregisterFunction(String cmd) {
        functions.remove(cmd);
    }

    public Function getFunction(String cmd) {
        // Returns null for an unknown command.
        return functions.get(cmd);
    }

    public static void callJavascriptFunc(WebView webView,String methodName, String params){
        if (webView != null) {
            String urlStr;
            if (TextUtils.isEmpty(params)) {
                // The try/catch swallows any page exception, including an undefined function name;
                // both null and empty params give a call with no arguments.
                urlStr = "javascript: try {" + methodName + "(); } catch(e) {}";
            } else {
                urlStr = "javascript: try {" + methodName + "(" + (params) + "); } catch(e) {}";
            }

            LOG.debug("[BRIDGE JS CODE]\n" + "  " + urlStr);
            webView.loadUrl(urlStr);
        } else {
            LOG.error("webView is null when callJavascriptFunc funcName=" + methodName + ",json=" + params);
        }
    }

    public boolean handleEvent(WebView webView, JSONObject jsonObject) {
        // Reading the field once means the emptiness check and the call use the same value.
        final String eventHandler = this.eventHandler;
        LOG.debug(
                String.format("[BRIDGE EVENT HANDLER]\n  eventname: %s\n  id: %s\n  errno: %s\n  errmsg: %s\n  result: %s",
                jsonObject.optString("eventname"),
                jsonObject.optString("id"),
                jsonObject.optString("errno"),
                jsonObject.optString("errmsg"),
                jsonObject.optString("result"))
        );
        if (TextUtils.isEmpty(eventHandler)) {
            LOG.debug("[BRIDGE EVENT HANDLER] no handler to process!");
            return false;
        }

        // The whole event object, serialized, is passed as the handler's only argument.
        callJavascriptFunc(webView, eventHandler, jsonObject.toString());
        return true;
    }

    public void setEventHandler(String eventHandler) {
        this.eventHandler = eventHandler;
    }

    public static boolean isValidCommand(JSONObject json) {
        if (json == null) return false;
        // Only the presence of the keys is checked, not their values; "params" and "callback" are
        // optional.
        return json.has("cmd") && json.has("id");
    }

    public static void onGetDataFromJs(final WebView webView,JSONObject jsonData) {
        LOG.debug("onGetDataFromJs:" + jsonData.toString());
        // A missing cmd or id becomes an empty string through optString.
        final String cmd = jsonData.optString("cmd");
        final JSONObject params = jsonData.optJSONObject("params");
        final String id = jsonData.optString("id");
        final String callback = jsonData.optString("callback", DEFAULT_CALLBACK);
        // An empty params object is turned into null, so handlers see null both for missing params
        // and for {}; for example, {"cmd":"getSystemInfo","id":"3"} gives params null and callback
        // didi.bridge._callback.
        JsFunctionHandler.handleCall(webView, cmd,
                (params == null || "{}".equals(params.toString())) ? null : params,
                new JsCallback(webView, id, callback));
    }
}
