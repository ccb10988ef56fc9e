/*
 * Relays locations and order state between the location SDK and a Bluetooth transfer library.
 * Outgoing fixes go through updateLocation, which is throttled to one send per 830 ms on the
 * dispatcher thread. sendToTransfer then filters each fix and sends it as a string map with
 * operator 1. Incoming operator-1 maps are parsed back into a BluetoothLocation, validated and
 * handed to listeners on the dispatcher thread. Order-state changes from BizManager are mapped to
 * integer codes and forwarded. start sets transferManager and context and stop clears them, and
 * tasks read transferManager once and return early when it is null.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;
import android.os.SystemClock;

import com.didichuxing.bigdata.dp.locsdk.ApolloProxy;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.LogHelper;
import com.didichuxing.bigdata.dp.locsdk.Utils;
import com.didichuxing.bigdata.dp.locsdk.biz.BizManager;
import com.didichuxing.bigdata.dp.locsdk.biz.BizState;
import com.didichuxing.bigdata.dp.locsdk.biz.BizStateListener;
import com.didichuxing.foundation.spi.ServiceLoader;
import com.weltetor.loc.transfer.adapter.BTLocTransferManager;
import com.weltetor.loc.transfer.adapter.IBTServiceInfoProvider;
import com.weltetor.loc.transfer.adapter.IBamaiLogInterface;
import com.weltetor.loc.transfer.adapter.ILocService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 封装层-Bluetooth传输管理类
 */
public class BluetoothTransferManager implements ILocService, BizStateListener {

    /**
     * Sender and receiver use the same key names, so both directions depend on them.
     */
    public static final String KEY_LNG = "lng";
    public static final String KEY_LAT = "lat";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_ACCURACY = "accuracy";
    public static final String KEY_BEARING = "bearing";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_ALTITUDE = "altitude";
    public static final String KEY_TIMESTAMP_LOC = "timestamp_loc";
    public static final String KEY_TIMESTAMP_MOBILE = "timestamp_mobile";

    public Context context;

    /**
     * Minimum gap between sends, compared with elapsedRealtime.
     */
    public static final long TRANSFER_INTERVAL_MS = 830;
    /**
     * Both flags are read once when the class initializes and do not change afterwards.
     */
    public static final boolean enabledByApollo = ApolloProxy.getInstance().isBluetoothTransferEnabled();
    public static final boolean enabledAtUserOff = ApolloProxy.getInstance().isBluetoothTransferAtUserOffEnabled();
    /**
     * elapsedRealtime of the last successful send; zero lets the first update through.
     */
    public long lastSentTime = 0;

    /**
     * Loaded once through the service loader; may be null, which onBizStateChanged checks.
     */
    public static final IBTServiceInfoProvider serviceInfoProvider =
            ServiceLoader.load(IBTServiceInfoProvider.class).get();

    public BTLocTransferManager transferManager;

    public interface BluetoothLocationListener {
        void onLocation(BluetoothLocation location);
    }

    public CopyOnWriteArrayList<BluetoothLocationListener> listeners = new CopyOnWriteArrayList<>();

    public static BluetoothTransferManager getInstance() {
        LogHelper.e("[Bluetooth] apollo : START_BLUETOOTH_TRANSFER = " + enabledByApollo, true);
        return InstanceHolder.INSTANCE;
    }

