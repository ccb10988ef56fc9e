// Stand-in for the trace SDK's remote settings (outside code, not on Maven Central): read from the app's toggle service.
package com.ddtaxi.common.tracesdk;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloProxy {
    static final String TOGGLE_BLUETOOTH_SCAN = "tracesdk_bluetooth_scan";

    /** Where and whether Bluetooth scans run; scanSwitch 0 (toggle off) means never. */
    public static class BluetoothParams {
        /** "lng,lat;lng,lat;..." */
        public String fences = "";
        /** Metres around a fence centre inside which a scan starts. */
        public int fenceRadius = 500;
        public int scanSwitch = 0;
        /** Milliseconds one scan runs. */
        public long scanDurationMs = 10_000L;
    }

    public static BluetoothParams getBluetoothParams() {
        BluetoothParams params = new BluetoothParams();
        IToggle toggle = Apollo.getToggle(TOGGLE_BLUETOOTH_SCAN);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return params;
        }
        IExperiment exp = toggle.getExperiment();
        params.fences = exp.getStringParam("fences", params.fences);
        params.fenceRadius = exp.getIntParam("fence_radius", params.fenceRadius);
        params.scanSwitch = exp.getIntParam("scan_switch", 1);
        params.scanDurationMs = exp.getIntParam("scan_duration_ms", (int) params.scanDurationMs);
        return params;
    }
}
