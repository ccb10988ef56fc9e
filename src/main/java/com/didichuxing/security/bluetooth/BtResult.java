package com.didichuxing.security.bluetooth;

import java.util.ArrayList;
import java.util.List;

/** The Bluetooth devices seen by one collection (gson model) and the adapter's state. */
public class BtResult {
    public List<Device> bondedbt = new ArrayList<>();
    public List<Device> connectedbt = new ArrayList<>();
    public List<Device> scanbt = new ArrayList<>();
    public Extra btextra = new Extra();

    public static class Device {
        public String name;
        public String address;
        public int type;
        public int deviceClass;
    }

    public static class Extra {
        public boolean supported;
        public boolean enabled;
        public int state;
    }
}
