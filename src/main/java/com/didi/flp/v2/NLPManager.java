/*
 * Drives periodic network-location requests on a caller-supplied Handler and turns their results
 * into filtered callbacks. start schedules a self-repeating task that sends the latest GPS fix to
 * the NLP model every postIntervalMs. The model's results and status reports are posted back to
 * the same handler, where the best location is picked, checked against the LocBufferManager jump
 * filter, stamped with the result time and handed to the NetLocationListener. Repeated
 * Wi-Fi-closed statuses pause the periodic task and arm a single delayed retry, and the next
 * result restarts it. setHandler must be called before start, or nothing is scheduled.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.Handler;

import com.didi.flp.FLPNlpManager;
import com.didi.flp.data_structure.NetLocation;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.LocBufferManager;
import com.didi.flp.utils.StringUtils;
import com.didi.flp.v2.gps_quality_estimate.GPSQualityEstimator;

import java.util.List;

/**
 * 对NLP 进行一次封装，负责主要负责两件事情
 * 1、每条二十秒对NLP 进行一次定位请求（该规则可配）
 * 2、过滤 jump
 */
class NLPManager extends FLPNlpManager {

    /**
     * Ten minutes in milliseconds, the delay before the one retry request after Wi-Fi is reported
     * closed.
     */
    private static final long NO_WIFI_RETRY_MS = 10 * 60 * 1000L;

    private volatile static NLPManager instance;

    private FLPNlpManager.INLPModel nlpModel;

    /**
     * Latest gps location for network request
     */
    private Location lastLocation = null;

    /**
     * A interval between network location request
     */
    private long postIntervalMs = 20 * 1000L;

    private volatile Handler handler;

    /**
     * requesting tracks whether the repeating request task is scheduled, while mIsRunning tracks
     * start and stop, so the request can be paused while the manager is still running.
     */
    private volatile boolean requesting = false;

    private volatile boolean mIsRunning = false;

    private Runnable requestTask;

    private NetLocationListener locationListener;

    /**
     * Counts Wi-Fi-closed statuses since the last result; it is only touched inside handler tasks,
     * and any result resets it to 0.
     */
    private int wifiClosedCount = 0;

    /**
     * 添加防跳变逻辑
     */
    private LocBufferManager bufferManager;

