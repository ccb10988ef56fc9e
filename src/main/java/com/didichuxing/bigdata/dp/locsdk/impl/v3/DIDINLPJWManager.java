/*
 * Produces a location for each request by combining the OS GPS fix, the OS network fix and a
 * server-side network lookup. For its first few calls, requestLocation returns a valid GPS fix
 * directly. The call count and the thresholds come from a remote toggle read in the constructor.
 * Otherwise it queues a NetworkLocTask on the worker dispatcher, replacing any pending one. That
 * task does work only between start() and stop(). It may skip the server lookup when the device
 * seems not to have moved, and on failure it falls back to GPS, then the system network fix, then
 * an error. The task and the decision methods share mGpsLocation, mLastLocation and unionRequest,
 * so each run's result shapes the next run's choice.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LocData;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 输出 nlp 混合定位
 */
public class DIDINLPJWManager {
    public static final String TAG = "DIDINLPJWManager ";
    public static String sOverSeasUid;
    /**
     * One id shared by every NetworkLocTask, so removeTask drops whichever task is still queued
     * before a new one is posted.
     */
    public static final int networkTaskId = NetworkLocTask.class.hashCode();

    public Context mContext;
    public boolean mLocServiceRunning = false;
    /**
     * Elapsed-realtime stamp taken each time a task passes the running check.
     */
    public long mLastRunTime = 0;

    /**
     * Defaults here are overwritten in the constructor from loadUnionNetworkParams; this one is
     * the distance limit isStationary compares against distanceBetween.
     */
    public double UNION_NETWORK_PARAM_XY_THRESHOLD = 5.0D;
    public double UNION_NETWORK_PARAM_SPEED_THRESHOLD = 5.0D;
    /**
     * Counts requestLocation calls up to the limit below, including calls that found no GPS fix.
     * With a limit of 5, calls 1 to 5 try GPS first and call 6 onward always queue a task.
     */
    public int mInitialRound = 0;
    public int UNION_NETWORK_PARAM_FROM_SYSTEM_LOC_NUM = 5;

    /**
     * Most recent GPS fix; reloaded by requestLocation, isStationary and the task's run, each
     * overwriting it, null included.
     */
    public DIDILocation mGpsLocation;
    public DIDILocation mSysNlpLocation;
    /**
     * Request sent by the previous network lookup, compared with the next one to tell whether the
     * wifi and cell data are unchanged.
     */
    public LocationServiceRequest unionRequest;
    /**
     * Set only from a server result, never from a fallback, so the stationary test measures
     * against the last server fix.
     */
    public DIDILocation mLastLocation;
    /**
     * Written by setInterval, possibly from another thread, hence volatile.
     */
    public volatile long intervalMode = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();

    /**
     * 构造函数
     *
     * @param context
     */
    public DIDINLPJWManager(Context context) {
        mContext = context;
        // The remote values replace the field defaults; when the toggle is off, the
        // UnionNetworkParams defaults apply.
        ApolloProxy.UnionNetworkParams unionNetworkParams = loadUnionNetworkParams();
        UNION_NETWORK_PARAM_XY_THRESHOLD = unionNetworkParams.xyThreshold;
        UNION_NETWORK_PARAM_SPEED_THRESHOLD = unionNetworkParams.speedThreshold;
        UNION_NETWORK_PARAM_FROM_SYSTEM_LOC_NUM = unionNetworkParams.fromSystemLocNum;
        logDebug("init, UNION_NETWORK_PARAMS=" + unionNetworkParams.toString());
    }

    /**
     * 请求定位，如果成功，则通过callback通知，如果失败，则返回失败
     *
     * @param cb
     */
    public void requestLocation(@NonNull DIDINLPLocationCallback cb) {
        // GPS shortcut during the initial rounds; the callback runs on the caller's thread here,
        // not via the main handler.
        if (mInitialRound < UNION_NETWORK_PARAM_FROM_SYSTEM_LOC_NUM) {
            mInitialRound++;
            mGpsLocation = loadGpsLocation();
            if (mGpsLocation != null) {
                logDebug("initial round " + mInitialRound + " use gps location");
                cb.onLocation(mGpsLocation);
                return;
            }
        }
        // An unavailable worker ends in error 1000, reported synchronously to the caller.
        if (ThreadDispatcher.getWorkerDispatcher().isAvailable()) {
            ThreadDispatcher.getWorkerDispatcher().removeTask(networkTaskId);
            // A task still queued is removed before it runs, so its callback is never invoked;
            // only the latest request gets an answer.
            ThreadDispatcher.getWorkerDispatcher().postTask(networkTaskId, new NetworkLocTask(cb), 5L);
        } else {
            ErrInfo errInfo = new ErrInfo();
            errInfo.setErrNo(1000);
            errInfo.setErrMessage("其他原因引起的定位失败。");
            cb.onError(errInfo);
        }
    }

