// Stand-in for the trace SDK's Bluetooth monitor (outside code, not on Maven Central): a timed BLE scan through the system's BluetoothLeScanner.
package com.ddtaxi.common.tracesdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("MissingPermission")
public class BluetoothMonitor {
    private static volatile BluetoothMonitor instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, LocInfoProtoBuf.BluetoothInfo.Bluetooth> seen = new LinkedHashMap<>();
    private volatile boolean recording;
    private volatile boolean scanning;
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            onResults(Collections.singletonList(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            onResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            stopScan();
        }
    };

    private final Runnable stopTask = this::stopScan;

    private BluetoothMonitor(Context context) {
        this.context = context;
    }

    public static BluetoothMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothMonitor.class) {
                if (instance == null) {
                    instance = new BluetoothMonitor(context == null ? null : context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** From now on scan results go into the monitor's own record (the trace). */
    public void setBluetoothListener() {
        recording = true;
    }

    public synchronized void startScan() {
        if (scanning || context == null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        scanner = adapter.getBluetoothLeScanner();
        if (scanner == null) {
            return;
        }
        synchronized (seen) {
            seen.clear();
        }
        scanner.startScan(scanCallback);
        scanning = true;
        handler.postDelayed(stopTask, ApolloProxy.getBluetoothParams().scanDurationMs);
    }

    public synchronized void stopScan() {
        if (!scanning) {
            return;
        }
        handler.removeCallbacks(stopTask);
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }

    /** The devices of the current (or last) scan, strongest signal kept per address. */
    public List<LocInfoProtoBuf.BluetoothInfo.Bluetooth> getScannedDevices() {
        synchronized (seen) {
            return new ArrayList<>(seen.values());
        }
    }

    private void onResults(List<ScanResult> results) {
        if (!recording) {
            return;
        }
        synchronized (seen) {
            for (ScanResult r : results) {
                if (r == null || r.getDevice() == null) {
                    continue;
                }
                String mac = r.getDevice().getAddress();
                String name = r.getScanRecord() != null ? r.getScanRecord().getDeviceName() : null;
                LocInfoProtoBuf.BluetoothInfo.Bluetooth b =
                        new LocInfoProtoBuf.BluetoothInfo.Bluetooth(mac, name, r.getRssi(), System.currentTimeMillis());
                LocInfoProtoBuf.BluetoothInfo.Bluetooth old = seen.get(mac);
                if (old == null || old.rssi < b.rssi) {
                    seen.put(mac, b);
                }
            }
        }
    }
}
