/*
 * Turns one Android BLE scan result into a plain data holder and then into the JSON handed to the
 * JS side. The constructor reads the device name, address and signal strength. When a scan record
 * exists, it also fills the advertising fields through the hex and JSON helpers below. toJson then
 * packs the fields into a one-element array and puts empty containers in place of missing UUIDs
 * and service data.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.SparseArray;

import com.didi.dimina.container.util.JSONUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BLEDevice {

    /**
     * Hex of the first manufacturer entry, with its two ID bytes first; it stays null when the
     * record has no manufacturer data.
     */
    public String advertisData;

    public JSONArray serviceUuids;

    public String deviceId;

    public String localName;

    public String name;

    public int rssi;

    public JSONObject serviceData;

    /**
     * 将int -> byte[]
     *
     * @return 转换结果
     */
    public static byte[] intToBytes(int number) {
        // Only the low 16 bits are kept, least significant byte first: 0x1234 gives {0x34, 0x12},
        // and 0x12345 gives {0x45, 0x23}.
        int temp = number;
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++) {
            b[i] = (byte)(temp >> 8 * i);
        }
        return b;
    }

    // 由ScanResult构造
    public BLEDevice(ScanResult scanResult) {
        try {
            name = TextUtils.isEmpty(scanResult.getDevice().getName()) ? "" :
                scanResult.getDevice().getName();
            deviceId = scanResult.getDevice().getAddress();
            rssi = scanResult.getRssi();
            ScanRecord scanRecord = scanResult.getScanRecord();
            // Without a scan record, advertisData, localName, serviceData and serviceUuids stay
            // null; toJson replaces only the last two with empty containers.
            if (scanRecord == null) {
                return;
            }
            SparseArray<byte[]> manufacturerData = scanRecord.getManufacturerSpecificData();
            if (manufacturerData != null && manufacturerData.size() > 0) {
                // Only index 0 of the manufacturer data is used: ID 0x1234 with payload {0xAB}
                // becomes "3412AB".
                byte[] keyBytes = intToBytes(manufacturerData.keyAt(0));
                byte[] valueBytes = manufacturerData.valueAt(0);
                byte[] combined = new byte[keyBytes.length + valueBytes.length];
                System.arraycopy(keyBytes, 0, combined, 0, keyBytes.length);
                System.arraycopy(valueBytes, 0, combined, keyBytes.length, valueBytes.length);
                advertisData = bytesToHex(combined);
            }
            localName = !TextUtils.isEmpty(scanResult.getScanRecord().getDeviceName()) ?
                scanResult.getScanRecord().getDeviceName() : "";
            serviceData = serviceDataToJson(scanResult.getScanRecord().getServiceData());
            serviceUuids = serviceUuidsToJson(scanResult.getScanRecord().getServiceUuids());
        } catch (JSONException | SecurityException e) {
            e.printStackTrace();
        }
    }

    // Helper method to convert byte[] to HEX string
    public final String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02X on a byte prints its unsigned value, so -1 becomes "FF", and each byte adds
            // exactly two uppercase characters.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    // 转换成JSON
    public JSONArray toJson() {
        // The single device object is returned inside a one-element array.
        JSONArray jsonArray = new JSONArray();
        JSONObject deviceJson = new JSONObject();
        JSONUtil.put(deviceJson, "RSSI", rssi);
        JSONUtil.putObject(deviceJson, "advertisData", advertisData);
        JSONUtil.putObject(deviceJson, "advertisServiceUUIDs",
            serviceUuids == null ? new JSONArray() : serviceUuids);
        JSONUtil.putObject(deviceJson, "deviceId", deviceId);
        JSONUtil.putObject(deviceJson, "localName", localName);
        JSONUtil.putObject(deviceJson, "name", name);
        JSONUtil.putObject(deviceJson, "serviceData",
            serviceData == null ? new JSONObject() : serviceData);
        JSONUtil.putValue(jsonArray, deviceJson);
        return jsonArray;
    }

    public final JSONArray serviceUuidsToJson(List<android.os.ParcelUuid> parcelUuids) {
        JSONArray uuidArray = new JSONArray();
        if (parcelUuids != null) {
            for (Object uuid : parcelUuids) {
                // Each UUID's string form is uppercased before it is added.
                uuidArray.put(uuid.toString().toUpperCase());
            }
        }
        return uuidArray;
    }

    public final JSONObject serviceDataToJson(Map<ParcelUuid, byte[]> serviceData) throws JSONException {
        JSONObject jsonMap = new JSONObject();
        if (serviceData != null) {
            for (ParcelUuid key : serviceData.keySet()) {
                jsonMap.put(key.toString().toUpperCase(), bytesToHex(serviceData.get(key)));
            }
        }
        // An empty or null map gives null, which toJson turns into an empty object.
        return jsonMap.length() > 0 ? jsonMap : null;
    }
}
