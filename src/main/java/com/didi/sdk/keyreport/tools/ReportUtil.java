/*
 * Sends traffic-event reports and verification-event requests, and keeps process-wide state that
 * limits repeats. tryReport is the entry point: it skips items whose hash code is already
 * recorded, otherwise builds request parameters through NetworkParameter, starts the upload on a
 * background thread and records the hash code. canReport and recordReportedTime form a separate
 * 120-second cooldown per report type that callers check and set themselves; resetEnvironment
 * clears the hash codes but not those times. verificationEventRequest posts through a logging
 * proxy and forwards results to the caller's callback.
 */
package com.didi.sdk.keyreport.tools;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.didi.sdk.keyreport.Constant;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.media.screenshot.ScreenshotHelper;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.VerificationEventParam;
import com.didi.sdk.keyreport.unity.VerificationEventResult;
import com.didi.sdk.keyreport.unity.fromserver.ReportResult;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.HashSet;

public class ReportUtil {
    /**
     * Hash codes of items already passed to tryReport; two items with equal hashCode count as the
     * same report.
     */
    private final static HashSet<Integer> sReportedSet = new HashSet<>();

    private static boolean sFinishFromMoreInfoActivity = false;

    /** Last report time by report type.*/
    private final static HashMap<String, Long> reportStatus = new HashMap<>();

    /**
     * Returns true once more than 120000 ms of elapsedRealtime have passed since the last
     * recordReportedTime for the item's report_type. Example: recorded at 100000 and checked at
     * 200000, the gap of 100000 is not over 120000, so it returns false; checked at 220001 it
     * returns true. With no record the time is 0, so the result then depends on time since boot.
     */
    public static boolean canReport(ReportItem reportItem) {
        long now = SystemClock.elapsedRealtime();
        long reportedTime = getReportedTime(reportItem);
        if (now - reportedTime > 120000L) {
            return true;
        }

        return false;
    }

    /**
     * Returns 0 for a null item, a null showInfo or a report_type with no recorded time.
     */
    private static long getReportedTime(ReportItem reportItem) {
        long reportStatusData = 0;
        if ((reportItem != null) && (reportItem.showInfo != null)) {
            Long time = reportStatus.get(reportItem.showInfo.report_type);
            if (time != null) {
                reportStatusData = time;
            }
        }

        return reportStatusData;
    }

    private static boolean hasBeenReported(ReportItem item){
        return sReportedSet.contains(item.hashCode());
    }

    private static void markAsReported(ReportItem item){
        sReportedSet.add(item.hashCode());
    }

    /**
     * Copies the request's locationx and locationy into the item's MapParameter, creating one when
     * it is absent. A missing key becomes the string "null", because String.valueOf is called on a
     * null Object.
     */
    private static void putLocationForMapRouter(HashMap hashMap, ReportItem reportItem){
        if ((hashMap == null) || (reportItem == null)){
            return;
        }

        Object locationx = hashMap.get("locationx");
        Object locationy = hashMap.get("locationy");
        if (reportItem.mapParameter == null){
            reportItem.mapParameter = new MapParameter(String.valueOf(locationx), String.valueOf(locationy), null, null);
        } else {
            reportItem.mapParameter.latitude = String.valueOf(locationy);
            reportItem.mapParameter.longitude = String.valueOf(locationx);
        }
    }

    /**
     * Uses elapsedRealtime, which does not jump when the wall clock changes. Times are keyed by
     * report_type, so all items of one type share a cooldown.
     */
    public static void recordReportedTime(ReportItem reportItem) {
        if ((reportItem != null) && (reportItem.showInfo != null)) {
            reportStatus.put(reportItem.showInfo.report_type, SystemClock.elapsedRealtime());
        }
    }

    private static void reportImplement(Activity activity, ReportItem reportItem, FixInfo fixKeyInfo, RealTimeInfo realTimeInfo,
            String extraNetwokInfo, RpcService.Callback<ReportResult> callback) {
        // The parameter map is built on the calling thread; only the upload runs on the worker
        // thread started by the overload below.
        HashMap<String, Object> hashMap = NetworkParameter.getReportParameter(activity, reportItem, fixKeyInfo, realTimeInfo);
        // A true result only means the upload thread was started, so the location is stored into
        // the item before any server reply arrives.
        if (reportImplement(activity.getApplication(), reportItem, hashMap, extraNetwokInfo, callback)){
            putLocationForMapRouter(hashMap, reportItem);
            CommonUtil.isDriverClient(fixKeyInfo);
        }
    }

    public static void resetEnvironment() {
        sReportedSet.clear();
        sFinishFromMoreInfoActivity = false;
    }