    public static NLPManager getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a partly
        // built instance.
        if (instance == null) {
            synchronized (NLPManager.class) {
                if (instance == null) {
                    instance = new NLPManager();
                }
            }
        }
        return instance;
    }

    public void setLocationListener(NetLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    private NLPManager() {
        bufferManager = new LocBufferManager();
    }

    void setLastLocation(Location location) {
        if (location != null) {
            this.lastLocation = location;
        }
    }

    boolean isRunning() {
        return mIsRunning;
    }

    void setPostInterval(long postInterval) {
        if (this.postIntervalMs != postInterval) {
            StringUtils.debug("[FLP.NLP]: setPostInterval " + postInterval);
            this.postIntervalMs = postInterval;
        }
    }

    void setHandler(Handler handler) {
        this.handler = handler;
    }

    private FLPNlpManager.NLPResultListener resultListener = new FLPNlpManager.NLPResultListener() {
        @Override
        public void onNLPResult(final long ts, final List<NetLocation> locations) {
            // Results arriving with no handler are dropped; otherwise all state below is changed
            // on the handler's thread.
            if (handler != null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        StringUtils.debug("[FLP.NLP] --> onNLPResult " + ts);
                        wifiClosedCount = 0;
                        // A result arriving after a Wi-Fi pause restarts the periodic task before
                        // the result is dispatched.
                        if (mIsRunning && !requesting) {
                            startRequest();
                        }
                        if (mIsRunning) {
                            dispatchResult(ts, locations);
                        }
                    }
                });
        }

        @Override
        public void onStatusChanged(int status) {
            // status 0: wifi not open
            if (status == 0 && handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first two closed statuses only count. The third and each later one,
                        // with the count held at 2, pause the periodic task and schedule a retry;
                        // for example, statuses 0, 0, 0 give counts 1, then 2, then the pause.
                        if (wifiClosedCount >= 2) {
                            stopRequest();
                            GPSQualityEstimator.getInstance().clear();
                            StringUtils.info("[FLP.NLP] --> Wifi Not Open " + wifiClosedCount);
                            if (handler != null && mIsRunning && !requesting) {
                                handler.postDelayed(retryTask, NO_WIFI_RETRY_MS);
                            }
                        } else {
                            wifiClosedCount++;
                        }
                    }
                });
            }
        }
    };

    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                // Sends one request; if it yields a result, onNLPResult restarts the periodic
                // task.
                requestOnce();
            }
        }
    };

    @Override
    public void setNlpModel(INLPModel model) {
        nlpModel = model;
        if (nlpModel != null) {
            nlpModel.setResultListener(resultListener);
        } else {
            StringUtils.info("[FLP] --> init error : NLP model is null");
        }
    }

    private void requestOnce() {
        if (lastLocation != null) {
            nlpModel.request(System.currentTimeMillis(), lastLocation);
        }
    }

    void start() {
        if (mIsRunning) {
            return;
        }
        StringUtils.debug("[FLP.NLP]: START !");
        mIsRunning = true;
        startRequest();
    }

    private void startRequest() {
        if (requesting) {
            return;
        }
        if (handler != null) {
            // A fresh task is created each time, and requestTask holds it so stopRequest can
            // remove the pending post.
            requestTask = new RegularNetworkLocationRequest();
            requesting = true;
            handler.post(requestTask);
            StringUtils.debug("[FLP.NLP] --> start request with interval" + postIntervalMs);
        }
    }

    private void stopRequest() {
        if (!requesting) {
            return;
        }
        if (handler != null) {
            handler.removeCallbacks(requestTask);
        }
        requesting = false;
        StringUtils.debug("[FLP.NLP] --> stop request with interval" + postIntervalMs);
    }

    void stop() {
        if (!mIsRunning) {
            return;
        }
        mIsRunning = false;
        StringUtils.debug("[FLP.NLP]: STOP !");
        wifiClosedCount = 0;
        bufferManager.clear();
        stopRequest();
        handler.removeCallbacks(retryTask);
    }

    private void dispatchResult(long ts, List<NetLocation> locations) {
        if (locations.size() > 0) {
            NetLocation location = this.selectLocation(locations);
            if (location != null) {
                location.setTimeStamp(ts);

                NetLocationListener listener = this.locationListener;
                if (listener != null) {
                    listener.onNetLocation(location);
                }
            }
        }
    }

    private NetLocation selectLocation(List<NetLocation> locations) {
        NetLocation loc = CoordinateUtils.selectBestLocation(locations);
        // isOutlier returns true for a null pick, so an empty choice is dropped too, and an
        // accepted pick is added to the jump buffer.
        if (bufferManager.isOutlier(loc)) {
            return null;
        }
        return loc;
    }

    private class RegularNetworkLocationRequest implements Runnable {

        @Override
        public void run() {
            if (lastLocation != null && nlpModel != null) {
                nlpModel.request(System.currentTimeMillis(), lastLocation);
                StringUtils.info("[FLP.NLP] --> request is post"
                        + lastLocation.getSpeed()
                        + " , " + lastLocation.getLongitude()
                        + " , " + lastLocation.getLatitude());
            }
            // Reschedules itself whether or not a request was sent, reading postIntervalMs each
            // time, so a new interval applies from the next cycle; the requesting check ends the
            // chain after stopRequest.
            if (mIsRunning && requesting && handler != null) {
                handler.postDelayed(requestTask, postIntervalMs);
            }
        }
    }

    /**
     * 对 NLP 进行的定制封装回调
     */
    public interface NetLocationListener {
        /**
         * Called on the handler's thread, with the location's timestamp replaced by the result's
         * ts.
         */
        void onNetLocation(NetLocation location);
    }
}
