/*
 * Exposes Android Bluetooth Low Energy to callers that pass JSON parameters and a
 * CallbackFunction, and answers each request through CallBackUtil with a JSON result, usually with
 * a numeric errCode on failure. Scanning fills scannedDevices and feeds the device-found listener.
 * createConnection starts a link. The GATT callback records the link in connectedGatts once it is
 * up and answers the caller after service discovery, so per-device calls find no handle until
 * then. Reads, writes, RSSI and notifications only start a GATT request; the outcome arrives later
 * through the shared callback fields. Writes go through a single-thread executor that waits for
 * the device to be idle and then posts the write to the main thread. closeAdapter and onDestroy
 * stop scanning, drop connections and clear listeners.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.CollectionsUtil;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance owns the connections and listener slots. Each listener field keeps only the most
 * recently registered callback, so a second registration replaces the first rather than adding to
 * it.
 */
public class DMBluetoothAdapter2 implements IBluetoothAdapter {
    private final static String TAG = "DMBluetoothAdapter2";
    /**
     * Descriptor matched case-insensitively in notifyCharacteristicValueChange. The value written
     * to it there switches notifications or indications on or off at the peripheral.
     */
    private final static String CLIENT_CONFIG_UUID = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Single slot for write results. doWriteCharacteristic stores the caller's callback just
     * before writeCharacteristic, and onCharacteristicWrite answers it. When two writes overlap,
     * the result goes to whichever callback was stored last.
     */
    private CallbackFunction writeCallback;
    private CallbackFunction deviceFoundCallback;
    /**
     * Set by getDeviceRssi and answered in onReadRemoteRssi. It is not cleared after an answer, so
     * it stays set until the next RSSI request or closeAdapter.
     */
    private CallbackFunction rssiCallback;
    private CallbackFunction connectionStateCallback;
    private CallbackFunction characteristicChangeCallback;
    private CallbackFunction adapterStateCallback;
    /**
     * Pending answer for createConnection. handleServicesDiscovered answers it and then nulls it
     * on success; a failed discovery or a lost link reports failure to it.
     */
    private CallbackFunction connectCallback;
    /**
     * Used only in log lines, to match write requests with their callbacks. It is incremented once
     * per writeCharacteristicValue call and reset to 0 by closeAdapter.
     */
    private final AtomicInteger sequence = new AtomicInteger(0);
    /**
     * True from startDevicesDiscovery until stopDevicesDiscovery or closeAdapter. stopScan is
     * called only while it is set, and a queued asynchronous start checks it before scanning.
     */
    private final AtomicBoolean discovering = new AtomicBoolean(false);
    /**
     * Checked before registering and unregistering adapterStateReceiver. A repeated on call
     * therefore skips registering again, and an off call with no prior on skips
     * unregisterReceiver.
     */
    private final AtomicBoolean receiverRegistered = new AtomicBoolean(false);
    /**
     * Live GATT handles keyed by device address. Entries are added only in onConnectionStateChange
     * when a link comes up. They are removed on disconnect, on a failed link, when the adapter
     * turns off, and in closeAdapter. Lookups use the caller's deviceId unchanged, so it must
     * match the form returned by BluetoothDevice.getAddress.
     */
    private final ConcurrentHashMap<String, BluetoothGatt> connectedGatts = new ConcurrentHashMap<>();
    private final Context mContext;
    /**
     * One worker thread, so queued scan starts and write preparations run in submission order. It
     * is shut down in onDestroy.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Fixed at construction. It is true only when the package manager reports the BLE feature and
     * a default adapter exists, and the methods that check it fail early otherwise.
     */
    private final boolean bluetoothSupported;
    private final IntentFilter adapterStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    private final BleAdapterStateChangeBroadcastReceiver adapterStateReceiver = new BleAdapterStateChangeBroadcastReceiver();
    /**
     * Devices seen during the current scan, keyed by address. An entry is overwritten when
     * duplicates are allowed, and the map is cleared by stopDevicesDiscovery and closeAdapter.
     */
    private final ConcurrentHashMap<String, BLEDevice> scannedDevices = new ConcurrentHashMap<>();
    /**
     * One instance serves both startScan and stopScan, because the scanner identifies the scan to
     * stop by its callback object.
     */
    private final BleScanCallback scanCallback = new BleScanCallback();

    public DMBluetoothAdapter2(Context context) {
        this.mContext = context;
        // getDefaultAdapter returns null on hardware without Bluetooth, which is why
        // bluetoothSupported also requires a non-null adapter.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && bluetoothAdapter != null;
    }

    /**
     * Does not turn Bluetooth on; it only reports whether it is already enabled. errCode is 0 when
     * enabled, 10001 when disabled and 10009 when BLE is unsupported.
     */
    @Override
    public void openAdapter(CallbackFunction callback) {
        JSONObject resp = new JSONObject();
        if (!bluetoothSupported) {
            JSONUtil.put(resp, "errCode", 10009);
            CallBackUtil.onFail(resp, "当前设备不支持蓝牙特性", callback);
        } else {
            boolean enabled = bluetoothAdapter.isEnabled();
            JSONUtil.put(resp, "errCode", enabled ? 0 : 10001);
            if (enabled) {
                CallBackUtil.onSuccess(resp, callback);
            } else {
                CallBackUtil.onFail(resp, "蓝牙未启用", callback);
            }
            log("openBluetoothAdapter", "enabled:" + enabled);
        }
    }