    /**
     * synchronized on the class so the check, the upload start and the marking happen as one step
     * for concurrent callers. The item is marked after reportImplement returns, whatever its
     * outcome, so it is not sent again until resetEnvironment.
     */
    public static synchronized void tryReport(Activity activity, ReportItem reportItem, FixInfo fixKeyInfo, RealTimeInfo realTimeInfo,
            String extraNetwokInfo, RpcService.Callback<ReportResult> callback){
        if (!hasBeenReported(reportItem)){
            if (Constant.DEBUG_MODE) {
                LogUtils.e("ReportJoey", "Begin report:%s", reportItem);
            } else {
                LogUtils.d("ReportJoey", "Begin report.");
            }

            reportImplement(activity, reportItem, fixKeyInfo, realTimeInfo, extraNetwokInfo, callback);
            markAsReported(reportItem);
        } else {
            LogUtils.e("ReportJoey", "Report abandon.");
        }

    }

    public static void verificationEventRequest(Context context, VerificationEventParam param
            , final RpcService.Callback<VerificationEventResult> callback) {
        // Wraps the caller's callback to log each result; when no callback is given, the outcome
        // is recorded through HttpOmega instead.
        RpcService.Callback networkCallback = new RpcService.Callback<VerificationEventResult>() {
            @Override
            public void onSuccess(VerificationEventResult response) {
                PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "verificationEventRequest success", CommonUtil.getVerificationEventResult(response));
                if (callback != null) {
                    callback.onSuccess(response);
                } else {
                    HttpOmega.trackMapHttpResRetFail("/mapapi/eventapi");
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Fallback text for the log when the exception is null; the null exception itself
                // is still forwarded.
                String message = "exception is empty";
                if (e != null) {
                    message = e.getMessage();
                }
                PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "verificationEventRequest failure", message);

                if (callback != null) {
                    callback.onFailure(e);
                } else {
                    HttpOmega.trackMapHttpResException("/mapapi/eventapi", e);

                }
            }
        };

        RpcServiceFactory factory = new RpcServiceFactory(context);
        RpcServiceVerificationEvent rpcServiceVerificationEvent = factory.newRpcService(RpcServiceVerificationEvent.class, NetworkParameter.serverUrl("https://poi.map.example"));

        // Wrap the service in a logging proxy
        NetworkParameter.ProxyLogService proxyRpcService = new NetworkParameter.ProxyLogService(rpcServiceVerificationEvent);
        // Proxy.newProxyInstance needs the class loader and interfaces of the real service. Every
        // call on the proxy goes through the ProxyLogService handler, which was given the real
        // service.
        ClassLoader loader = rpcServiceVerificationEvent.getClass().getClassLoader();
        Class<?>[] interfaces = rpcServiceVerificationEvent.getClass().getInterfaces();
        RpcServiceVerificationEvent rpcServiceVerificationEventProxy = (RpcServiceVerificationEvent) Proxy.newProxyInstance(loader, interfaces, proxyRpcService);
        PoiBaseLog.info("MapVerifyDialog", "param--" + param.toString());
        rpcServiceVerificationEventProxy.setVerificationEvent(NetworkParameter.getVerificationEventParam(param), null, networkCallback);
    }

    private static boolean reportImplement(final Context context, final ReportItem reportItem, final HashMap<String, Object> hashMapPara,
            final String extraNetwokInfo, final RpcService.Callback<ReportResult> listener) {
        // Returns false without starting anything when the item or its extraInfo is null.
        if (reportItem == null || reportItem.extraInfo == null) {
            LogUtils.e("ReportJoey", "reportImplement with empty parameters.");
            return false;
        }

        final RpcServiceReport rpcService = NetworkParameter.getRpcService(context, "https://poi.map.example/trafficevent");
        // File checks, screenshot compression and the request run on a new thread for each report,
        // off the caller's thread. Results reach the callback on the main thread, as @TargetThread
        // in RpcServiceReport declares.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File compressScreenShotFile = null;
                File compressRecordAudioFile = null;
                File compressGalleryImageFile = null;
                String mScreenShotImagePath = reportItem.extraInfo.mScreenShotImagePath;
                boolean hasScreenShot = ScreenshotHelper.hasScreenShot(reportItem, mScreenShotImagePath);
                boolean hasAudio = CommonUtil.fileExists(reportItem.extraInfo.mRecordAudioPath);
                LogUtils.w("ReportJoey", "Report attachment, hasScreenShot:%b, hasAudio:%b", hasScreenShot, hasAudio);
                // Attachments stay null when absent. The screenshot is used only when
                // ScreenshotHelper finds one, and the audio only when its file exists; the gallery
                // file comes from CommonUtil.getFile for any path.
                if (hasScreenShot) {
                    compressScreenShotFile = CommonUtil.getCompressScreenShotFile(mScreenShotImagePath, 2);
                }
                if (hasAudio) {
                    compressRecordAudioFile = new File(reportItem.extraInfo.mRecordAudioPath);
                }
                compressGalleryImageFile = CommonUtil.getFile(reportItem.extraInfo.mGalleryImagePath);
                // The body parameter for the broadcast name is always sent as an empty string.
                rpcService.reportImplement(hashMapPara, "", compressScreenShotFile, compressGalleryImageFile, compressRecordAudioFile, reportItem.showInfo.speechContent,extraNetwokInfo, listener);
                PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "prams of reportImplement: %s", CommonUtil.getCurrentParam(hashMapPara));
            }
        }).start();

        return true;
    }

}
