/*
 * Holds the numeric error codes for Bluetooth failures as shared constants; most lie between 10000
 * and 10012, the two invalid-id codes have six digits, and ERROR_UNKNOWN is -1.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

public class BluetoothConstant {

    public static final int ERROR_ADAPTER_NOT_AVAILABLE = 10001;

    public static final int ERROR_CONNECTION_FAILED = 10003;

    public static final int ERROR_NOT_INITIALIZED = 10000;

    public static final int ERROR_INVALID_DEVICE_ID = 100013;

    public static final int ERROR_INVALID_SERVICE_ID = 100014;

    public static final int ERROR_NO_CHARACTERISTIC = 10005;

    public static final int ERROR_NO_CONNECTION = 10006;

    public static final int ERROR_NO_DEVICE = 10002;

    public static final int ERROR_NO_SERVICE = 10004;

    public static final int ERROR_OPERATION_FAILED = 10008;

    public static final int ERROR_SYSTEM_UNSUPPORTED = 10009;

    public static final int ERROR_TIMEOUT = 10012;

    public static final int ERROR_UNKNOWN = -1;
}
