package com.didichuxing.security.bluetooth;

/** Receives the result of one Bluetooth collection. */
public interface BtCallback {
    void onResult(BtResult btResult);
}