    /**
     * 获取gps定位信息
     *
     * @return gps定位信息 或 null
     */
    public DIDILocation loadGpsLocation() {
        OSLocationWrapper osLocationWrapper = GpsManager.getInstance().getLastLocation();
        // A GPS fix is used only if it reports itself valid; otherwise callers see null.
        if (osLocationWrapper != null && osLocationWrapper.isValid()) {
            return DIDILocation.loadFromGps(osLocationWrapper, false, 0);
        }
        return null;
    }

    /**
     * 获取从安卓系统API中获取的网络定位结果
     *
     * @return 系统网络定位信息 或 null
     */
    public DIDILocation loadSysNlpLocation() {
        OSLocationWrapper osLocationWrapper = OSNLPManager.getInstance().getLastLocation();
        // Unlike the GPS path, no validity check: any last system network location is converted.
        if (osLocationWrapper != null) {
            DIDILocation location = DIDILocation.loadFromSystemLoc(osLocationWrapper, ETraceSource.nlp, 0);
            return location;
        }
        return null;
    }

    public final ApolloProxy.UnionNetworkParams loadUnionNetworkParams() {
        ApolloProxy.UnionNetworkParams params = new ApolloProxy.UnionNetworkParams();

        IToggle toggle = Apollo.getToggle("locsdk_union_network_params_abroad");
        // When toggle.allow() is false, isValid stays unset and every value keeps its
        // UnionNetworkParams default.
        if (toggle.allow()) {
            params.isValid = true;
            // Each getter keeps the current default when the experiment lacks that key.
            params.xyThreshold = toggle.getExperiment().getDoubleParam("xy_threshold", params.xyThreshold);
            params.speedThreshold = toggle.getExperiment().getDoubleParam("speed_threshold", params.speedThreshold);
            params.fromSystemLocNum = toggle.getExperiment().getIntParam("from_system_loc_num", params.fromSystemLocNum);
        }

        return params;
    }

    public final boolean hasWifiOrCell(LocationServiceRequest request) {
        // True if at least one wifi entry was scanned or the cell data is valid.
        return !request.wifis.isEmpty() || request.cell.isValid();
    }

    public final boolean isStationary() {
        // Side effect: refreshes mGpsLocation, which the task's skip branch then delivers.
        mGpsLocation = loadGpsLocation();
        // Not stationary when there is no GPS fix, no earlier server fix, or the GPS fix is not
        // newer than the server fix.
        if (mGpsLocation == null || mLastLocation == null || mLastLocation.getTime() >= mGpsLocation.getTime()) {
            return false;
        }
        double s = DIDILocation.distanceBetween(mGpsLocation, mLastLocation);
        // For example, with both thresholds at 5, a 3 m move at speed 2 counts as stationary, but
        // a speed of 6 does not.
        return s < UNION_NETWORK_PARAM_XY_THRESHOLD && mGpsLocation.getSpeed() < UNION_NETWORK_PARAM_SPEED_THRESHOLD;
    }

    public final boolean shouldUseNetworkLoc(LocationServiceRequest request) {
        // Without wifi or cell data, the server is asked unless the device is stationary.
        if (!hasWifiOrCell(request)) {
            return !isStationary();
        }
        // With wifi or cell data, the lookup is skipped only if the device is stationary and the
        // request matches the previous one.
        if (isStationary() && DIDINLPUnionManager.isSameRequest(unionRequest, request)) {
            return false;
        }
        return true;
    }

    /**
     * 设置定位间隔
     *
     * @param interval
     */
    public void setInterval(long interval) {
        intervalMode = interval;
    }

    /**
     * Guarded by the instance lock, while run reads the flag without it.
     */
    public synchronized void start() {
        if (!mLocServiceRunning) {
            mLocServiceRunning = true;
        }
    }

    public synchronized void stop() {
        if (mLocServiceRunning) {
            mLocServiceRunning = false;
        }
    }

    public static void logDebug(String msg) {
        msg = TAG + msg;
        LogHelper.d(msg);
        Utils.log(msg);
    }

    public interface DIDINLPLocationCallback {
        /**
         * 定位成功
         *
         * @param location
         */
        void onLocation(DIDILocation location);

        /**
         * 定位失败
         *
         * @param errInfo
         */
        void onError(ErrInfo errInfo);
    }

    /**
     * Inner class: reads and writes the enclosing manager's fields from the worker thread.
     */
    public class NetworkLocTask implements Runnable {
        public DIDINLPLocationCallback callback;


        public NetworkLocTask(DIDINLPLocationCallback cb) {
            callback = cb;
        }

