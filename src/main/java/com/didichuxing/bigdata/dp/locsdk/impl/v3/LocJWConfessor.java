/*
 * Runs a self-rescheduling location polling loop on the shared work thread and hands each result
 * to one internal listener, together with an accumulated interval. onListenerChanged starts or
 * stops the loop and forwards the requested interval, and startLoop starts the NLP manager and
 * posts the first round. Each round checks location permission, region and a remotely read union
 * flag. It then either asks DIDINLPJWManager for a location, whose callback reports and
 * reschedules, or reports the last GPS or system NLP fix at once and reschedules. stopLoop drops
 * the pending round and resets the interval state.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.OSLocationWrapper;
import com.didichuxing.bigdata.dp.locsdk.Utils;

public class LocJWConfessor {
    public Context mContext;
    public DIDINLPJWManager mNlpManager;
    public volatile boolean mLoopRunning = false;
    public volatile boolean mHasListener;
    public Runnable mLoopTask;
    // 外部监听
    public LocationUpdateInternalListener mLocListener;
    /**
     * Delay in milliseconds between rounds, used by postDelayed. It starts at the NORMAL mode
     * value and stopLoop puts it back to that value.
     */
    public volatile long mInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
    /**
     * Passed to the listener with each result. It grows by mInterval on each reschedule, wraps
     * back to mInterval once it passes the BATTERY_SAVE value, and is zeroed on stop and on an
     * interval change.
     */
    public volatile long mAccumulatedInterval = 0;
    public boolean mAllowJWNlpUnion;
    public int mReadAllowJWNlpUnionTimes;
    public static final int MAX_ALLOW_READ_TIMES = 3;

    public class RetrieveJWLocationCallbackImpl implements DIDINLPJWManager.DIDINLPLocationCallback {

        @Override
        public void onError(final ErrInfo error) {
            log("onDIDINLPLocationFail:" + error);
            //do notify
            if (mLocListener != null) {
                // On this path run does not schedule, so the rescheduling in these callbacks is
                // what keeps the loop going.
                mLocListener.onLocationError(error, mAccumulatedInterval);
            }
            //do schedule
            scheduleNextLoop();
        }

        @Override
        public void onLocation(DIDILocation loc) {
            log("onDIDINLPLocationSucc:" + loc );
            //do notify
            if (mLocListener != null) {
                mLocListener.onLocationUpdate(loc, mAccumulatedInterval);
            }
            //do schedule
            scheduleNextLoop();
        }
    }

    public class RetriveLocLoopTask implements Runnable {
        private RetriveLocLoopTask() {
        }

        @Override
        public void run() {
            if (!mLoopRunning) {
                return;
            }

            // adjust the interval
            if (mAccumulatedInterval > DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue()) {
                mAccumulatedInterval = mInterval;
            }

            boolean forbid = Utils.isLocationPermissionOff(mContext);
            boolean isInChina = LocationStorage.getInstance().isInChina();
            // an override skips the in-China check
            if (Utils.chinaCheckOverride != null) {
                isInChina = false;
            }
            // The remote flag is read on the first three rounds only. The counter is never reset,
            // not even by stopLoop, so later rounds reuse the last value read for the life of this
            // object.
            if(mReadAllowJWNlpUnionTimes < MAX_ALLOW_READ_TIMES) {
                mReadAllowJWNlpUnionTimes++;
                mAllowJWNlpUnion = ApolloProxy.isJWNlpUnionAllowed();
                log("mReadAllowJWNlpUnionTimes:" + mReadAllowJWNlpUnionTimes + ", mAllowJWNlpUnion:" + mAllowJWNlpUnion);
            }
            Utils.writeLog("LocJWConfessor, task run, PermissionOff:" + forbid
                    + ", isInChina:" + isInChina + ", mAllowJWNlpUnion:" + mAllowJWNlpUnion);
            if (!forbid) {
                if (!isInChina && mAllowJWNlpUnion) {
                    // This request is asynchronous and nothing is scheduled here, so the next
                    // round depends on the callback firing.
                    mNlpManager.requestLocation(new RetrieveJWLocationCallbackImpl());
                } else {
                    //使用系统位置
                    invokeRetrieveSystemLocation(mAccumulatedInterval);
                    // The system path finishes synchronously, so the next round is scheduled right
                    // away.
                    scheduleNextLoop();
                }
            } else {
                // 如果定位权限被禁用了, 要提示下业务方
                if (mLocListener != null) {
                    mLocListener.onLocationError(ErrInfo.buildLocationPermissionError(), mAccumulatedInterval);
                }
                // 然后再schedule
                scheduleNextLoop();
            }
        }
    }

    /**
     * Prefers the last GPS fix and falls back to the last system NLP fix. If both are null, or
     * there is no listener, nothing is reported, not even an error.
     */
    public final void invokeRetrieveSystemLocation(long interval) {
        if (mLocListener == null) {
            Utils.writeLog("LocJWConfessor, retrieveSystemLocation, mLocListener is null");
            return;
        }
        OSLocationWrapper gps = GpsManager.getInstance().getLastGpsLocation();
        String logString = "";
        if (gps == null) {
            gps = OSNLPManager.getInstance().getLastNlpLocation();
            logString = "LocJWConfessor, retrieveSystemLocation, " + "Gps is null";
        } else {
            logString = "LocJWConfessor, retrieveSystemLocation, " + "Gps is ok ";
        }
        if (gps == null) {
            Utils.writeLog(logString + ", nlp is null");
        } else {
            DIDILocation location = DIDILocation.loadFromGps(gps, false, 0);
            // 写入额外的gps卫星数量和信号强度
            location.getExtra().putLong("com.didichuxing.bigdata.dp.locsdk.EXTRA_KEY_RECV_GPS_TICK", SystemClock.elapsedRealtime());
            location.getExtra().putInt("EXTRA_KEY_FIX_LOC_SATELLITE_NUM", GpsManager.getInstance().getFixSatelliteNum());
            location.getExtra().putFloat("EXTRA_KEY_GPS_SIGNAL_LEVEL", GpsManager.getInstance().getGpsSignalLevel());

            long now = System.currentTimeMillis();
            long localTime = location.getLocalTime();
            // A fix counts as effective only if its local time is under 30 s old. For example, a
            // 45 s old fix is still delivered but marked not effective.
            boolean effect = (now - localTime) < 30 * 1000;
            location.setEffective(effect);
            Utils.writeLog(logString + ", do notify:" + location);
            //do notify
            mLocListener.onLocationUpdate(location, interval);
        }
    }
    

    public final synchronized void scheduleNextLoop() {
        if (mLoopRunning) {
            mAccumulatedInterval += mInterval;
            if (mAccumulatedInterval > DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue()) {
                mAccumulatedInterval = mInterval;
            }
            ThreadDispatcher.getWorkThread().postDelayed(mLoopTask, mInterval);
        }
    }

    /**
     * The name is used only for logging. A new listener replaces the previous one.
     */
    public void setListener(String name, LocationUpdateInternalListener listener) {
        log("setOriginalWgs84GpsListener: " + name);
        mLocListener = listener;
    }

    public LocJWConfessor(@NonNull Context context) {
        mContext = context;
        mNlpManager = new DIDINLPJWManager(mContext);
        log("init");
    }

    public final void log(String msg) {
        String logMsg = "LocJWConfessor" + " " + msg;
        LogHelper.d(logMsg);
        Utils.writeLog(logMsg);
    }

    public final long getInterval() {
        return mInterval;
    }    

    /**
     * When the loop is idle, the value is applied at once. When it is running, the change is
     * posted to the work thread so it does not interleave with a round. A round already posted
     * keeps its old delay. The change is dropped if the work thread is dead, or if the loop stops
     * before it runs.
     */
    public final void updateInterval(final long interval) {
        log("setInterval:"+ interval);
        if (!mLoopRunning) {
            mAccumulatedInterval = 0;
            mInterval = interval;
        } else {
            if (ThreadDispatcher.getWorkThread().isAlive()) {
                ThreadDispatcher.getWorkThread().post(new Runnable() {

                    @Override
                    public void run() {
                        if (!mLoopRunning) {
                            return;
                        }
                        mAccumulatedInterval = 0;
                        mInterval = interval;
                    }
                });
            }
        }
    }    
    
    /**
     * The loop is started or stopped before the interval is compared. A starting loop therefore
     * gets the new interval through the posted path. A stopping loop is first reset to NORMAL and
     * then compared against that value.
     */
    public synchronized void onListenerChanged(long maxInterval, boolean hasJWLocListener) {
        log("onListenerChanged:" + maxInterval + ", hasJWLocListener:" + hasJWLocListener);
        mHasListener = hasJWLocListener;
        if(hasJWLocListener) {
            startLoop("onListenerChanged");
        } else {
            stopLoop();
        }
        if (maxInterval != getInterval()) {
            updateInterval(maxInterval);
        }
    }

    public void startLoop(String from) {
        // The from value only labels the log.
        Utils.writeLog("LocJWConfessor start-"+from+", isLoopRunning:" + mLoopRunning + ", ThreadDispatcher.getWorkThread().isAlive():" + ThreadDispatcher.getWorkThread().isAlive());
        if (mLoopRunning) {
            return;
        }
        // If the work thread is dead, the loop silently stays off and a later call has to start
        // it.
        if (!ThreadDispatcher.getWorkThread().isAlive()) {
            return;
        }
        mNlpManager.start();
        mLoopTask = new RetriveLocLoopTask();
        // Set before the post, so a first round that runs at once finds the loop running.
        mLoopRunning = true;
        ThreadDispatcher.getWorkThread().post(mLoopTask);
    }

    public void stopLoop() {
        if (!mLoopRunning) {
            return;
        }
        // The in-flight callback of a round still notifies the listener afterwards, but
        // scheduleNextLoop then sees the loop stopped and posts nothing.
        log("stop");
        mNlpManager.stop();
        if (mLoopTask != null) {
            ThreadDispatcher.getWorkThread().removeCallbacks(mLoopTask);
            mLoopTask = null;
        }
        mAccumulatedInterval = 0;
        mInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
        mLoopRunning = false;
    }
}
