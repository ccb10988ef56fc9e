package com.didi.sdk.data;

/** Device identifiers the app provides to the SDK modules. */
public interface DeviceDataGenerator {
    String getIMEI();

    String getSUUID();

    String getCPU();

    String getUUID();
}
