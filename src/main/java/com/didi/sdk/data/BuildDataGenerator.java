package com.didi.sdk.data;

/** Build facts the app provides to the SDK modules. */
public interface BuildDataGenerator {
    String getBrand();

    String getModel();

    String getOS();
}
