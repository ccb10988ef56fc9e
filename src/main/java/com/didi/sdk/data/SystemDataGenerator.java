package com.didi.sdk.data;

/** System state the app provides to the SDK modules. */
public interface SystemDataGenerator {
    String getNetWorkType();
}
