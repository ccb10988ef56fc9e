/*
 * Declares the reporting surface for tracing. Each method takes an integer code or typed values
 * describing one event, such as load timings, exceptions, bundle setup, force updates, blank
 * screens or performance samples, and passes them to whatever implementation is installed. The
 * interface holds no state and defines no default methods, so an implementation must supply every
 * one of them.
 */
package com.didi.dimina.container.service;

import androidx.annotation.Nullable;

import com.didi.dimina.container.DMConfig;
import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.blankscreen.BlankType;
import com.didi.dimina.container.bundle.bean.BundleConfig;

import java.util.Map;

import org.json.JSONObject;

public interface TraceActionService {

    void reportStatus(int firstMpState, int cacheRes, String msg);

    void reportMetrics(int firstmpRecordRecslied, long pkgServerUrl, long pkgFileLength, long pkgUrlCount,
                       long pkgSubContextCount, int pkgLoadCount);

    /**
     * The times are boxed Long values, so callers may pass null where a reading is missing.
     * Implementations must handle that before unboxing.
     */
    void reportTimings(int startPoint, Long startTime, Long endTime, Long duration);

    /**
     * The page argument is marked Nullable, so implementations must accept a call with no page
     * path.
     */
    void reportException(Throwable error, int actionType, @Nullable String page);

    void reportInfo(int first, String pkg, String version, String source);

    void reportOption(int launchMode, String clientId, boolean isDebug, Long debugTimeLimit);

    void reportAction(int pageCount, int index, String appId);

    void reportStep(int stepType);

    void reportTag(int first, String failureRate);

    void reportResult(int first, int i, String appId, String path);

    void reportDuration(int first, String pkgUrlCount, Long pkgUrlConst);

    void reportError(int first, String name, Exception e);
    
    void reportPageError(int firstErrorCode, String errorDetail, String pagepath);

    void reportParams(int first, Map<String, Object> second);

    void reportEvent(int firstErrorCode);

    void reportHint(int pageStatisFirstVisits, String appId, String init_source, String mini_app_type);

    /**
     * Takes the ForceUpdateConfig object itself, together with the download result code and the
     * duration.
     */
    void reportForceUpdate(int forceType, DMConfig.ForceUpdateConfig config, int downResult, long duration);

    void reportSource(int first, String dMConfig, int checkResult, String path);

    void reportJson(int first, JSONObject deviceInfo);
    
    void reportWarning(int first, String warningMessage);

    void reportUpdateDialog(int first, DMConfig.ForceUpdateConfig forceUpdateConfig);
    void reportAppState(int first, String appId);
    
    void reportPerformance(int first, int pageCount, long memoryUsage, long cpuUsage, long fps, long responseTime, String networkInfo, String batteryInfo, String storageInfo);
    
    void reportBlankScreen(int first, String pagepath, int blankType, @BlankType int blankDuration, String recoveryAction, String deviceInfo, String networkStatus, String batteryStatus, String storageStatus);
    
    void reportResource(int first, String pagepath, String resourceType, long loadTime, boolean isSuccess);
    
    /**
     * Unlike most methods here, custom events and map events are keyed by an event type string
     * instead of a leading integer code.
     */
    void reportCustomEvent(String eventType, Map<String, Object> eventData);
    
    void reportMapEvent(String eventType, Map<String, String> eventParams, String pagepath, String errorMessage);
    
    void reportLoadTime(int first, int percent, long duration);
    void reportBundleLoad(int first, long startTime, String encryptInfo);
    
    /**
     * This is the one method that receives the DMMina instance. It also takes four BundleConfig
     * values and the update check results.
     */
    void reportBundleInit(DMMina dmMina, BundleConfig baseBundle, BundleConfig pageBundle, BundleConfig additionalBundle, BundleConfig dependBundle, int changelogResult, String updateCheckResult);
    
    /**
     * This is the only method with no arguments, so anything it acts on must already be held by
     * the implementation.
     */
    void reportFlush();
    void reportTimestamp(int first, long timestamp);
    void reportFlag(int first, String userId, String driverId, boolean orderId);
    void reportInterval(int first, long start, long end);
    void reportNamedInterval(int first, String name, long start, long end, String extra);
    void reportMessage(String message);
    void reportMessageCode(int statusCode, String content);
    void reportDetail(int first, String diAppName, String diAppVersion);
}
