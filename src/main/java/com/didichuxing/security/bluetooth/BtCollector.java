/*
 * Gathers Bluetooth facts into one BtResult and delivers it through the callback on the main
 * thread. Adapter state, bonded devices and GATT-connected devices are read at once; then a
 * receiver collects ACTION_FOUND devices during a classic discovery. A finish runnable posted
 * SCAN_MS later, or at once when discovery did not start, unregisters the receiver, cancels
 * discovery and calls back. Reads sit in catch-all blocks, so a read the app is not allowed leaves
 * its part empty.
 */
package com.didichuxing.security.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Collects the Bluetooth devices around: the bonded ones, the connected ones and those a classic
 * discovery finds within {@link #SCAN_MS} (or until count are found), then answers once on the
 * main thread. What the app may not read (no adapter, no permission) stays empty.
 */
public class BtCollector {

    public static final long SCAN_MS = 5000;

    public static void collect(Context context, final BtParam param, final BtCallback callback) {
        final Context app = context.getApplicationContext();
        final BtResult result = new BtResult();
        // Both the no-adapter answer and the finish runnable are posted to this handler, so the
        // callback runs on the main thread on either path.
        final Handler main = new Handler(Looper.getMainLooper());
        final BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        result.btextra.supported = adapter != null;
        if (adapter == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
            return;
        }
        try {
            result.btextra.enabled = adapter.isEnabled();
            result.btextra.state = adapter.getState();
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice d : bonded) {
                    result.bondedbt.add(describe(d));
                }
            }
            // Only GATT connections are listed. A throw anywhere in this block skips the reads
            // after it, e.g. a failing bonded read leaves the connected list empty too.
            for (BluetoothDevice d : manager.getConnectedDevices(BluetoothProfile.GATT)) {
                result.connectedbt.add(describe(d));
            }
        } catch (Throwable ignored) {
        }
        // An array so the anonymous runnable can flip it; it makes finish do its work at most
        // once.
        final boolean[] done = {false};
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                BluetoothDevice d = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Once count devices are stored, later finds are dropped but the answer still
                // waits for finish; e.g. with count 3 the first three matches are kept. Only
                // classic devices qualify, plus dual-mode ones when filter is 0, so LE-only
                // devices are never added.
                if (d == null || result.scanbt.size() >= param.count) {
                    return;
                }
                try {
                    int type = d.getType();
                    if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC
                            || (param.filter == 0 && type == BluetoothDevice.DEVICE_TYPE_DUAL)) {
                        result.scanbt.add(describe(d));
                    }
                } catch (Throwable ignored) {
                }
            }
        };
        final Runnable finish = new Runnable() {
            @Override
            public void run() {
                if (done[0]) {
                    return;
                }
                done[0] = true;
                try {
                    app.unregisterReceiver(receiver);
                    adapter.cancelDiscovery();
                } catch (Throwable ignored) {
                }
                callback.onResult(result);
            }
        };
        boolean scanning = false;
        try {
            // The receiver is registered before discovery starts so no early ACTION_FOUND is
            // missed. If Bluetooth is off or startDiscovery fails, scanning stays false and finish
            // runs with no delay, giving only bonded and connected devices.
            app.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            scanning = adapter.isEnabled() && adapter.startDiscovery();
        } catch (Throwable ignored) {
        }
        main.postDelayed(finish, scanning ? SCAN_MS : 0);
    }

    private static BtResult.Device describe(BluetoothDevice d) {
        BtResult.Device device = new BtResult.Device();
        // The address is read outside the try; if a later getter throws, fields already set are
        // kept and the rest keep their defaults.
        device.address = d.getAddress();
        try {
            device.name = d.getName();
            device.type = d.getType();
            device.deviceClass = d.getBluetoothClass() != null ? d.getBluetoothClass().getDeviceClass() : 0;
        } catch (Throwable ignored) {
        }
        return device;
    }
}
