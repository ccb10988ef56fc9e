/*
 * Holds one process-wide configuration object: the UI switches, the request endpoints with extra
 * request parameters, and two optional callback hooks for alarm lifecycle and recording state. The
 * instance is created eagerly when the class loads, so getInstance can be called from anywhere
 * without setup. The constructor fills the UI and request settings with defaults. The two
 * callbacks stay null until their setters are called. The setters swap whole objects, so callers
 * can replace the UI or request settings as a unit.
 */
package com.didi.sdk.safety.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全模块配置，比如UI界面设置，请求参数设置，后台URL等。
 */
public class SafetyConfig {

    /**
     * 紧急报警相关事件回调
     */
    public interface OnAlarmAction {
        void onCreate();
        void onStart();
        void onResume();
        void onPause();
        void onStop();
        void onDestroy();
    }

    public interface RecordStatusChangeCallback {
        void onStartRecord();
        void onStopRecord();
    }

    /**
     * 请求接口参数配置
     */
    public static class RequestConfig {
        // The safety service's host: the "safety.common.url" setting.
        private final String host = System.getProperty("safety.common.url", "https://common.ride.example").replaceAll("/+$", "");
        /**
         * These initializers depend on host, which is assigned first only because it is declared
         * above them; moving host below them would leave it null while the URLs are built.
         */
        public String callAlarmUrl = host + "/safe/emergencyCall";
        public String cancelCallAlarmUrl = host + "/safe/emergencyCall/cancelEmergencyCall";
        public String getAlarmInfoUrl = host + "/safe/getCurEmgInfo";
        public String upgradeEmgCallUrl = host + "/safe/emergencyCall/upgradeEmgCall";
        public String emgCallBackUrl = host + "/safe/alarmCallBack";
        /**
         * A mutable map shared through getRequestConfig, so any caller's additions are seen by
         * every later reader of this config.
         */
        public Map<String, Object> params = new HashMap();
    }

    public static class UIConfig {
        //是否显示报警行程分享的相关界面
        public boolean displayAlarmTravel = true;
    }

    public static SafetyConfig getInstance() {
        return ourInstance;
    }

    /**
     * Static initialization runs when the class loads, so ourInstance exists before getInstance
     * can first return it.
     */
    private static final SafetyConfig ourInstance = new SafetyConfig();

    /**
     * Both settings objects are built here, so their getters return non-null values unless a
     * setter later passes null.
     */
    private SafetyConfig() {
        uiConfig = new UIConfig();
        requestConfig = new RequestConfig();
    }

    private UIConfig uiConfig;
    private RequestConfig requestConfig;
    private OnAlarmAction alarmAction;
    private RecordStatusChangeCallback recordStatusChangeCallback;

    public OnAlarmAction getAlarmAction() {
        return alarmAction;
    }

    public RecordStatusChangeCallback getRecordStatusChangeCallback() {
        return recordStatusChangeCallback;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public UIConfig getUIConfig() {
        return uiConfig;
    }

    public void setAlarmAction(OnAlarmAction alarmAction) {
        this.alarmAction = alarmAction;
    }

    public void setRecordStatusChangeCallback(RecordStatusChangeCallback recordStatusChangeCallback) {
        this.recordStatusChangeCallback = recordStatusChangeCallback;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public void setUIConfig(UIConfig uIConfig) {
        this.uiConfig = uIConfig;
    }
}