        /**
         * Delivery happens on the main handler; once it has run, callback is null and later notify
         * calls post nothing.
         */
        public final synchronized void notifyLocation(final DIDILocation location) {
            if (callback != null) {
                ThreadDispatcher.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onLocation(location);
                        callback = null;
                    }
                });
            }
        }

        public final synchronized void notifyError(final ErrInfo errInfo) {
            if (callback != null) {
                ThreadDispatcher.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(errInfo);
                        callback = null;
                    }
                });
            }
        }

        @Override
        public void run() {
            Utils.log(TAG + "task run, mLocServiceRunning:" + mLocServiceRunning);
            // A stopped manager drops the run without notifying the callback.
            if (!mLocServiceRunning) {
                return;
            }
            mLastRunTime = SystemClock.elapsedRealtime();

            // The uid is cached in a static field shared by all managers and read again on each
            // run while it is still empty or null.
            if (TextUtils.isEmpty(sOverSeasUid)) {
                sOverSeasUid = getOverSeasUid(mContext);// read overseas uid
                logDebug("init sOverSeasUid:" + sOverSeasUid);
            }

            DIDINLPRequester mNetworkRequester = DIDINLPRequester.create(mContext, 1, true);
            // No requester means no callback either.
            if (mNetworkRequester == null) {
                return;
            }

            // shouldUseNetworkLoc always runs isStationary first, so mGpsLocation here is the fix
            // it just loaded.
            if (!shouldUseNetworkLoc(mNetworkRequester.getRequest()) && mGpsLocation != null) {
                // on specific conditions, skipping requesting network location
                Utils.log(TAG + "use gps directly");
                notifyLocation(mGpsLocation);
                return;
            }

            // attach gps loc, if available, for network location
            mGpsLocation = loadGpsLocation();
            if (mGpsLocation != null) {
                mNetworkRequester.attachGpsLocation(mGpsLocation);
            } else {
                Utils.log(TAG + "no gps info in nlp union request");
            }

            // attach sys nlp loc, if available, for network location
            mSysNlpLocation = loadSysNlpLocation();
            if (mSysNlpLocation != null) {
                mNetworkRequester.attachSysNlpLocation(mSysNlpLocation);
            } else {
                Utils.log(TAG + " no sys nlp info in nlp union request");
            }

            ErrInfo errInfo = new ErrInfo();
            LocData locData = DIDINLPUnionManager.requestNetworkLocation(TAG,
                    mNetworkRequester, errInfo);
            // Stored whether or not the lookup succeeded, for the next isSameRequest comparison.
            unionRequest = mNetworkRequester.getRequest();
            if (locData != null) {
                // Time is adjusted before conversion, so the location and mLastLocation carry the
                // corrected time.
                LocNTPHelper.adjustTime(locData);
                DIDILocation location = DIDILocation.loadFromLocData(locData, null);
                mLastLocation = location;
                notifyLocation(location);
            } else {
                // Fallback order: GPS fix, then system network fix, and only then an error.
                if (mGpsLocation != null) {
                    Utils.log(TAG + " use gps location as backup");
                    notifyLocation(mGpsLocation);
                    return;
                }
                if (mSysNlpLocation != null) {
                    Utils.log(TAG + " use sys nlp location as backup");
                    notifyLocation(mSysNlpLocation);
                    return;
                }
                logDebug(" no location received");

                /* convert err info from general to api specific */
                ErrInfo specificErrInfo = DIDINLPManager.convertErrInfo(mContext, errInfo, mNetworkRequester.getRequest());
                notifyError(specificErrInfo);
            }
        }
    }

    /**
     * Returns "" when the preference is absent or blank or when any exception is thrown; a parsed
     * map without a "uid" key yields null.
     */
    public static String getOverSeasUid(Context context) {
        String overSeasUid = "";
        try {
            SharedPreferences preferences = context.getSharedPreferences("overseas_login", Context.MODE_PRIVATE);
            String overSeasUserInfoJson = preferences.getString("overseas_login_user_info", null);
            // Blank or whitespace-only JSON is skipped, leaving "".
            if (overSeasUserInfoJson != null && !overSeasUserInfoJson.trim().isEmpty()) {
                try {
                    Type mapType = new TypeToken<HashMap<String, String>>() {
                    }.getType();
                    Gson gson = new Gson();
                    Map<String, String> map = gson.fromJson(overSeasUserInfoJson, mapType);
                    overSeasUid = map.get("uid");
                } catch (JsonSyntaxException e) {
                    logDebug("getOverSeasUserInfo, e1:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            logDebug("getOverSeasUserInfo, e2:" + e.getMessage());
        }
        return overSeasUid;
    }
}