    public static class InstanceHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance. When the flag is off, it
         * is the no-op subclass, whose start never sets transferManager.
         */
        public static final BluetoothTransferManager INSTANCE = enabledByApollo ? new BluetoothTransferManager() : new EmptyBluetoothTransferManagerWrapper();
    }

    @Override
    public void onDataChanged(int operator, Map<String, String> values) {
        LogHelper.d("[Bluetooth] onReceivedDataChanged:" + operator + " " + values.toString());
        // Only operator 1, the code that sendToTransfer uses for locations, is parsed; other codes
        // are only logged.
        if (operator == 1) {
            try {
                final BluetoothLocation location = new BluetoothLocation();
                // A missing or non-numeric value throws here, and the catch below logs it and
                // drops the message.
                location.setLongitude(Float.valueOf(values.get(KEY_LNG)));
                location.setLatitude(Float.valueOf(values.get(KEY_LAT)));
                location.setAccuracy(Float.valueOf(values.get(KEY_ACCURACY)));
                location.setBearing(Float.valueOf(values.get(KEY_BEARING)));
                location.setSpeed(Float.valueOf(values.get(KEY_SPEED)));
                location.setAltitude(Float.valueOf(values.get(KEY_ALTITUDE)));
                location.setTimestampLoc(Long.valueOf(values.get(KEY_TIMESTAMP_LOC)));
                location.setTimestampMobile(Long.valueOf(values.get(KEY_TIMESTAMP_MOBILE)));
                location.setSource(Byte.valueOf(values.get(KEY_SOURCE)));
                // Receive times come from this device's clocks, not from the sender.
                location.setLocalElapsedRealtime(SystemClock.elapsedRealtime());
                location.setLocalTime(System.currentTimeMillis());
                // Rejects latitude or longitude at or below zero, an unknown source, and a bearing
                // outside 0 to 360 inclusive; e.g. 360.0 passes, 360.5 is dropped.
                if (location.getLatitude() <= 0.0f || location.getLongitude() <= 0.0f
                        || !location.isValidSource()
                        || location.getBearing() < 0.0F || location.getBearing() > 360.0F) {
                    LogHelper.e("[Bluetooth] onReceivedDataChanged: location error", true);
                    return;
                }
                ThreadDispatcher.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        for (BluetoothLocationListener listener : listeners) {
                            listener.onLocation(location);
                        }
                    }
                });
            } catch (Exception e) {
                LogHelper.e("[Bluetooth] onReceivedDataChanged exception:" + e.getMessage(), true);
            }
        }
    }

    @Override
    public void onBizStateChanged(final BizState state, String uids, String orderId) {
        // An unmapped state gives Integer.MIN_VALUE, which the posted task drops.
        final int bizCode = toBizCode(state);
        ThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Reading the field once keeps a concurrent stop from nulling it between the check
                // and updateBizState.
                final BTLocTransferManager manager = transferManager;
                if (manager == null || bizCode == Integer.MIN_VALUE) return;
                // With a provider and a context, the state is always forwarded if the recorder
                // service is used, and otherwise only if enabledAtUserOff; if either is missing,
                // the state is forwarded without this check.
                if (serviceInfoProvider != null && context != null) {
                    if (serviceInfoProvider.useDriverRecorderService(context)) {
                        LogHelper.d("useDriverRecorderService: true");
                    } else {
                        LogHelper.d("useDriverRecorderService: false");
                        if (!enabledAtUserOff) {
                            LogHelper.d("START_BLUETOOTH_TRANSFER_AT_USER_OFF:" + enabledAtUserOff);
                            return;
                        }
                    }
                }
                manager.updateBizState(bizCode);
            }
        });
    }

    /**
     * These codes are what updateBizState receives; a null state throws NullPointerException from
     * the switch on the caller's thread.
     */
    public final int toBizCode(BizState state) {
        switch (state) {
            case USER_DRIVER_START_OFF:
                return 0;
            case USER_DRIVER_END_OFF:
                return 1;
            case ORDER_PICKUP:
                return 2;
            case ORDER_WAIT:
                return 3;
            case ORDER_ONTRIP:
                return 4;
            case ORDER_COMPLETE:
                return 5;
            case ORDER_CANCEL:
                return 6;
        }
        return Integer.MIN_VALUE;
    }

    public synchronized void removeLocationListener(BluetoothLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Synchronized so the contains-then-add check cannot let a duplicate in; the copy-on-write
     * list lets dispatch iterate without this lock.
     */
    public synchronized void addLocationListener(BluetoothLocationListener listener) {
        if (!listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Each failed check returns without touching lastSentTime, so the next update can try at once.
     */
    public final void sendToTransfer(DIDILocation location) {
        final BTLocTransferManager manager = transferManager;
        if (manager == null) return;
        if (location == null) return;
        if (!Utils.isValidLocation(location)) return;
        if (location.getCoordinateType() != 1) return;
        byte sourceType = BluetoothLocation.getSourceType(location);
        if (sourceType == BluetoothLocation.SOURCE_UNKNOWN) return;

        HashMap<String, String> locationData = new HashMap<>();
        // Doubles are narrowed to float because the receiving side parses these fields with
        // Float.valueOf.
        locationData.put(KEY_LNG, String.valueOf(Utils.doubleToFloat(location.getLongitude())));
        locationData.put(KEY_LAT, String.valueOf(Utils.doubleToFloat(location.getLatitude())));
        locationData.put(KEY_SOURCE, String.valueOf(sourceType));
        locationData.put(KEY_ACCURACY, String.valueOf(location.getAccuracy()));
        locationData.put(KEY_BEARING, String.valueOf(location.getBearing()));
        locationData.put(KEY_SPEED, String.valueOf(location.getSpeed()));
        locationData.put(KEY_ALTITUDE, String.valueOf(Utils.doubleToFloat(location.getAltitude())));
        locationData.put(KEY_TIMESTAMP_LOC, String.valueOf(location.getTime()));
        locationData.put(KEY_TIMESTAMP_MOBILE, String.valueOf(location.getLocalTime()));

        manager.sendData(1, locationData);
        lastSentTime = SystemClock.elapsedRealtime();
    }

    public void updateLocation(final DIDILocation location) {
        ThreadDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, and skipped updates are dropped, not queued; e.g. a
                // send at 10,000 ms skips an update at 10,500 and sends one at 10,900 (900 > 830).
                if (SystemClock.elapsedRealtime() - lastSentTime > TRANSFER_INTERVAL_MS) {
                    sendToTransfer(location);
                }
            }
        });
    }

    public void start(Context context) {
        this.context = context;

        transferManager = BTLocTransferManager.getInstance();
        // Registering before start lets incoming data reach onDataChanged; the order-state
        // listener is added last, once transferManager is set.
        transferManager.registerLocService(this);
        transferManager.setLogInterface(new IBamaiLogInterface() {
            @Override
            public void logDebug(String s) {
                LogHelper.d(s);
            }

            @Override
            public void log(String s) {
                LogHelper.logBamai(s);
            }
        });

        transferManager.start();

        BizManager.getInstance().addBizStateListener(this);
    }

    /**
     * Requires a prior start, since transferManager is dereferenced here.
     */
    public void stop() {
        BizManager.getInstance().removeBizStateListener(this);
        transferManager.unregisterLocService(this);
        transferManager.stop();
        // A null field makes pending tasks and later sendToTransfer calls return early.
        transferManager = null;
        context = null;
    }


    /**
     * Used when the feature flag is off: listener, update, start and stop do nothing, so
     * transferManager stays null.
     */
    public static class EmptyBluetoothTransferManagerWrapper extends BluetoothTransferManager {

        private EmptyBluetoothTransferManagerWrapper() {
        }

        @Override
        public synchronized void removeLocationListener(BluetoothLocationListener listener) {
        }

        @Override
        public synchronized void addLocationListener(BluetoothLocationListener listener) {
        }

        @Override
        public void updateLocation(DIDILocation location) {
        }

        @Override
        public void start(Context context) {
        }

        @Override
        public void stop() {
        }

    }
}
