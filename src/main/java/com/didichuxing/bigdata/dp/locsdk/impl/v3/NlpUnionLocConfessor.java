/*
 * Runs the same self-rescheduling loop for the union NLP source. Each round asks
 * DIDINLPUnionManager for a location, and its callback notifies mListener with the accumulated
 * interval and schedules the next round. There are no permission or region checks here. Instead,
 * starting is gated by the LocBizManager disable flag and by setForbidden. getCachedLocation
 * exposes the manager's last reported or pending location between rounds.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.spi.LocBizManager;

public class NlpUnionLocConfessor{
    public static final String TAG = "NetUnion: NlpUnionLocConfessor ";
    public Context mContext;
    public DIDINLPUnionManager mNlpUnionManager;
    public volatile boolean mLoopRunning = false;
    public Runnable mLoopTask;

    // 外部监听
    public NlpUnionLocListener mListener;
    public volatile long mInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
    public volatile boolean mHasListener;
    public volatile long mAccumulatedInterval = 0;

    public NlpUnionLocConfessor(Context context) {
        mContext = context;
        mNlpUnionManager = new DIDINLPUnionManager(mContext);
        logDebug(TAG + "init");
    }

    public final void logInfo(String msg) {
        LogHelper.i(msg);
        Utils.writeLog(msg);
    }

    public final void logDebug(String msg) {
        LogHelper.d(msg);
        Utils.writeLog(msg);
    }

    /**
     * Prefers lastReportedLocation over pendingLocation. Returns null when the manager is null or
     * neither location is set.
     */
    public DIDILocation getCachedLocation() {
        DIDILocation loc;
        if (mNlpUnionManager != null) {
            loc = mNlpUnionManager.lastReportedLocation;
            if (loc != null) {
                return loc;
            }
            loc = mNlpUnionManager.pendingLocation;
            if (loc != null) {
                return loc;
            }
        }
        return null;
    }

    public synchronized void onListenerChanged(long maxInterval, boolean hasJWLocListener) {
        logInfo(TAG + "onListenerChanged:" + maxInterval + ", " + hasJWLocListener);
        mHasListener = hasJWLocListener;

        // The disable flag wins over listener presence. mHasListener is still recorded above, so
        // setForbidden(false) can restart the loop later.
        if (LocBizManager.getInstance().isNlpUnionDisabled()) {
            stopLoop();
        } else if (hasJWLocListener) {
            startLoop("onListenerChanged");
        } else {
            stopLoop();
        }

        if (maxInterval != getInterval()) {
            updateInterval(maxInterval);
        }
    }

    /**
     * Unforbidding restarts the loop only while a listener is present. It does not consult the
     * LocBizManager disable flag.
     */
    public void setForbidden(boolean isForbidden) {
        if (isForbidden) {
            stopLoop();
        } else {
            if (mHasListener) {
                startLoop("setForbidNlpUnionLoc");
            }
        }
    }

    public final long getInterval() {
        return mInterval;
    }

    /**
     * Applied directly when the loop is idle. Otherwise it is posted to the work thread and
     * skipped if the loop stops first or the thread is dead.
     */
    public final void updateInterval(final long interval) {
        logInfo(TAG + " setInterval:" + interval);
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

    public void startLoop(String from) {
        Utils.writeLog("NlpUnionLocConfessor, start-" + from + ", isLoopRunning:" + mLoopRunning + ", getWorkThread:" + ThreadDispatcher.getWorkThread().isAlive());
        if (mLoopRunning) {
            return;
        }
        // With the work thread dead, the loop stays off until a later start call succeeds.
        if (!ThreadDispatcher.getWorkThread().isAlive()) {
            return;
        }


        logInfo(TAG + "start:"+from);
        mNlpUnionManager.start();
        mLoopTask = new NlpUnionLocConfessor.RetriveNlpUnionLocLoopTask();
        // Set before the post, so a first round that runs at once finds the loop running.
        mLoopRunning = true;
        ThreadDispatcher.getWorkThread().post(mLoopTask);
    }

    public void stopLoop() {
        if (!mLoopRunning) {
            return;
        }
        logInfo(TAG + "stop");
        // A callback arriving after this still notifies the listener, but it no longer
        // reschedules.
        mNlpUnionManager.stop();
        if (mLoopTask != null) {
            ThreadDispatcher.getWorkThread().removeCallbacks(mLoopTask);
            mLoopTask = null;
        }
        mAccumulatedInterval = 0;
        mInterval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
        mLoopRunning = false;
    }

    public class RetriveNlpUnionLocLoopTask implements Runnable {
        private RetriveNlpUnionLocLoopTask() {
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
            // The request is asynchronous. The next round is posted only from the callback, so a
            // callback that never fires ends the loop.
            mNlpUnionManager.requestLocation(new NlpUnionLocConfessor.RetrieveNlpUnionLocationCallbackImpl());
        }
    }

    public class RetrieveNlpUnionLocationCallbackImpl implements DIDINLPUnionManager.DIDINLPLocationCallback {
        @Override
        public void onLocationError(final ErrInfo error) {
            logInfo(TAG + "onDIDINLPLocationFail:" + error);
            //do notify
            if (mListener != null) {
                mListener.onLocationError(error, mAccumulatedInterval);
            }
            //do schedule
            scheduleNextLoop();
        }

        @Override
        public void onLocationUpdate(DIDILocation loc) {
            logInfo(TAG + "onDIDINLPLocationSucc:" + loc );
            //do notify
            if (mListener != null) {
                mListener.onLocationUpdate(loc, mAccumulatedInterval);
            }
            //do schedule
            scheduleNextLoop();
        }

        public final void scheduleNextLoop() {
            if (mLoopRunning) {
                mAccumulatedInterval += mInterval;
                if (mAccumulatedInterval > DIDILocationUpdateOption.IntervalMode.BATTERY_SAVE.getValue()) {
                    mAccumulatedInterval = mInterval;
                }
                ThreadDispatcher.getWorkThread().postDelayed(mLoopTask, mInterval);
            }
        }
    }

    /**
     * Replaces any previous listener. The callbacks check for null before notifying.
     */
    public void setListener(NlpUnionLocListener listener) {
        mListener = listener;
    }
}
