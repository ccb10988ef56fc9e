// Stand-in for the trace SDK's record types (outside code, not on Maven Central): the Bluetooth scan record.
package com.ddtaxi.common.tracesdk;

public final class LocInfoProtoBuf {
    private LocInfoProtoBuf() {
    }

    public static final class BluetoothInfo {
        private BluetoothInfo() {
        }

        /** One device seen in a Bluetooth scan. */
        public static final class Bluetooth {
            public final String mac;
            public final String name;
            public final int rssi;
            public final long timestamp;

            public Bluetooth(String mac, String name, int rssi, long timestamp) {
                this.mac = mac;
                this.name = name;
                this.rssi = rssi;
                this.timestamp = timestamp;
            }
        }
    }
}
