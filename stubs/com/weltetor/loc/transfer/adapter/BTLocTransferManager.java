// Stand-in for the bluetooth location-transfer SDK (outside code, not on Maven Central): keeps the data the app hands it per channel,
// sends only while started on an enabled Bluetooth adapter, and hands data arriving over the link to the registered services.
package com.weltetor.loc.transfer.adapter;

import android.bluetooth.BluetoothAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BTLocTransferManager {
    private static final BTLocTransferManager INSTANCE = new BTLocTransferManager();
    private final Map<Integer, Map<String, String>> latest = new HashMap<>();
    private final Map<Integer, Map<String, String>> sent = new HashMap<>();
    private final CopyOnWriteArrayList<ILocService> services = new CopyOnWriteArrayList<>();
    private volatile IBamaiLogInterface logInterface;
    private volatile boolean started;
    private volatile int bizState = Integer.MIN_VALUE;

    public static BTLocTransferManager getInstance() {
        return INSTANCE;
    }

    /** Newest data handed over on a channel (2: map-matching info of the fused location). */
    public synchronized void updateData(int type, Map<String, String> data) {
        latest.put(type, data == null ? null : new HashMap<>(data));
    }

    public synchronized Map<String, String> getLatest(int type) {
        return latest.get(type);
    }

    public void registerLocService(ILocService service) {
        if (service != null) {
            services.addIfAbsent(service);
        }
    }

    public void unregisterLocService(ILocService service) {
        services.remove(service);
    }

    public void setLogInterface(IBamaiLogInterface logInterface) {
        this.logInterface = logInterface;
    }

    /** Starts the link; it comes up only on an enabled Bluetooth adapter. */
    public void start() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        started = adapter != null && adapter.isEnabled();
        log("link " + (started ? "up" : "down: bluetooth off"));
    }

    public void stop() {
        started = false;
        log("link stopped");
    }

    public boolean isStarted() {
        return started;
    }

    /** Sends data over the link (operator 1: a location); nothing goes out while the link is down. */
    public synchronized void sendData(int operator, HashMap<String, String> data) {
        if (!started || data == null) {
            return;
        }
        sent.put(operator, new HashMap<>(data));
    }

    /** The last data sent with this operator, or null. */
    public synchronized Map<String, String> getSent(int operator) {
        return sent.get(operator);
    }

    public void updateBizState(int state) {
        if (started) {
            bizState = state;
        }
    }

    public int getBizState() {
        return bizState;
    }

    /** Data that arrived over the link from the peer device. */
    public void onReceived(int operator, Map<String, String> values) {
        if (!started) {
            return;
        }
        for (ILocService s : services) {
            s.onDataChanged(operator, values);
        }
    }

    private void log(String s) {
        IBamaiLogInterface l = logInterface;
        if (l != null) {
            l.logDebug(s);
        }
    }
}
