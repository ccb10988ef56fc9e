/*
 * Builds analytics payloads for a Weex-based page container and sends them through OmegaTH and
 * PTracker: page-load maps, page-enter events, JS errors, performance data and engine-init
 * timings. Per-page reporters are built from the instance's container info, read under the
 * THANOS_MODULE_ID, THANOS_MODULE_VERSION and THANOS_PAGE_URL keys. Engine-init timing needs call
 * order: a begin call stores a start time in a per-thread map under the event name, and the
 * matching end call on the same thread reads it, removes it and reports the elapsed milliseconds.
 */
package com.didi.thanos.weex.util;

import androidx.annotation.NonNull;

import com.didi.crossplatform.track.PTracker;
import com.didi.crossplatform.track.model.TrackConfig;
import com.didi.thanos.weex.model.ThanosBundle;
import com.didichuxing.omega.sdk.analysis.OmegaTH;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.common.WXJSExceptionInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Thanos上报类
 */
public class ThanosOmegaReporter {

    public static final String OMEGA_PAGELOAD = "OMGTHPageLoad";

    public static final String EVENT_BEGIN = "start";

    public static final String EVENT_PAGE_END = "pageEnd";

    public static final String EVENT_END = "end";

    public static final String SDK_INIT_KEY = "sdk_init";

    public static final String JS_SDK_INIT_KEY = "js_sdk_init";

    public static final String UPDATE_CONFIG_INFO_KEY = "update_config_info";

    public static final String DOWNLOAD_BUNDLE_KEY = "download_bundle";

    public static final String COPY_BUNDLE_KEY = "copy_bundle";

    public static final String UNZIP_BUNDLE_KEY = "unzip_bundle";

    public static final String MERGE_INCREMENT_BUNDLE_KEY = "merge_increment_bundle";

    public static final String ROLLBACK_BUNDLE_KEY = "rollback_bundle";

    public static final String REQUEST_UPDATE_KEY = "request_update";

    public static final String SUCCESS = "success";

    public static final String FAILED = "failed";

    /**
     * These container-info keys are read by fetchTracker and getOmegaTH and their values are cast
     * to String, so a non-String value under them throws ClassCastException; an absent key just
     * yields null fields.
     */
    public static final String THANOS_MODULE_ID = "thanos_module_id";

    public static final String THANOS_MODULE_VERSION = "thanos_module_version";

    public static final String THANOS_PAGE_URL = "thanos_page_url";

    public static final String THANOS_PAGE_TYPE = "thanos_page_type";

    public static final String PAGE_TYPE_REMOTE = "remote";

    public static final String PAGE_TYPE_LOCAL = "local";

    /**
     * A new PTracker is built on every call: the module id fills the biz name, channel and module
     * id, the version fills both version fields, and the page URL becomes the sub-channel.
     */
    public static PTracker fetchTracker(@NonNull WXSDKInstance instance) {
        TrackConfig trackConfig = new TrackConfig();
        String moduleId = (String) instance.getContainerInfo().get(THANOS_MODULE_ID);
        String version = (String) instance.getContainerInfo().get(THANOS_MODULE_VERSION);
        String pageUrl = (String) instance.getContainerInfo().get(THANOS_PAGE_URL);
        trackConfig.bizName = moduleId;
        trackConfig.bizChannel = moduleId;
        trackConfig.bizVersion = version;
        trackConfig.engineName = "Thanos";
        trackConfig.engineVersion = "2.2.5.9";
        trackConfig.moduleId = moduleId;
        trackConfig.moduleVersion = version;
        trackConfig.subChannel = pageUrl;
        PTracker tracker = new PTracker(trackConfig);
        return tracker;
    }

