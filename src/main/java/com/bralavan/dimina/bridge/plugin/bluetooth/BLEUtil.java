/*
 * Static helpers for the Bluetooth LE bridge. They wait on a GATT connection's hidden busy flag,
 * expand short UUIDs to the 128-bit Bluetooth base form, and convert between hex strings, number
 * arrays and bytes. They also disconnect or refresh a GATT connection and read a remote feature
 * toggle. The reflective helpers print or drop their failures instead of throwing, so callers
 * carry on whatever the platform exposes.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.text.TextUtils;

import com.didi.dimina.container.util.LogUtil;
import com.didichuxing.apollo.sdk.Apollo;

import org.json.JSONArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BLEUtil {

    /**
     * 蓝牙服务被占用的超时时间
     */
    private static final long BUSY_WAIT_TIMEOUT_MS = 600L;

    public static boolean isLegacyBleMode() {
        return false;
    }

    /**
     * Polls the hidden busy flag in a tight loop with no sleep until it reads false or more than
     * BUSY_WAIT_TIMEOUT_MS (600 ms) have passed since the first busy reading. Every path returns
     * false, including a timeout or the field being absent.
     */
    public static boolean waitWhileDeviceBusy(BluetoothGatt gatt) {
        try {
            if (isDeviceBusy(gatt)) {
                long start = System.currentTimeMillis();
                LogUtil.d("DMBluetoothAdapter:", "检测到蓝牙服务正繁忙，需要等待");
                //开始等待，直到蓝牙服务空闲或超时
                do {
                    if (!isDeviceBusy(gatt)) {
                        LogUtil.d("DMBluetoothAdapter:", "检测到蓝牙服务已空闲，可以写入,busy time:" + (System.currentTimeMillis() - start));
                        break;
                    }
                } while (System.currentTimeMillis() - start <= BUSY_WAIT_TIMEOUT_MS);
            }

            LogUtil.d("DMBluetoothAdapter:", "检测到蓝牙服务已空闲，可以写入");
            return false;
        } catch (NoSuchFieldException ignore) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the private mDeviceBusy field of BluetoothGatt by reflection. NoSuchFieldException is
     * thrown where the platform has no such field; waitWhileDeviceBusy ignores it.
     */
    private static boolean isDeviceBusy(BluetoothGatt gatt) throws IllegalAccessException, NoSuchFieldException {
        Field gattField = BluetoothGatt.class.getDeclaredField("mDeviceBusy");
        gattField.setAccessible(true);
        return (Boolean) gattField.get(gatt);
    }

    /**
     * 转换成对应的128长度UUID
     */
    public static String toFullUuid(String uuid) {
        // Example: "180D" becomes "0000180d-0000-1000-8000-00805f9b34fb". An eight-character
        // "0000180D" gets only the suffix, giving the same result. Null, empty and other lengths
        // are returned unchanged.
        if (!TextUtils.isEmpty(uuid) && uuid.length() == 4) {
            StringBuilder tmp = new StringBuilder(uuid.toLowerCase());
            tmp.insert(0, "0000");
            tmp.append("-0000-1000-8000-00805f9b34fb");
            return tmp.toString();
        } else if (!TextUtils.isEmpty(uuid) && uuid.length() == 8) {
            return uuid.toLowerCase() + "-0000-1000-8000-00805f9b34fb";
        }
        return uuid;
    }

    /**
     * 十六进制字符串转换成字节数组
     */
    public static byte[] hexToBytes(String hex) {
        // Each byte comes from two characters, so "0AFF" gives {0x0A, -1}. An odd trailing
        // character is dropped, and a non-hex pair throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length() / 2; i++) {
            String hexByte = hex.substring(2 * i, 2 * i + 2);
            bytes[i] = (byte) Integer.parseInt(hexByte, 16);
        }

        return bytes;
    }

    /**
     * 字节数组转换成十六进制字符串
     */
    /**
     * A pin given as an array of numbers, e.g. [49,50,51,52] for "1234", as the bytes setPin takes.
     */
    public static byte[] pinToBytes(JSONArray pin) {
        // optInt yields 0 for a missing or non-numeric element, and the cast keeps only the low 8
        // bits, so 300 becomes 44.
        byte[] pinBytes = new byte[pin.length()];
        for (int i = 0; i < pin.length(); i++) {
            pinBytes[i] = (byte) pin.optInt(i);
        }
        return pinBytes;
    }

    /**
     * Each byte becomes two uppercase digits, so {0x0A, -1} gives "0AFF", which hexToBytes turns
     * back into the same bytes.
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder hex = new StringBuilder();
        for (byte hy : bytes) {
            hex.append(String.format("%02X", hy));
        }
        return hex.toString();
    }

    /**
     * Gatt断开连接
     */
    public static void disconnectGatt(BluetoothGatt gatt) {
        if (gatt == null) {
            return;
        }
        // close is tried only when disconnect throws; after a normal disconnect the GATT object
        // stays open.
        try {
            gatt.disconnect();
        } catch (Exception e) {
            try {
                gatt.close();
            } catch (Exception closeException) {
                e.printStackTrace();
            }
            LogUtil.e("DMBluetoothAdapter2", e.getMessage());
        }
    }


    /**
     * 刷新Gatt缓存，使下一次服务发现时能断内获取新的服务，而不是缓存的服务
     */
    public static void refreshGatt(BluetoothGatt gatt) {
        try {
            if (null == gatt) {
                return;
            }
            // Calls the hidden refresh method by reflection; a missing method or a failed call
            // lands in the catch and is only printed.
            Method localMethod = gatt.getClass().getMethod("refresh");
            if (localMethod != null) {
                localMethod.invoke(gatt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isBleV2Enabled() {
        boolean isOpen;
        try {
            // Any exception from the toggle lookup counts as disabled.
            isOpen = Apollo.getToggle("app_dimina_ble_v2").allow();
            return isOpen;
        } catch (Exception e) {
            isOpen = false;
        }
        return isOpen;
    }
}
