/*
 * Exposes native services to Weex JavaScript: phone dialing, a loading indicator, app info,
 * analytics reporting and an in-process event bus. The event bus keeps lists of JS callbacks per
 * event name in mCallbacks. registerEventListener registers the single WeexBroadcastReceiver with
 * LocalBroadcastManager for each new name, fireEvent broadcasts an Intent whose action is that
 * name, and the receiver invokes each stored callback with the payload. All listeners and the
 * receiver registration are dropped when the host activity is destroyed, and analytics calls share
 * one lazily created OmegaTH reporter.
 */
package com.didi.thanos.weex.extend.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.didi.thanos.weex.ThanosPageActivity;
import com.didi.thanos.weex.util.AppUtil;
import com.didi.thanos.weex.util.LogUtil;
import com.didi.thanos.weex.util.ThanosOmegaReporter;
import com.didi.thanos.weex.util.ThanosRecorder;
import com.didichuxing.omega.sdk.analysis.OmegaTH;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXErrorCode;
import com.taobao.weex.common.WXJSExceptionInfo;
import com.taobao.weex.performance.WXInstanceApm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class BridgeModule extends ThanosModule implements IBridgeModule {

    /**
     * Intent extra holding the event name, which is the same string used as the Intent action.
     */
    public static final String EVENT = "event";
    /**
     * Extra key for the JSONObject wrapper built by fireEvent; onReceive reads the payload back
     * from its KEY_DATA_DETAIL entry.
     */
    public static final String KEY_EVENT_DATA = "event_data";
    public static final String KEY_DATA_DETAIL = "data_detail";

    /**
     * Extra carrying the payload as a string; fireEvent still writes it, but onReceive reads only
     * KEY_EVENT_DATA.
     */
    @Deprecated
    public static final String DATA = "data";
    /**
     * Maps an event name to the JS callbacks registered for it. Each list is created holding its
     * first callback, and the keys are the names that unregisterEventListener re-registers on the
     * receiver.
     */
    private Map<String, List<JSCallback>> mCallbacks = new HashMap<>();

    // 事件广播接收器
    private WeexBroadcastReceiver mReceiver = new WeexBroadcastReceiver();

    /**
     * Guards recordCustomPageEnd so the page-end statistic is reported at most once per module
     * instance.
     */
    private boolean isRecordPageEnd;

    /**
     * Created on first use by getOmegaTH.
     */
    private OmegaTH omegaTH;

    /**
     * call phone
     */
    @JSMethod
    public void call(String param, JSCallback callback) {
        try {
            Context context = getContext();
            if (context != null) {
                // The param is taken as the bare number, so 12345 becomes tel:12345. The callback
                // is never invoked, and failures are only printed.
                AppUtil.call(context, "tel:" + param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void clearEventListener() {
        // Unregistering first removes every filter of mReceiver at once, so no broadcast can reach
        // the lists while they are being emptied.
        unregisterBroadcast();
        for (List<JSCallback> list : mCallbacks.values()) {
            if (list != null) {
                list.clear();
            }
        }
        mCallbacks.clear();
    }

    @JSMethod
    public void fireEvent(String param, Object data) {
        try {
            // The event name becomes the Intent action, which is what the IntentFilters added in
            // registerBroadcast match, so only names with a listener are delivered.
            Intent intent = new Intent(param);
            intent.putExtra(EVENT, param);

            JSONObject eventData = new JSONObject();
            // Wrapping data in a JSONObject lets it travel as a Serializable extra; onReceive
            // unwraps it and hands the inner object to the callbacks.
            eventData.put(KEY_DATA_DETAIL, data);
            intent.putExtra(KEY_EVENT_DATA, eventData);

            intent.putExtra(DATA, data == null ? null : data.toString());
            // Delivery stays inside this process, and any exception is swallowed without telling
            // the caller.
            LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
        } catch (Exception e) {
        }

    }


    @JSMethod
    public void getAppInfo(JSCallback callback) {
        // Without a callback there is no way to return the result, so nothing is computed.
        if (callback == null) {
            return;
        }
        try {
            String packageName = AppUtil.getPackageName(getContext());
            Map<String, String> map = new HashMap<>();
            map.put("packageName", packageName);
            org.json.JSONObject jsonObject = new org.json.JSONObject(map);
            // The result is a JSON string with a single packageName entry, and the callback stays
            // alive after the call.
            callback.invokeAndKeepAlive(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏Loading
     */
    @JSMethod
    public void hideHub(JSCallback callback) {
        Context context;
        try {
            context = getContext();
            // Only a ThanosPageActivity host has a loading indicator; other contexts are ignored,
            // and the callback is never invoked.
            if (context instanceof ThanosPageActivity) {
                ((ThanosPageActivity) context).hideLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回事件监听回调，native给页面的回调。
     *
     * @return true：页面消费掉事件，Activity栈不销毁页面；false：页面未消费掉事件，启动Activity栈的默认行为。
     */
    public boolean invokeOnBack() {
        // Back-press listeners are registered through registerEventListener under the name
        // activity_back.
        List<JSCallback> callbackList = mCallbacks.get("activity_back");
        if (callbackList != null && !callbackList.isEmpty()) {
            for (JSCallback callback : callbackList) {
                // No result is read from the callbacks, so having at least one listener is what
                // makes the page consume the back press.
                callback.invokeAndKeepAlive(null);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        // Drops the receiver registration and every callback, so nothing is delivered to a
        // destroyed page.
        clearEventListener();
    }

    @JSMethod
    public void recordCustomPageEnd() {
        //确保只统计一次
        if (!isRecordPageEnd) {
            isRecordPageEnd = true;
            String url = (String) mWXSDKInstance.getContainerInfo().get("thanos_page_url");
            String moduleId = (String) mWXSDKInstance.getContainerInfo().get("thanos_module_id");
            String pageType = (String) mWXSDKInstance.getContainerInfo().get("thanos_page_type");
            // Milliseconds since the instance began rendering. For example, a render start at 1000
            // and a current time of 3500 give t = 2500, and the same value goes to both Omega and
            // the APM stats.
            long t = System.currentTimeMillis() - mWXSDKInstance.mRenderStartTime;

            getOmegaTH().trackEvent("OMGTHPageLoad",
                    ThanosOmegaReporter.pageLoadEnd(url, moduleId, "pageEnd", "success", pageType, t));

            WXInstanceApm wxInstanceApm = mWXSDKInstance.getApmForInstance();
            if (wxInstanceApm != null) {
                wxInstanceApm.addStats("customPageEnd", t);
            }
        }
    }

    /**
     * Creates the reporter once per module; recordCustomPageEnd, trackError and trackEvent all
     * reuse it.
     */
    private OmegaTH getOmegaTH() {
        if (omegaTH == null) {
            omegaTH = ThanosOmegaReporter.getOmegaTH(mWXSDKInstance);
        }
        return omegaTH;
    }


    /**
     * JS外部监听事件方法
     *
     * @param param     event
     */
    @JSMethod
    public void registerEventListener(String param, JSCallback callback) {
        if (TextUtils.isEmpty(param) || callback == null) {
            return;
        }

        // The first listener for a name registers the broadcast filter, and later ones only join
        // the list, so one broadcast fans out to all of them. Adding the same callback twice makes
        // it fire twice.
        if (mCallbacks.get(param) == null) {
            registerBroadcast(param);

            List<JSCallback> callbacks = new ArrayList<>();
            callbacks.add(callback);
            mCallbacks.put(param, callbacks);
        } else {
            mCallbacks.get(param).add(callback);
        }

    }

    /**
     * 上报JSException 给omega
     *
     * @param func          方法名
     * @param exceptionInfo Exception 内容
     */
    @JSMethod
    public void reportJSException(
            String func,
            String exceptionInfo) {
        // Exceptions reported from JS are filed under the native runtime render error code and
        // tagged with this instance's id and bundle URL.
        ThanosOmegaReporter.trackJSError(new WXJSExceptionInfo(mWXSDKInstance.getInstanceId(),
                mWXSDKInstance.getBundleUrl(),
                WXErrorCode.WX_RENDER_ERR_NATIVE_RUNTIME,
                func,
                exceptionInfo,
                null));
    }

    /**
     * 显示Loading
     */
    @JSMethod
    public void showHub(String title, JSCallback callback) {
        Context context;
        try {
            context = getContext();
            if (context instanceof ThanosPageActivity) {
                ((ThanosPageActivity) context).showLoading(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void statisticsPageLoad(String json, JSCallback callbackId) {
        try {
            if (TextUtils.isEmpty(json)) return;

            org.json.JSONObject jsonObj = new org.json.JSONObject(json);
            String url = jsonObj.optString("url");
            String time = jsonObj.optString("loadTime");
            // Both url and loadTime must be non-empty, or the report is dropped silently.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(time)) return;

            ThanosRecorder.reportLoadTimeFromJSBridge(url, time);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void trackError(String param, String code, String message, String module, Map<String, Object> extra) {
        getOmegaTH().trackError(param, code, message, module, extra);
    }

    /**
     * JS外部上报事件方法
     *
     * @param json     param
     * @param callback param
     */
    @JSMethod
    public void trackEvent(String json, JSCallback callback) {
        try {
            // A null or malformed json string throws, and the exception is only printed.
            org.json.JSONObject jsonObj = new org.json.JSONObject(json);
            String event = jsonObj.optString("eventId");
            org.json.JSONObject params = jsonObj.optJSONObject("params");
            Map<String, Object> map = null;
            if (params != null) {
                map = new HashMap<>();
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Every parameter value is flattened to a string:
                    // {"eventId":"e","params":{"n":1}} is sent as event e with n="1". Without
                    // params the map stays null.
                    map.put(key, params.optString(key));
                }
            }

            // An absent or empty eventId sends nothing.
            if (!TextUtils.isEmpty(event)) {
                getOmegaTH().trackEvent(event, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSMethod
    public void unregisterEventListener(String type) {
        if (type != null) {
            // This removes the callbacks and re-registers the receiver for the remaining events
            // only, so this type no longer reaches onReceive.
            mCallbacks.remove(type);
            unregisterBroadcast();
            for (String event : mCallbacks.keySet()) {
                registerBroadcast(event);
            }
        }
    }

    private void registerBroadcast(String event) {
        // Each call adds another single-action IntentFilter to the same mReceiver. Without a
        // context the registration is skipped, although the caller still stores the callback.
        if (!TextUtils.isEmpty(event)
                && mWXSDKInstance != null
                && mWXSDKInstance.getContext() != null) {
            LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).registerReceiver(mReceiver,
                    new IntentFilter(event));
        }
    }

    private void unregisterBroadcast() {
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() != null) {
            // Removes mReceiver for every event it was registered with.
            LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).unregisterReceiver(mReceiver);
        }
    }

    /**
     * One shared receiver serves all event names and dispatches on the Intent action.
     */
    public class WeexBroadcastReceiver extends BroadcastReceiver {
        private WeexBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }

            String event = intent.getAction();
            // Broadcasts for names that have no callbacks are ignored.
            List<JSCallback> callbacks = mCallbacks.get(event);
            if (callbacks == null) {
                return;
            }

            try {
                Object data = null;
                if (intent.getExtras() != null) {
                    // Expects the extras that fireEvent writes; if extras are present but
                    // KEY_EVENT_DATA is not, the resulting exception is logged and no callback
                    // fires.
                    JSONObject eventData = (JSONObject) intent.getExtras().getSerializable(KEY_EVENT_DATA);
                    data = eventData.get(KEY_DATA_DETAIL);
                }

                List<JSCallback> list = mCallbacks.get(event);
                if (list != null) {
                    for (JSCallback jsCallback : list) {
                        // invokeAndKeepAlive lets the same callback receive later broadcasts too.
                        jsCallback.invokeAndKeepAlive(data);
                    }
                }
            } catch (Exception e) {
                LogUtil.log("onReceive", e);
            }
        }
    }

}
