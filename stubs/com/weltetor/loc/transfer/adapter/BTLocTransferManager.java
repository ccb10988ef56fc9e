// Stand-in for the bluetooth location-transfer SDK (outside code, not on Maven Central): keeps the data the app hands it per channel.
package com.weltetor.loc.transfer.adapter;

import java.util.HashMap;
import java.util.Map;

public class BTLocTransferManager {
    private static final BTLocTransferManager INSTANCE = new BTLocTransferManager();
    private final Map<Integer, Map<String, String>> latest = new HashMap<>();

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
}
