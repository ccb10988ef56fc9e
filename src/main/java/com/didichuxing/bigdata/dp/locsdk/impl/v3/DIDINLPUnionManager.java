/*
 * Answers location requests either directly from the latest GPS fix or by querying the network
 * location service, and falls back to GPS, then the OS network fix, then an error. The first
 * maxInitialRounds calls to requestLocation return GPS on the caller's thread when a fix exists.
 * Other calls post a NetworkLocTask to the worker thread, replacing any queued one. The task skips
 * the network query when the device looks stationary and, if it had Wi-Fi or cell signals, those
 * signals match lastRequest. Fields such as gpsLocation, lastRequest and lastNetworkLocation are
 * shared between requestLocation, isStationary and the task, and start() must run before any task
 * does work.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.GPSFLPLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.LocData;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.omega.sdk.Omega;

import java.util.List;

public class DIDINLPUnionManager
{
    public static final String PROVIDER_PREFIX = "android_";
    /**
     * Id passed to postTask for every NetworkLocTask; it is derived from the class hash, so all
     * instances share it.
     */
    public final static int NETWORK_TASK_ID = NetworkLocTask.class.hashCode();
    public static final String LOG_PREFIX = "NetUnion: DIDINLPUnionManager ";

    public final OSNLPManager osNlpManager;
    public final GPSFLPUnifier gpsFlpUnifier;
    /**
     * Gate checked at the top of NetworkLocTask.run, which returns at once while this is false;
     * only start() and stop() change it.
     */
    public boolean started = false;
    /**
     * Elapsed-realtime stamp of the last task run that passed the started check.
     */
    public long lastRunTime = 0;
    public NetworkLocTask networkTask = null;

    public Context context;
    /**
     * Written only on the worker thread, through postLastReportedLocation.
     */
    public DIDILocation lastReportedLocation;
    /**
     * Written only on the worker thread, through postPendingLocation.
     */
    public DIDILocation pendingLocation;

    // 假定静止判断的参数
    public DIDILocation lastNetworkLocation;
    /**
     * Latest GPS snapshot, overwritten by requestLocation in initial rounds, by isStationary, and
     * by run before the network request.
     */
    public DIDILocation gpsLocation;
    public DIDILocation sysNlpLocation;
    /**
     * Signals of the previous network request, stored after every attempt whether or not it
     * succeeded, and compared by isSameRequest.
     */
    public LocationServiceRequest lastRequest;
    public double gpsDistanceThreshold = 5; // gps位移超过该阈值则认为位置在变化
    public double speedThreshold = 5; // gps速度小于该阈值则认为可能在静止状态
    // union 初始化默认策略
    public int initialRound = 0; // 初始阶段直接使用gps定位的轮数
    public int maxInitialRounds = 5; // 最大的初始round

    /**
     * Volatile so a value set through setUpdateInterval on one thread is visible to readers on
     * other threads.
     */
    public volatile long updateIntervalMs = DIDILocationUpdateOption.IntervalMode.NORMAL.getInterval();

    /**
     * On the network path both methods run on the callback handler's thread; in initial rounds
     * onLocationUpdate runs on the thread that called requestLocation.
     */
    public interface DIDINLPLocationCallback
    {
        void onLocationUpdate(DIDILocation location);

        void onLocationError(ErrInfo error);
    }

    public DIDINLPUnionManager(Context context)
    {
        this.context = context;
        osNlpManager = OSNLPManager.getInstance();
        gpsFlpUnifier = GPSFLPUnifier.getInstance();

        // Remote parameters replace the field defaults for the distance threshold, the speed
        // threshold and the number of initial rounds.
        ApolloProxy.UnionNetworkParams unionNetworkParams = ApolloProxy.getInstance().getUnionNetworkParams();
        gpsDistanceThreshold = unionNetworkParams.distanceThreshold;
        speedThreshold = unionNetworkParams.speedThreshold;
        maxInitialRounds = unionNetworkParams.initialRounds;
        logMessage("DIDINLPUnionManager UNION_NETWORK_PARAMS=" + unionNetworkParams.toString());
    }

    /**
     * A null callback is ignored. Example with maxInitialRounds 5: calls 1 to 5 each use up a
     * round even when no GPS fix exists, and in that case they fall through to the network path.
     * From call 6 onward every request goes to the worker. If the worker thread is not alive, the
     * callback is never called.
     */
    public void requestLocation(DIDINLPLocationCallback callback)
    {
        if (callback == null)
        {
            return;
        }

        // initial round 直接使用GPS定位
        if (initialRound < maxInitialRounds)
        {
            initialRound++;
            gpsLocation = getGpsLocationNow();
            if (gpsLocation != null)
            {
                logMessage(LOG_PREFIX + "initial round " + String.valueOf(initialRound)
                        + " use gps location");

                callback.onLocationUpdate(gpsLocation);
                return;
            }
        }
        if (ThreadDispatcher.getWorker().isAlive())
        {
            // Removing the earlier task means its callback gets no answer if the task had not yet
            // run, so only the newest request is served.
            if (networkTask != null)
            {
                ThreadDispatcher.getWorker().removeTask(networkTask);
            }
            networkTask = new NetworkLocTask(callback);
            ThreadDispatcher.getWorker().postTask(NETWORK_TASK_ID, networkTask, 5);
        }
    }

    /**
     * Returns null while the GPS/FLP unifier has no last fix.
     */
    public DIDILocation getGpsLocationNow()
    {
        DIDILocation gpsLocation = null;

        GPSFLPLocationWrapper gpsLocWrapper = gpsFlpUnifier.getLastLocationWrapper();
        if (gpsLocWrapper != null)
        {
            gpsLocation = DIDILocation.cloneFrom(gpsLocWrapper.getLocation());
        }
        return gpsLocation;
    }

    /**
     * Returns null when the OS network provider has no last fix. Otherwise it converts the fix and
     * tags it with the nlp trace source.
     */
    public DIDILocation getSysNlpLocationNow()
    {
        DIDILocation sysNlpLocation = null;

        OSLocationWrapper osLocWrapper = osNlpManager.getLastLocation();
        if (osLocWrapper != null)
        {
            sysNlpLocation = DIDILocation.loadFromSystemLoc(osLocWrapper, ETraceSource.nlp, 1);
        }

        return sysNlpLocation;
    }

    /**
     * Returns true only when a GPS fix newer than the last network fix lies within
     * gpsDistanceThreshold metres of it and is moving slower than speedThreshold. Example with
     * both thresholds at 5: a fix 3 m away at 1.2 m/s gives true, and a fix 8 m away gives false.
     * The method returns false until a network fix exists. It also refreshes the gpsLocation
     * field, and run relies on that.
     */
    public final boolean isStationary()
    {
        gpsLocation = getGpsLocationNow();
        if (gpsLocation != null && lastNetworkLocation != null
                && lastNetworkLocation.getTime() < gpsLocation.getTime())
        {
            double dist = DIDILocation.distanceBetween(gpsLocation, lastNetworkLocation);
            if (dist < gpsDistanceThreshold)
            {
                float gpsSpeed = gpsLocation.getSpeed();
                if (gpsSpeed < speedThreshold)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Signals exist when the Wi-Fi list is non-empty or the serving cell is valid.
     */
    public final boolean hasSignals(LocationServiceRequest request)
    {
        return !request.wifis.isEmpty() || request.cell.isValid();
    }

    /**
     * 需要网络定位的判断方法： ==>满足以下任一条件即可<== 1. 有signals，上次没有请求 2. 有signals，静止判断时认为在移动 3. 无signals，静止判断时认为在移动 （但无法请求网络定位）
     */
    public final boolean shouldRequestNetwork(LocationServiceRequest request)
    {
        boolean requestNetwork = true;
        if (hasSignals(request))
        {
            // With signals, the network is skipped only when the device is stationary and the
            // signals are unchanged. Without signals, it is skipped whenever the device is
            // stationary. Both branches call isStationary, so gpsLocation is always fresh
            // afterwards.
            requestNetwork = !isStationary() || !isSameRequest(lastRequest, request);
        }
        else
        {
            requestNetwork = !isStationary();
        }
        return requestNetwork;
    }

    /**
     * Matching ignores order. Wi-Fi entries match by MAC and exact level, the serving cell by its
     * four ids, and neighbour cells by lac and cid only. Example: the same MACs with one level at
     * -60 before and -61 now gives false. A null previous request always counts as different.
     */
    public static boolean isSameRequest(@Nullable LocationServiceRequest lastRequest, @NonNull LocationServiceRequest curRequest)
    {
        if(lastRequest == null)
        {
            return false;
        }

        if(curRequest.wifis.size() != lastRequest.wifis.size())
        {
            return false;
        }
        for (LocDataDef.LocWifiInfo wifi : curRequest.wifis)
        {
            boolean wifiValid = false;
            for (LocDataDef.LocWifiInfo lastWifi : lastRequest.wifis)
            {
                if (wifi.mac.equals(lastWifi.mac))
                {
                    if(wifi.level != lastWifi.level)
                    {
                        return false;
                    }
                    wifiValid = true;
                }
            }
            if(!wifiValid)
            {
                return false;
            }
        }

        if(curRequest.cell.mcc != lastRequest.cell.mcc
                || curRequest.cell.mnc_sid != lastRequest.cell.mnc_sid
                || curRequest.cell.lac_nid != lastRequest.cell.lac_nid
                || curRequest.cell.cellid_bsid != lastRequest.cell.cellid_bsid)
        {
            return false;
        }

        if(curRequest.cell.neighcells.size() != lastRequest.cell.neighcells.size())
        {
            return false;
        }
        for (neigh_cell_t neighCell : curRequest.cell.neighcells)
        {
            boolean neighCellValid = false;
            for (neigh_cell_t lastNeighCell : lastRequest.cell.neighcells)
            {
                if(neighCell.lac == lastNeighCell.lac && neighCell.cid == lastNeighCell.cid)
                {
                    neighCellValid = true;
                }
            }

            if(!neighCellValid)
            {
                return false;
            }
        }

        return true;
    }

    public void setUpdateInterval(long intervalMs)
    {
        updateIntervalMs = intervalMs;
    }

    private static void logNetUnion(String msg){
        logMessage(LOG_PREFIX+msg);
    }

    /**
     * Sends each message to both the debug log and the file log.
     */
    public static void logMessage(@Nullable String msg)
    {
        LogHelper.d(msg);
        Utils.writeLog(msg);
    }

    /**
     * Inner class, so it reads and writes the enclosing manager's shared fields directly.
     */
    public class NetworkLocTask implements Runnable
    {

        public DIDINLPLocationCallback callback;

        public NetworkLocTask(DIDINLPLocationCallback callback)
        {
            this.callback = callback;
        }

        /**
         * Delivery happens on the callback handler's thread. The callback is cleared after the
         * call, so notifications arriving after delivery find null and are dropped.
         */
        public final synchronized void notifyLocation(final DIDILocation location)
        {
            if (callback != null)
            {
                ThreadDispatcher.getCallbackHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onLocationUpdate(location);
                        callback = null;
                    }
                });

            }
        }

        public final synchronized void notifyError(final ErrInfo error)
        {
            if (callback != null)
            {
                ThreadDispatcher.getCallbackHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onLocationError(error);
                        callback = null;
                    }
                });

            }
        }

        @Override
        public void run()
        {
            if (!started)
            {
                return;
            }
            long nowElapsed = SystemClock.elapsedRealtime();
            lastRunTime = nowElapsed;
            // A null requester ends the run without calling the callback.
            DIDINLPRequester requester = DIDINLPRequester.create(context,1);
            if (requester == null)
            {
                return;
            }

            boolean isNeedNetwork = shouldRequestNetwork(requester.getRequest());
            // Here gpsLocation was just refreshed by isStationary inside shouldRequestNetwork, so
            // the fix returned is current.
            if(!isNeedNetwork && gpsLocation != null)
            {
                Utils.writeLog(LOG_PREFIX+"use gps directly");

                notifyLocation(gpsLocation);
                return;
            }

            gpsLocation = getGpsLocationNow();
            if (gpsLocation != null)
            {
                // The GPS fix and, below, the OS network fix are attached to the request; each is
                // left out and logged when it is missing.
                requester.setGpsLocation(gpsLocation);
            }
            else
            {
                Utils.writeLog(LOG_PREFIX+" no gps info in nlp union request");
            }

            sysNlpLocation = getSysNlpLocationNow();
            if(sysNlpLocation != null)
            {
                requester.setSysNlpLocation(sysNlpLocation);
            }
            else
            {
                Utils.writeLog(LOG_PREFIX+" no sys nlp info in nlp union request");
            }

            ErrInfo err = new ErrInfo();
            LocData loc = requestNetworkLocation(LOG_PREFIX, requester,err);
            // Stored after the attempt even on failure, so the next stationarity check compares
            // signals against this request.
            lastRequest = requester.getRequest();

            // 获取到了网络位置
            if (loc != null)
            {
                LocNTPHelper.correctTime(loc);
                DIDILocation location = DIDILocation.loadFromLocData(loc, null);
                // Only a successful network fix updates lastNetworkLocation, which is the
                // reference point for isStationary.
                lastNetworkLocation = location;
                notifyLocation(location);
                return;
            }

            // 获取不到网络位置兜底策略：
            // gps定位
            if(gpsLocation != null)
            {
                Utils.writeLog(LOG_PREFIX+" use gps location as backup");

                notifyLocation(gpsLocation);
                return;
            }

            // 系统nlp定位
            if(sysNlpLocation != null)
            {
                Utils.writeLog(LOG_PREFIX+" use sys nlp location as backup");

                notifyLocation(sysNlpLocation);
                return;
            }


            logNetUnion(" no location received");

            // The error is built from err, which sendRequest filled in, together with the request
            // that failed.
            ErrInfo error = DIDINLPManager.buildErrInfo(context,err,requester.getRequest());
            notifyError(error);


        }
    }

    /**
     * Returns null unless the response is non-null, has ret_code 0 and lists at least one
     * location, and only the first location is used. Both time fields get the wall-clock time
     * taken before sending, and the elapsed field gets the elapsed time, so they reflect when the
     * request started.
     */
    public static LocData requestNetworkLocation(String logPrefix, @NonNull DIDINLPRequester requester, @NonNull ErrInfo errInfo)
    {
        LocData loc = null;
        long tick = System.currentTimeMillis();
        long elapsedTick = SystemClock.elapsedRealtime();

        logMessage(logPrefix + "req:\n" + requester.getRequest().toLogString());
        LocationServiceResponse response = requester.sendRequest(errInfo);
        if (response != null && response.ret_code == 0 && response.locations != null && !response.locations.isEmpty())
        {
            logMessage(logPrefix + "response\n" + response.toLogString());

            location_info_t loc_info = response.locations.get(0);
            String realProvider;
            // The provider must start with the prefix. Example: "android_didi_lte" becomes
            // "didi_lte" and then "didi_cell" with the cell source, while "didi_wifi" without the
            // prefix becomes "" and falls to the default branch, which returns null.
            if (loc_info.loc_provider.indexOf(PROVIDER_PREFIX) == 0)
            {
                realProvider = loc_info.loc_provider.substring(PROVIDER_PREFIX.length());
            }
            else
            {
                realProvider = "";
            }

            String type;
            switch (realProvider)
            {
                case "didi_cell":
                case "didi_lte":
                case "didi_nr":
                    realProvider = "didi_cell";
                    type = DIDILocation.SOURCE_NLP_CELL;
                    break;
                case "didi_wifi":
                    realProvider = "didi_wifi";
                    type = DIDILocation.SOURCE_NLP_WIFI;
                    break;
                case "gps":
                    realProvider = "gps";
                    type = DIDILocation.SOURCE_GPS;
                    break;
                case "nlp":
                    realProvider = "nlp_network";
                    type = DIDILocation.SOURCE_OS_NLP;
                    break;
                default:
                    LogHelper.d(logPrefix  + "response invalid provider: " + realProvider);

                    return null;
            }

            loc = new LocData(loc_info.lon_gcj, loc_info.lat_gcj, loc_info.accuracy,
                    loc_info.confidence, loc_info.spd, tick, tick, elapsedTick, type,
                    response.getType(), realProvider, loc_info.dir,
                    loc_info.satellite_num,
                    loc_info.re_type);
            Utils.writeLog(logPrefix+ " response: " + loc.toLogString());
        }
        else
        {
            if(response != null)
            {
                logMessage(logPrefix+"req failed："+response.toLogString());
            }
            else
            {
                logMessage(logPrefix+"req failed：response is null");
            }
            // The failure event is tracked only for a non-zero ret_code, not for a null response.
            if (response != null && response.ret_code != 0)
            {
                Omega.trackEvent("locate_fail");
            }
        }
        return loc;
    }

    /**
     * Both start and stop are synchronized on the manager, and calling either one twice has no
     * further effect.
     */
    public synchronized void start()
    {
        if (!started)
        {
            started = true;
        }
    }

    public synchronized void stop()
    {
        if (started)
        {
            started = false;
        }
    }

    /**
     * The assignment runs on the worker thread, so it is ordered with the tasks that thread
     * executes.
     */
    public void postPendingLocation(final DIDILocation location)
    {
        ThreadDispatcher.getWorker().post(new Runnable()
        {
            @Override
            public void run()
            {
                pendingLocation = location;
            }
        });
    }

    public void postLastReportedLocation(final DIDILocation location)
    {
        ThreadDispatcher.getWorker().post(new Runnable()
        {
            @Override
            public void run()
            {
                lastReportedLocation = location;
            }
        });
    }
}