    @Override
    public void startDevicesDiscovery(JSONObject params, CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call startBluetoothDevicesDiscovery");
        JSONObject resp = new JSONObject();
        // The LE scanner is available only while the adapter is on, so a null scanner is treated
        // like a disabled adapter and fails with errCode 10001.
        if (!bluetoothSupported || !bluetoothAdapter.isEnabled() || bluetoothAdapter.getBluetoothLeScanner() == null) {
            JSONUtil.put(resp, "errCode", 10001);
            CallBackUtil.onFail(resp, "蓝牙未启用", callback);
            return;
        }
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        // 先停止扫描
        if (discovering.get() && bluetoothAdapter.isEnabled()) {
            // Stopping an earlier scan on the same callback first lets the new filters and
            // duplicate setting replace it, rather than the new start being rejected as already
            // running.
            bluetoothLeScanner.stopScan(scanCallback);
        }
        // Defaults to false, so without the key each device is reported once per scan.
        boolean allowDuplicatesKey = params.optBoolean("allowDuplicatesKey", false);
        JSONArray services = params.optJSONArray("services");
        //蓝牙设备主 service 的 uuid 列表
        final List<ScanFilter> filters = new ArrayList<>();
        // With services missing or empty, the filter list stays empty and the scan reports every
        // advertising device. With several UUIDs, a device matching any one of them is reported.
        if (services != null && services.length() > 0) {
            for (int i = 0; i < services.length(); i++) {
                // Each entry must be a full UUID string. A malformed or non-string entry makes
                // the call fail before any scan starts.
                String uuid = services.optString(i);
                ParcelUuid serviceUuid;
                try {
                    serviceUuid = new ParcelUuid(UUID.fromString(uuid));
                } catch (IllegalArgumentException e) {
                    CallBackUtil.onFail("参数异常：services", callback);
                    return;
                }
                ScanFilter build = new ScanFilter
                        .Builder()
                        .setServiceUuid(serviceUuid)
                        .build();
                filters.add(build);
            }
        }
        // This is set before the scan actually starts on the async path, so a stop issued in the
        // meantime clears it and the queued start is skipped.
        discovering.set(true);
        // BleScanCallback reads this on every result, so the new duplicate setting applies from
        // here on, including to a restarted scan.
        scanCallback.setAllowDuplicates(allowDuplicatesKey);
        // 需要时在线程池中启动扫描
        if (BLEUtil.isLegacyBleMode()) {
            // In legacy mode the scan starts on mExecutor, not on the calling thread. The caller
            // is answered below before that task runs, so a scan that fails later is reported only
            // through onScanFailed to the device-found listener.
            mExecutor.execute(() -> startScanAsync(bluetoothLeScanner, filters));
        } else {
            bluetoothLeScanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        }
        // Success here means the scan was requested, not that any results have arrived.
        CallBackUtil.onSuccess(resp, callback);
    }

