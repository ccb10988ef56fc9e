// Stand-in for the trace SDK's Bluetooth listener (outside code, not on Maven Central).
package com.ddtaxi.common.tracesdk;

import java.util.List;

public interface BluetoothListener {
    /** The devices of one scan result batch. */
    void onBluetoothScanned(List<LocInfoProtoBuf.BluetoothInfo.Bluetooth> bluetoothList);

    /** All devices seen so far in this scan. */
    void onBluetoothUpdated(List<LocInfoProtoBuf.BluetoothInfo.Bluetooth> bluetoothList);
}