    /**
     * 上报Weex错误信息
     */
    public static void trackJSError(WXJSExceptionInfo instance) {
        // A null exception info is dropped without reporting anything.
        if (instance == null) {
            return;
        }
        // If the instance with this id is no longer registered, nothing is reported, because both
        // reporters below need its container info.
        WXSDKInstance sdkInstance = WXSDKManager.getInstance().getSDKInstance(instance.getInstanceId());
        if (sdkInstance == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("bundleUrl", instance.getBundleUrl());
        params.put("errorCode", instance.getErrCode().getErrorCode());
        params.put("functionName", instance.getFunction());
        params.put("sdkVersion", instance.getWeexVersion());
        params.put("jsfmVersion", instance.getJsFrameworkVersion());
        params.put("errorMsg", instance.getException());
        // errorName is a fixed label, not the exception text, which goes under errorMsg.
        String eventName = "thanos_js_exception_info";
        params.put("errorName", eventName);
        // The same error is sent twice: once here as an OmegaTH event with the full parameter map,
        // and once through PTracker with the error code's message, code and the exception text.
        ThanosOmegaReporter.getOmegaTH(sdkInstance).trackEvent("OMGThJsError", params);
        fetchTracker(sdkInstance).trackError(instance.getErrCode().getErrorMsg(), instance.getErrCode().getErrorCode(), instance.getException(), null);
    }

    /**
     * Not cached: each call builds a fresh OmegaTH from the instance's current container info, so
     * later changes to that info are picked up.
     */
    public static OmegaTH getOmegaTH(@NonNull WXSDKInstance instance) {
        return new OmegaTH(
            "2.2.5.9",
            (String) instance.getContainerInfo().get(THANOS_MODULE_ID),
            (String) instance.getContainerInfo().get(THANOS_MODULE_VERSION),
            (String) instance.getContainerInfo().get(THANOS_PAGE_URL)
        );
    }

    /**
     * The caller's map is forwarded unchanged; instance must be non-null since getOmegaTH
     * dereferences it.
     */
    public static void trackPerformance(final WXSDKInstance instance, final Map<String, Object> params) {
        ThanosOmegaReporter.getOmegaTH(instance).trackEvent("OMGTHPerformance", params);
    }

    /**
     * Only builds the map with status "start"; sending it is left to the caller, as with
     * pageLoadEnd.
     */
    public static Map<String, Object> pageLoadStart(String url, String o_mi, String pageType) {
        final Map<String, Object> data = new HashMap<>();
        data.put("moduleCode", o_mi);
        data.put("thanosVersion", "2.2.5.9");
        data.put("status", EVENT_BEGIN);
        data.put("type", pageType);
        data.put("remoteUrl", url);
        return data;
    }

    /**
     * Unlike pageLoadStart, status and result come from the caller, and time is stored as a boxed
     * Long.
     */
    public static Map<String, Object> pageLoadEnd(String url, String o_mi, String status, String result, String pageType,
                                                  long time) {
        final Map<String, Object> data = new HashMap<>();
        data.put("moduleCode", o_mi);
        data.put("thanosVersion", "2.2.5.9");
        data.put("status", status);
        data.put("result", result);
        data.put("type", pageType);
        data.put("time", time);
        data.put("remoteUrl", url);
        return data;
    }

    public static void trackThanosEnter(OmegaTH sOmegaTH, @NonNull String identifier, String pageType,
                                        String bundleType) {
        OmegaTH omegaTH = sOmegaTH;
        // With no reporter given, one is made with empty module id and version and the identifier
        // as its page URL.
        if (omegaTH == null) {
            omegaTH = new OmegaTH("2.2.5.9", "", "", identifier);
        }
        Map<String, Object> params = new HashMap<>();
        params.put("url", identifier);
        params.put("pageType", pageType);
        params.put("message", bundleType);
        omegaTH.trackEvent("OMGTHPageEnter", params);
    }

    public static void trackEngineInitBegin(String eventName, String moduleId, String version) {
        // The start time is stored before sending; a second begin with the same name on the same
        // thread overwrites the earlier start.
        TimeCounter.timeCounter.get().put(eventName, System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>();
        params.put("event", eventName);
        params.put("weexVersion", WXEnvironment.WXSDK_VERSION);
        params.put("o_mi", moduleId);
        params.put("o_mv", version);
        params.put("status", "start");
        OmegaTH.trackEngineInit("2.2.5.9", params);
    }

    public static void trackEngineInitEnd(String eventName, String result, String moduleId, String version) {
        HashMap<String, Long> counter = TimeCounter.timeCounter.get();
        // The lookup only sees starts recorded on the current thread; a begin made on another
        // thread leaves startTime null here.
        Long startTime = counter.get(eventName);
        Map<String, Object> params = new HashMap<>();
        params.put("event", eventName);
        params.put("weexVersion", WXEnvironment.WXSDK_VERSION);
        params.put("result", result);
        params.put("o_mi", moduleId);
        params.put("o_mv", version);
        params.put("status", "end");
        // Without a start time nothing is sent, not even the result. Example: begin at 1000 ms,
        // end at 1250 ms gives time 250, and the entry is removed so a repeated end stays silent.
        if (startTime != null) {
            long endTime = System.currentTimeMillis() - startTime;
            counter.remove(eventName);
            params.put("time", endTime);
            OmegaTH.trackEngineInit("2.2.5.9", params);
        }
    }

    /**
     * Sent once with no timing; bundle must be non-null, and size is reported as passed.
     */
    public static void trackDownloadModuleZip(ThanosBundle bundle, long size) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", "download_module_zip");
        params.put("type", bundle.getIsIncrement());
        params.put("o_mi", bundle.getModuleName());
        params.put("o_mv", bundle.getThanosIdentifier());
        params.put("size", size);
        OmegaTH.trackEngineInit("2.2.5.9", params);
    }

    /**
     * Shares the same per-thread map as the four-argument overload, so the same event name started
     * through either overload overwrites the other's start time.
     */
    public static void trackEngineInitBegin(String eventName) {
        TimeCounter.timeCounter.get().put(eventName, System.currentTimeMillis());
        Map<String, Object> params = new HashMap<>();
        params.put("event", eventName);
        params.put("weexVersion", WXEnvironment.WXSDK_VERSION);
        params.put("status", "start");
        OmegaTH.trackEngineInit("2.2.5.9", params);
    }

    /**
     * Behaves like the four-argument end without the module fields, and likewise sends nothing
     * when no start was recorded on this thread.
     */
    public static void trackEngineInitEnd(String eventName, String result) {
        HashMap<String, Long> counter = TimeCounter.timeCounter.get();
        Long startTime = counter.get(eventName);
        Map<String, Object> params = new HashMap<>();
        params.put("event", eventName);
        params.put("weexVersion", WXEnvironment.WXSDK_VERSION);
        params.put("result", result);
        params.put("status", "end");
        if (startTime != null) {
            long endTime = System.currentTimeMillis() - startTime;
            counter.remove(eventName);
            params.put("time", endTime);
            OmegaTH.trackEngineInit("2.2.5.9", params);
        }
    }

    public static class TimeCounter {

        /**
         * initialValue gives each thread its own empty map on first get(), so get() never returns
         * null; entries stay for the thread's lifetime until an end call removes them.
         */
        public static ThreadLocal<HashMap<String, Long>> timeCounter = new ThreadLocal<HashMap<String, Long>>() {
            @Override
            public HashMap<String, Long> initialValue() {
                return new HashMap<>();
            }
        };
    }

}