    /**
     * Runs on mExecutor. If stopDevicesDiscovery or closeAdapter cleared discovering after this
     * task was queued, it returns without scanning.
     */
    private void startScanAsync(BluetoothLeScanner bluetoothLeScanner, List<ScanFilter> filters) {
        if (!discovering.get()) {
            return;
        }
        bluetoothLeScanner.startScan(filters,
                new ScanSettings.
                        Builder().
                        setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).
                        build(),
                scanCallback);
    }

    /**
     * Answers success whenever BLE is supported, even if no scan was running. Clearing discovering
     * also cancels a start still queued on mExecutor. Clearing scannedDevices empties what
     * getDevices returns afterwards.
     */
    @Override
    public void stopDevicesDiscovery(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call stopBluetoothDevicesDiscovery");
        JSONObject resp = new JSONObject();
        if (!bluetoothSupported) {
            JSONUtil.put(resp, "errCode", 10001);
            CallBackUtil.onFail(resp, "当前设备不支持蓝牙特性", callback);
            return;
        }
        BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        // stopScan is skipped when the adapter is off or no scan is flagged as running.
        if (bluetoothLeScanner != null && bluetoothAdapter.isEnabled() && discovering.get()) {
            bluetoothLeScanner.stopScan(scanCallback);
        }
        scannedDevices.clear();
        discovering.set(false);

        CallBackUtil.onSuccess(resp, callback);
    }

    @Override
    public void getConnectedDevices(JSONObject params, CallbackFunction callback) {
        log("DMBluetoothAdapter2", "getConnectedBluetoothDevices");
        JSONObject responseData = new JSONObject();
        if (bluetoothSupported) {
            // Falls through to the failure answer below when BLE is unsupported or the system
            // Bluetooth service is unavailable.
            BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
                // A device is listed only if it is in both the system GATT list and
                // connectedGatts. With connectedGatts empty the list is empty.
                JSONArray deviceInfos = new JSONArray();
                for (BluetoothDevice device : devices) {
                    JSONObject deviceInfo = new JSONObject();
                    if (connectedGatts.containsKey(device.getAddress())) {
                        JSONUtil.put(deviceInfo, "name", device.getName());
                        JSONUtil.put(deviceInfo, "deviceId", device.getAddress());
                        deviceInfos.put(deviceInfo);
                    }
                }
                JSONUtil.put(responseData, "devices", deviceInfos);
                CallBackUtil.onSuccess(responseData, callback);
                return;
            }
        }
        CallBackUtil.onFail("没有可用的蓝牙服务", callback);
        log("getConnectedBluetoothDevices", "no available service");
    }

    /**
     * Answers from the scan cache, not from the radio: each entry of scannedDevices is added as
     * its BLEDevice object. With nothing scanned, or after a stop, the list is empty but the call
     * still succeeds.
     */
    @Override
    public void getDevices(JSONObject params, CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call getBluetoothDevices");
        JSONObject responseData = new JSONObject();
        JSONArray devices = new JSONArray();
        if (scannedDevices.size() > 0) {
            for (String key : scannedDevices.keySet()) {
                devices.put(scannedDevices.get(key));
            }
        }
        JSONUtil.put(responseData, "devices", devices);
        CallBackUtil.onSuccess(responseData, callback);
    }

    /**
     * available is true while the adapter is on or turning on, so it can be reported before
     * power-up finishes. discovering is read from the adapter itself, not from this class's
     * discovering flag.
     */
    @Override
    public void getAdapterState(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call getBluetoothAdapterState");
        JSONObject jsonObject = new JSONObject();
        if (!bluetoothSupported) {
            JSONUtil.put(jsonObject, "errCode", 10001);
            CallBackUtil.onFail(jsonObject, "蓝牙未启用", callback);
        } else {
            int state = bluetoothAdapter.getState();
            JSONUtil.put(jsonObject, "available",
                    state == BluetoothAdapter.STATE_ON || state == BluetoothAdapter.STATE_TURNING_ON);
            JSONUtil.put(jsonObject, "discovering", bluetoothAdapter.isDiscovering());
            CallBackUtil.onSuccess(jsonObject, callback);
        }
    }

    /**
     * For a new connection the callback is not answered here. It is stored in connectCallback and
     * answered after service discovery or when the link is lost. For an address already in
     * connectedGatts the answer is immediate, with errCode -1 and success true.
     */
    @Override
    public void createConnection(JSONObject params, CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call createBLEConnection");
        JSONObject response = new JSONObject();
        final String deviceId = params.optString("deviceId");
        // checkBluetoothAddress accepts only the colon-separated six-byte form with uppercase hex
        // digits. A lowercase address, for example, fails here with errCode 10002 before any
        // connection is attempted.
        if (!bluetoothSupported || !BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            JSONUtil.put(response, "errCode", 10002);
            CallBackUtil.onFail(response, "没有可用的蓝牙服务", callback);
            log("createBLEConnection", "没有可用的蓝牙服务,deviceId=" + deviceId);
            return;
        }
        // Stored before connecting so the GATT callback has a receiver. A second createConnection
        // before the first completes replaces it.
        connectCallback = callback;
        BluetoothGatt gatt = getConnectedGatt(deviceId);
        if (gatt == null) {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceId);
            // autoConnect is false, so the system makes a direct connection attempt. From Android
            // M onward the LE transport is requested explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                gatt = device.connectGatt(mContext, false, createGattCallback(), BluetoothDevice.TRANSPORT_LE);
            } else {
                gatt = device.connectGatt(mContext, false, createGattCallback());
            }
            if (gatt != null) {
                // The priority request is made right after connectGatt, before the link is
                // reported up.
                gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
            }
        } else {
            JSONUtil.put(response, "errCode", -1);
            JSONUtil.put(response, "success", true);
            CallBackUtil.onSuccess(response, callback);
            log("createBLEConnection", "服务已经连接");
        }
    }

    @Override
    public void closeConnection(JSONObject params, CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call closeBLEConnection");
        JSONObject resp = new JSONObject();
        String deviceId = params.optString("deviceId");
        // Removes the handle from connectedGatts before disconnecting, so later per-device calls
        // for this address fail at once. The caller gets success whether or not a connection
        // existed.
        disconnectGatt(deviceId);
        CallBackUtil.onSuccess(resp, callback);
    }

    @Override
    public void getDeviceServices(JSONObject params, CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call getBLEDeviceServices");
        String deviceId = params.optString("deviceId", "");
        JSONObject response = new JSONObject();
        JSONArray services = new JSONArray();
        // Reads the services cached by the last discovery. Until onServicesDiscovered has run for
        // this handle the list is empty and the call fails.
        BluetoothGatt gatt = getConnectedGatt(deviceId);
        if (gatt != null) {
            List<BluetoothGattService> serviceList = gatt.getServices();
            if (serviceList != null && serviceList.size() > 0) {
                for (BluetoothGattService service : serviceList) {
                    JSONObject serviceInfo = new JSONObject();
                    // UUIDs are uppercased to match the form used in characteristic-change events.
                    JSONUtil.put(serviceInfo, "uuid", service.getUuid().toString().toUpperCase());
                    JSONUtil.put(serviceInfo, "isPrimary",
                            service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
                    services.put(serviceInfo);
                }
            }
        }
        if (services.length() > 0) {
            JSONUtil.put(response, "services", services);
            CallBackUtil.onSuccess(response, callback);
        } else {
            CallBackUtil.onFail("没有可用的蓝牙服务", callback);
            log("getBLEDeviceServices", "no available service for:" + deviceId + ",support=" + bluetoothSupported);
        }
    }

    /**
     * Only starts the request. The value or error reaches the caller later from onReadRemoteRssi
     * through rssiCallback.
     */
    @Override
    public void getDeviceRssi(JSONObject params, CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call getBLEDeviceRSSI");
        String deviceId = params.optString("deviceId");
        BluetoothGatt gatt = getConnectedGatt(deviceId);
        if (gatt != null) {
            rssiCallback = callback;
            gatt.readRemoteRssi();
        } else {
            CallBackUtil.onFail("没有可用的蓝牙服务", callback);
        }
    }

    /**
     * serviceId must be a full UUID string, because UUID.fromString throws
     * IllegalArgumentException for anything else. An unknown device or service ends in errCode
     * 10004.
     */
    @Override
    public void getDeviceCharacteristics(JSONObject params, CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call getBLEDeviceCharacteristics");
        JSONObject response = new JSONObject();
        String deviceId = params.optString("deviceId");
        String serviceId = params.optString("serviceId");
        BluetoothGatt gatt = getConnectedGatt(deviceId);
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceId));
            if (service != null) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                JSONArray characs = new JSONArray();
                for (int i = 0; i < characteristics.size(); i++) {
                    BluetoothGattCharacteristic item = characteristics.get(i);
                    JSONObject characteristicInfo = new JSONObject();
                    int propValue = item.getProperties();
                    JSONUtil.put(characteristicInfo, "uuid", item.getUuid().toString().toUpperCase());
                    JSONObject propJson = new JSONObject();
                    // Each flag tests one property bit. For example, PROPERTY_READ |
                    // PROPERTY_NOTIFY gives read true, write false, notify true and indicate
                    // false. write is true if either write-type bit is set.
                    JSONUtil.put(propJson, "read", (propValue & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
                    JSONUtil.put(propJson, "write", ((propValue & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0)
                            || ((propValue & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0));
                    JSONUtil.put(propJson, "notify", (propValue & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
                    JSONUtil.put(propJson, "indicate", (propValue & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0);
                    JSONUtil.put(characteristicInfo, "properties", propJson);
                    JSONUtil.putValue(characs, characteristicInfo);
                }
                JSONUtil.put(response, "characteristics", characs);
                CallBackUtil.onSuccess(response, callback);
                return;
            }
        }
        JSONUtil.put(response, "errCode", 10004);
        CallBackUtil.onFail(response, "没有可用的蓝牙服务", callback);
        log("getBLEDeviceCharacteristics", "fail,deviceId=" + deviceId + ",serviceId=" + serviceId);
    }

    /**
     * Needs a connected handle and a pin array. The bytes from BLEUtil.pinToBytes are set as the
     * device pin, classic discovery is cancelled, and createBond is invoked by reflection. Success
     * means the invocation returned without throwing, not that bonding finished.
     */
    @Override
    public void makePair(final JSONObject params, final CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call makeBluetoothPair");
        JSONObject response = new JSONObject();
        String deviceId = params.optString("deviceId");
        JSONArray pin = params.optJSONArray("pin");
        BluetoothGatt gatt = getConnectedGatt(deviceId);
        if (gatt != null && pin != null) {
            gatt.getDevice().setPin(BLEUtil.pinToBytes(pin));
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            try {
                Method mCreateBondMethod = gatt.getDevice().getClass().getMethod("createBond");
                mCreateBondMethod.invoke(gatt.getDevice());
                CallBackUtil.onSuccess(response, callback);
            } catch (Exception e) {
                e.printStackTrace();
                CallBackUtil.onFail("没有可用的蓝牙服务", callback);
            }
        } else {
            JSONUtil.put(response, "errCode", 10004);
            CallBackUtil.onFail(response, "没有可用的蓝牙服务", callback);
            log("makeBluetoothPair", "fail,deviceId=" + deviceId);
        }
    }

    /**
     * Works in two steps. setCharacteristicNotification enables delivery on this side, then the
     * client configuration descriptor is written so the peripheral starts or stops sending. state
     * defaults to true, and events then reach characteristicChangeCallback.
     */
    @Override
    public void notifyCharacteristicValueChange(JSONObject params, CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call notifyBLECharacteristicValueChange");
        JSONObject response = new JSONObject();
        final String serviceId = params.optString("serviceId");
        final String deviceId = params.optString("deviceId");
        final String characteristicId = params.optString("characteristicId");
        final boolean state = params.optBoolean("state", true);
        BluetoothGatt gatt = getConnectedGatt(deviceId);

        if (gatt != null) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceId));
            if (service != null) {
                BluetoothGattCharacteristic cha = service.getCharacteristic(UUID.fromString(characteristicId));
                if (cha != null) {
                    // 开启通知，至少得调用一次
                    boolean result = gatt.setCharacteristicNotification(cha, state);
                    if (!result) {
                        // errCode 10006 marks a failed local enable. The other failures use the
                        // generic answer below, which has no errCode.
                        JSONUtil.put(response, "errCode", 10006);
                        CallBackUtil.onFail(response, "开启监听失败", callback);
                        log("notifyBLECharacteristicValueChange", "setCharacteristicNotification fail");
                        return;
                    }

                    List<BluetoothGattDescriptor> descriptors = cha.getDescriptors();
                    if (!CollectionsUtil.isEmpty(descriptors)) {
                        for (BluetoothGattDescriptor item : descriptors) {
                            if (item == null || !CLIENT_CONFIG_UUID.equalsIgnoreCase(item.getUuid().toString())) {
                                continue;
                            }
                            // Notify is checked first, so a characteristic that supports both
                            // notify and indicate is set up for notifications.
                            if ((cha.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                                item.setValue(state ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                            } else if ((cha.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
                                item.setValue(state ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                            }

                            // A true result from BLEUtil.waitWhileDeviceBusy counts as still busy
                            // and skips the write, the same as a rejected writeDescriptor. The
                            // loop then tries any further matching descriptor, and otherwise
                            // reaches the failure answer.
                            if (BLEUtil.waitWhileDeviceBusy(gatt) || !gatt.writeDescriptor(item)) {
                                log("notifyBLECharacteristicValueChange", "writeDescriptor fail");
                                continue;
                            }
                            // Success is reported as soon as writeDescriptor accepts the request,
                            // without waiting for the peripheral's reply.
                            CallBackUtil.onSuccess(response, callback);
                            return;
                        }
                    }
                }
            }
        }
        CallBackUtil.onFail("没有可用的蓝牙服务", callback);
        log("notifyBLECharacteristicValueChange", "fail,deviceId=" + deviceId + ",serviceId=" + serviceId + ",characteristicId=" + characteristicId);
    }

    /**
     * Success means only that the read was queued. The value comes from onCharacteristicRead
     * through onCharacteristicChanged to characteristicChangeCallback, not to this callback, and a
     * failed read produces no event. serviceId and characteristicId must be UUID strings.
     */
    @Override
    public void readCharacteristicValue(JSONObject params, CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call readBLECharacteristicValue");
        JSONObject response = new JSONObject();
        final String serviceId = params.optString("serviceId");
        final String deviceId = params.optString("deviceId");
        final String characteristicId = params.optString("characteristicId");
        BluetoothGatt gatt = getConnectedGatt(deviceId);
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(UUID.fromString(serviceId));
            if (service != null) {
                BluetoothGattCharacteristic cha = service.getCharacteristic(UUID.fromString(characteristicId));
                if (cha != null) {
                    boolean result = !BLEUtil.waitWhileDeviceBusy(gatt) && gatt.readCharacteristic(cha);
                    if (result) {
                        CallBackUtil.onSuccess(response, callback);
                        return;
                    }
                }
            }
        }
        JSONUtil.put(response, "errCode", 10004);
        JSONUtil.put(response, "message", "没有可用的蓝牙服务");
        CallBackUtil.onFail(response, "没有可用的蓝牙服务", callback);
        log("readBLECharacteristicValue", "no available service,deviceId=" + deviceId + ",serviceId=" + serviceId + ",characteristicId=" + characteristicId);
    }

    /**
     * Only the connection is checked here. Finding the characteristic and writing happen later on
     * the main thread, and the final answer comes from onCharacteristicWrite or from
     * doWriteCharacteristic's failure path. The handle found now is captured by the queued task.
     */
    @Override
    public void writeCharacteristicValue(final JSONObject params, final CallbackFunction callback) {
        JSONObject response = new JSONObject();
        String serviceId = params.optString("serviceId");
        String deviceId = params.optString("deviceId");
        String characteristicId = params.optString("characteristicId");
        String value = params.optString("value");
        // The sequence number is taken at request time. Later log lines that read sequence.get
        // therefore show the most recent request, not necessarily the one being handled.
        log("DMBluetoothAdapter2", "call writeBLECharacteristicValue seq=" + sequence.incrementAndGet() + ",value=" + value);

        BluetoothGatt gatt = getConnectedGatt(deviceId);
        if (gatt != null) {
            mExecutor.execute(() -> writeCharacteristicAsync(gatt, serviceId, characteristicId, value, callback, response));
        } else {
            JSONUtil.put(response, "errCode", 10005);
            CallBackUtil.onFail(response, "没有可用的蓝牙服务", callback);
            log("writeBLECharacteristicValue", "fail,deviceId=" + deviceId + ",serviceId=" + serviceId + ",characteristicId=" + characteristicId);
        }
    }

    // 在线程池中等待设备空闲，再切到主线程写入
    private void writeCharacteristicAsync(BluetoothGatt gatt, String serviceId, String characteristicId, String value,
                                          CallbackFunction callback, JSONObject response) {
        // The busy wait blocks only the worker thread. Its result is not used here because
        // doWriteCharacteristic checks again before writing.
        BLEUtil.waitWhileDeviceBusy(gatt);
        // The write itself is posted to the main thread, so queued writes reach it in the
        // executor's order.
        UIHandlerUtil.post(() -> doWriteCharacteristic(gatt, serviceId, characteristicId, value, callback, response));
    }

    /**
     * Finds the service and characteristic, loads bytes from the hex string and starts the write.
     * A missing service or characteristic, a device still busy, or a rejected write each answer
     * the caller with errCode 10005.
     */
    private void doWriteCharacteristic(BluetoothGatt gatt, String serviceId, String characteristicId, String value,
                                       CallbackFunction callback, JSONObject response) {
        BluetoothGattService service = gatt.getService(UUID.fromString(serviceId));
        if (service != null) {
            final BluetoothGattCharacteristic charac = service.getCharacteristic(UUID.fromString(characteristicId));
            if (charac != null) {
                charac.setValue(BLEUtil.hexToBytes(value));
                // WRITE_TYPE_DEFAULT requests a write with response, so onCharacteristicWrite
                // reports the peripheral's result.
                charac.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                // Stored before the write starts, so onCharacteristicWrite, which can run on
                // another thread, already has a receiver.
                writeCallback = callback;
                boolean status = !BLEUtil.waitWhileDeviceBusy(gatt) && gatt.writeCharacteristic(charac);
                if (status) {
                    log("writeBLECharacteristicValue", "writeCharacteristic success,seq=" + sequence.get());
                    return;//结果在 onCharacteristicWrite 中回调
                }
                log("writeBLECharacteristicValue", "writeCharacteristic fail,seq=" + sequence.get());
            }
        }
        JSONUtil.put(response, "errCode", 10005);
        CallBackUtil.onFail(response, "没有可用的蓝牙服务", callback);
    }

    /**
     * A new callback object is built for each connection attempt. All of them share this adapter's
     * listener fields and connectedGatts.
     */
    private BluetoothGattCallback createGattCallback() {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                log("DMBluetoothAdapter2", "call onConnectionStateChange,newState=" + newState + ",status=" + status);
                if (gatt == null) {
                    return;
                }
                String deviceId = gatt.getDevice().getAddress();
                // Only a successful status together with the connected state counts as connected.
                // Any other combination, including a failed first attempt, takes the cleanup
                // branch.
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    // Discovery is posted to the main thread, while the handle is stored right
                    // away. Per-device lookups therefore succeed before services are known, but
                    // getDeviceServices still fails until discovery finishes.
                    UIHandlerUtil.post(gatt::discoverServices);
                    BluetoothGatt previous = connectedGatts.put(deviceId, gatt);
                    if (previous != null && previous != gatt) {
                        // The earlier handle shares this link; closing it, not disconnecting,
                        // keeps its callback from reporting the link as lost.
                        previous.close();
                    }
                    log("onConnectionStateChange", "connect gatt success,now discoverServices...");
                } else {
                    UIHandlerUtil.post(() -> {
                        // The two-argument remove drops the entry only if it still maps to this
                        // handle, so a newer connection to the same address is kept.
                        connectedGatts.remove(deviceId, gatt);
                        BLEUtil.disconnectGatt(gatt);
                        gatt.close();
                    });
                    // The loss is reported 500 ms later, after the cleanup posted above has run,
                    // so listeners learn of it once the handle is already gone.
                    UIHandlerUtil.postDelayed(() -> notifyConnectionLost(deviceId, status, newState), 500L);
                }
            }

            // Fails any pending connect request with errCode 10003 and tells the connection-state
            // listener that the device is no longer connected.
            private void notifyConnectionLost(String deviceId, int status, int newState) {
                JSONObject errResp = new JSONObject();
                JSONUtil.put(errResp, "errCode", 10003);
                CallBackUtil.onFail(errResp, "服务连接断开", connectCallback);
                JSONObject resp = new JSONObject();
                JSONUtil.put(resp, "connected", false);
                JSONUtil.put(resp, "deviceId", deviceId);
                CallBackUtil.onSuccess(resp, connectionStateCallback);
                log("onConnectionStateChange", "服务连接断开" + status + "--" + newState);
            }

            //called when discoverServices finished
            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                log("DMBluetoothAdapter2", "call onServicesDiscovered,status=" + status);
                // Handling moves to the main thread, the same thread used for cleanup and for
                // starting writes.
                UIHandlerUtil.post(() -> handleServicesDiscovered(status, gatt));
            }

            // On success, the connect request is answered and the state listener receives
            // connected true. On failure, the cached services are refreshed, the handle is removed
            // and disconnected, and the connect request fails.
            private void handleServicesDiscovered(int status, BluetoothGatt gatt) {
                JSONObject resp = new JSONObject();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    JSONUtil.put(resp, "errCode", 0);
                    CallBackUtil.onSuccess(connectCallback);
                    // Answered once; a later disconnect reaches only the state listener.
                    connectCallback = null;
                    JSONObject respData = new JSONObject();
                    JSONUtil.put(respData, "connected", true);
                    JSONUtil.put(respData, "deviceId", gatt.getDevice().getAddress());
                    CallBackUtil.onSuccess(respData, connectionStateCallback);
                } else {
                    if (gatt != null && gatt.getDevice() != null) {
                        BLEUtil.refreshGatt(gatt);
                        disconnectGatt(gatt.getDevice().getAddress());
                    }
                    JSONUtil.put(resp, "errCode", status);
                    CallBackUtil.onFail("没有可用的蓝牙服务", connectCallback);
                    LogUtil.d(TAG, "onServicesDiscovered gatt status fail:" + status);
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                log("DMBluetoothAdapter2", "call onCharacteristicWrite,status=" + status + ",seq=" + sequence.get());
                JSONObject respData = new JSONObject();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    JSONUtil.put(respData, "errCode", 0);
                    CallBackUtil.onSuccess(respData, writeCallback);
                } else {
                    JSONUtil.put(respData, "errCode", status);
                    CallBackUtil.onFail(respData, "write chaCharacteristic fail", writeCallback);
                }
            }

            @Override
            public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                log("DMBluetoothAdapter2", "call onCharacteristicRead,status=" + status);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    onCharacteristicChanged(gatt, characteristic);
                }
            }

            // char onchange 回调
            @Override
            public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                log("DMBluetoothAdapter2", "call onCharacteristicChanged seq=" + sequence.get());
                byte[] data = characteristic.getValue();
                String value = "";
                if (data != null) {
                    // The value is hex-encoded from a copy of the array. With no value, the event
                    // carries an empty string.
                    byte[] newByte = new byte[data.length];
                    System.arraycopy(data, 0, newByte, 0, data.length);
                    value = BLEUtil.bytesToHex(newByte);
                }
                // Service and characteristic UUIDs and the device address are uppercased, the same
                // form that getDeviceServices and getDeviceCharacteristics return.
                String cUUID = characteristic.getUuid().toString().toUpperCase();
                String sUUID = characteristic.getService().getUuid().toString().toUpperCase();
                String deviceId = gatt.getDevice().getAddress().toUpperCase();
                JSONObject respData = new JSONObject();
                JSONUtil.put(respData, "deviceId", deviceId);
                JSONUtil.put(respData, "serviceId", sUUID);
                JSONUtil.put(respData, "characteristicId", cUUID);
                JSONUtil.put(respData, "value", value);
                CallBackUtil.onSuccess(respData, characteristicChangeCallback);
                log("onCharacteristicChanged", "success:value=" + value);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                log("DMBluetoothAdapter2", "call onReadRemoteRssi");
                // Ignored when no RSSI request has been made. A failure is reported with errCode
                // 10008.
                if (rssiCallback != null) {
                    JSONObject respData = new JSONObject();
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        JSONUtil.put(respData, "RSSI", rssi);
                        CallBackUtil.onSuccess(respData, rssiCallback);
                    } else {
                        JSONUtil.put(respData, "errCode", 10008);
                        CallBackUtil.onFail(respData, "蓝牙服务出错了，请尝试重启蓝牙或APP", rssiCallback);
                        log("onReadRemoteRssi", "fail,status=" + status);
                    }
                }
            }
        };
    }

    private void disconnectGatt(String deviceId) {
        // connectedGatts.remove returns the removed handle, or null when the address had none, and
        // either is passed to BLEUtil.disconnectGatt.
        BLEUtil.disconnectGatt(connectedGatts.remove(deviceId));
    }

    @Override
    public void setMtu(final JSONObject params, final CallbackFunction callback) {
        // Accepts mtu values above 22 and up to 512. For example, 23 passes, while 22 fails with
        // errCode 100013, and a missing mtu reads as 0 and also fails. Success means the request
        // was issued; the MTU actually granted is not returned.
        log("DMBluetoothAdapter2", "call setBLEMTU");
        JSONObject response = new JSONObject();
        String deviceId = params.optString("deviceId");
        int mtu = params.optInt("mtu");
        if (mtu <= 22 || mtu > 512) {
            JSONUtil.put(response, "errCode", 100013);
            CallBackUtil.onFail(response, "参数异常：mtu must be in[22,512]", callback);
            return;
        }
        // Reads the map directly without validating the address, so an unknown or malformed
        // deviceId simply misses and yields errCode 10004.
        BluetoothGatt gatt = connectedGatts.get(deviceId);
        if (gatt != null) {
            gatt.requestMtu(mtu);
            CallBackUtil.onSuccess(response, callback);
        } else {
            JSONUtil.put(response, "errCode", 10004);
            CallBackUtil.onFail(response, "没有可用的蓝牙服务", callback);
            log("setBLEMTU", "fail,deviceId=" + deviceId + ",mtu=" + mtu);
        }
    }

    /**
     * The registration is acknowledged at once with an empty object. Each later scan result is
     * delivered through this same callback.
     */
    @Override
    public void onDeviceFound(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call onBluetoothDeviceFound");
        deviceFoundCallback = callback;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }

    @Override
    public void offDeviceFound(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call offBluetoothDeviceFound");
        deviceFoundCallback = null;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }

    /**
     * Unlike the other listener registrations, this one sends no acknowledgement. The callback is
     * first called when the adapter reaches the on or off state.
     */
    @Override
    public void onAdapterStateChange(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call onBluetoothAdapterStateChange");
        adapterStateCallback = callback;
        if (!receiverRegistered.get()) {
            mContext.registerReceiver(adapterStateReceiver, adapterStateFilter);
            receiverRegistered.set(true);
        }
    }

    /**
     * Unregisters the receiver only if it is registered, then stops state reports and
     * acknowledges.
     */
    @Override
    public void offAdapterStateChange(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "offBluetoothAdapterStateChange");
        if (receiverRegistered.get()) {
            mContext.unregisterReceiver(adapterStateReceiver);
            receiverRegistered.set(false);
        }
        adapterStateCallback = null;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }

    /**
     * The listener receives connected true after service discovery and connected false when a link
     * is lost.
     */
    @Override
    public void onConnectionStateChange(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call onBLEConnectionStateChange");
        connectionStateCallback = callback;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }

    @Override
    public void offConnectionStateChange(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call offBLEConnectionStateChange");
        connectionStateCallback = null;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }

    /**
     * This listener receives both notification events and the results of successful reads.
     */
    @Override
    public void listenCharacteristicValueChange(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call onBLECharacteristicValueChange");
        characteristicChangeCallback = callback;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }

    @Override
    public void offCharacteristicValueChange(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call offBLECharacteristicValueChange");
        characteristicChangeCallback = null;
        CallBackUtil.onSuccess(new JSONObject(), callback);
    }

    /**
     * Returns null for an empty or malformed address without looking at the map. Otherwise it
     * returns the stored handle, or null when none is stored.
     */
    private BluetoothGatt getConnectedGatt(String deviceId) {
        if (TextUtils.isEmpty(deviceId) || !BluetoothAdapter.checkBluetoothAddress(deviceId)) {
            return null;
        }
        BluetoothGatt gatt = connectedGatts.get(deviceId);
        if (gatt == null) {
            connectedGatts.remove(deviceId);
        }
        return gatt;
    }

    /**
     * Messages whose event equals TAG are logged at debug level. Any other event name is logged at
     * error level, with the event shown as the method.
     */
    private void log(String event, String msg) {
        if (TextUtils.equals(event, TAG)) {
            Log.d(TAG, "threadName:" + Thread.currentThread().getName() + "," + msg);
        } else {
            Log.e(TAG, "threadName:" + Thread.currentThread().getName() + ",method=" + event + ",message=" + msg);
        }
    }

    /***
     * 蓝牙扫描监听
     */
    private class BleScanCallback extends ScanCallback {
        /**
         * Set by startDevicesDiscovery before each scan and read on every result.
         */
        private boolean allowDuplicates;

        public void setAllowDuplicates(boolean allowDuplicates) {
            this.allowDuplicates = allowDuplicates;
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results are dropped while no device-found listener is set. Devices seen during that
            // time are not stored, so later getDevices calls do not list them.
            if (result == null || result.getScanRecord() == null || result.getDevice() == null || deviceFoundCallback == null) {
                return;
            }
            String deviceId = result.getDevice().getAddress();
            if (TextUtils.isEmpty(deviceId)) {
                return;
            }
            //记录当前扫描到的设备列表
            boolean contains = scannedDevices.containsKey(deviceId);
            // With duplicates off, only the first report per address is kept and sent. For
            // example, a device advertising three times gives one callback when allowDuplicates is
            // false and three when it is true, each replacing the stored entry.
            if (!allowDuplicates && contains) {
                return;
            }
            BLEDevice bluetoothDevice = new BLEDevice(result);
            scannedDevices.put(deviceId, bluetoothDevice);
            JSONObject scanResult = new JSONObject();
            JSONUtil.put(scanResult, "devices", bluetoothDevice.toJson());
            CallBackUtil.onSuccess(scanResult, deviceFoundCallback);
        }

        @Override
        public void onScanFailed(int errorCode) {
            log("onScanFailed", String.valueOf(errorCode));
            // Scan failures go to the device-found listener, because the start request has already
            // been answered.
            CallBackUtil.onFail("start scan failed", deviceFoundCallback);
        }
    }

    /**
     * Reacts only to the final ON and OFF states; the turning-on and turning-off states are
     * ignored. An intent without EXTRA_STATE is read as off.
     */
    private class BleAdapterStateChangeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            log("DMBluetoothAdapter2", "BleAdapterStateChangeBroadcastReceiver onReceive");
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                if (bluetoothState == BluetoothAdapter.STATE_OFF || bluetoothState == BluetoothAdapter.STATE_ON) {
                    boolean available = bluetoothState == BluetoothAdapter.STATE_ON;
                    JSONObject jsonObject = new JSONObject();
                    JSONUtil.put(jsonObject, "available", available);
                    JSONUtil.put(jsonObject, "discovering", bluetoothAdapter.isDiscovering());
                    CallBackUtil.onSuccess(jsonObject, adapterStateCallback);
                    // When the adapter turns off, every stored handle is disconnected and the map
                    // is emptied, so per-device calls fail until devices reconnect.
                    if (!available) {
                        //disconnect BluetoothGatt
                        for (Map.Entry<String, BluetoothGatt> item : connectedGatts.entrySet()) {
                            BLEUtil.disconnectGatt(item.getValue());
                        }
                        //clear map
                        connectedGatts.clear();
                        log("BleAdapterStateChangeBroadcastReceiver", "bluetooth disabled,clear all devices");
                    }
                }
            }
        }
    }

    /**
     * Tears down in this order: stops the LE scan, cancels classic discovery, disconnects and
     * forgets every handle, unregisters the state receiver, then resets the write counter, the
     * scan cache and the listener slots.
     */
    @Override
    public void closeAdapter(CallbackFunction callback) {
        log("DMBluetoothAdapter2", "call closeBluetoothAdapter");
        JSONObject respData = new JSONObject();
        // stop discovery if needed
        if (discovering.get()) {
            // discovering is set only after the start checks passed, which required a non-null
            // adapter.
            BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null && bluetoothAdapter.isEnabled()) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
            discovering.set(false);
        }
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        // disconnect BluetoothGatt
        if (connectedGatts.size() > 0) {
            for (String deviceId : connectedGatts.keySet()) {
                BLEUtil.disconnectGatt(connectedGatts.get(deviceId));
            }
            connectedGatts.clear();
        }
        // unRegister BroadcastReceiver
        if (receiverRegistered.get()) {
            mContext.unregisterReceiver(adapterStateReceiver);
            receiverRegistered.set(false);
        }
        // Resetting sequence makes write numbering in the logs start again from 1.
        sequence.set(0);
        scannedDevices.clear();
        adapterStateCallback = null;
        deviceFoundCallback = null;
        rssiCallback = null;
        characteristicChangeCallback = null;
        connectionStateCallback = null;
        writeCallback = null;
        CallBackUtil.onSuccess(respData, callback);
    }

    /**
     * shutdownNow stops the worker and drops queued scan starts and writes; any exception it
     * throws is ignored. closeAdapter then runs with a null callback, since there is no caller to
     * answer.
     */
    @Override
    public void onDestroy() {
        try {
            mExecutor.shutdownNow();
        } catch (Exception e) {
        }
        log("DMBluetoothAdapter2", "onDestroy");
        closeAdapter(null);
    }
}
