/*
 * Connects a JavaScript-facing Bluetooth Low Energy API to Android's Bluetooth stack: each public
 * method reads JSON arguments and answers through a CallbackFunction, with an errCode on failure.
 * Scan results arrive through scanCallback, which caches devices in discoveredDevices and reports
 * them. createConnection opens a GATT handle kept in connectingGatts; a per-attempt
 * BTBluetoothGattCallback moves it to connectedGatts once connected, and answers the caller only
 * after service discovery. Service, characteristic, read, write, notify, RSSI, MTU and pairing
 * calls look up handles only in connectedGatts, so a connection must finish first. Some
 * asynchronous results come back through the single-slot callback fields rather than the call's
 * own callback, and closeAdapter tears all of this state down.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import android.Manifest;
import android.annotation.SuppressLint;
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

import androidx.core.content.ContextCompat;

import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IBluetoothAdapter with one instance per Context; the maps and callback fields below
 * are shared between the bridge methods and the scan and GATT callbacks.
 */
public class DMBluetoothAdapter implements IBluetoothAdapter {


	/**
	 * Each callback field holds at most one listener; registering again replaces the previous one,
	 * and closeAdapter sets all of them back to null.
	 */
	public CallbackFunction bluetoothStateCallback;// 适配器状态变化的回调
	public CallbackFunction deviceFoundCallback;// 搜索到设备的回调
	public CallbackFunction rssiCallback;// 获取信号强度的回调
	public CallbackFunction characteristicChangeCallback;// 特征值改变的回调
	public CallbackFunction connectionStateCallback;//连接状态的回调
	public CallbackFunction characteristicWriteCallback;//特征值写入的回调
	/**
	 * Keyed by device address; filled by scanCallback.onScanResult and emptied by
	 * stopDevicesDiscovery and closeAdapter.
	 */
	public final Map<String, BLEDevice> discoveredDevices = new HashMap<>(); // 蓝牙设备信息
	/**
	 * Keyed by device address; an entry is added only when a GATT callback reports
	 * STATE_CONNECTED, and removed on disconnect, closeConnection or closeAdapter.
	 */
	public final Map<String, BluetoothGatt> connectedGatts = new HashMap<>();
	/**
	 * Handles returned by connectGatt that have not reached STATE_CONNECTED yet; an entry leaves
	 * the map on connect, disconnect, timeout, closeConnection or closeAdapter.
	 */
	public final HashMap<String, BluetoothGatt> connectingGatts = new HashMap<>();// 正在连接的设备
	/**
	 * Read from the options of each startDevicesDiscovery call and used by onScanResult to decide
	 * whether a known address is reported again.
	 */
	public boolean allowDuplicatesKey = false;// 是否重复上报同一 uuid 的设备，默认 false
	public static final String LOG_TAG = "DMBluetoothAdapter";
	public final IntentFilter mStateChangeFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
	public final BleAdapterStateChangeBroadcastReceiver bleAdapterStateChangeBroadcastReceiver = new BleAdapterStateChangeBroadcastReceiver();
	/**
	 * Guards registerReceiver and unregisterReceiver so the receiver is never registered twice or
	 * unregistered while not registered.
	 */
	public final AtomicBoolean bleAdapterStateChangeBroadcastReceiverRegistered = new AtomicBoolean(false);
	public static final int MAX_CONNECTIONS = 4;
	/**
	 * Client Characteristic Configuration descriptor (0x2902) from the Bluetooth base UUID;
	 * writing it turns notifications on or off on the peripheral.
	 */
	public static final String CLIENT_CONFIG_DESCRIPTOR_UUID = "00002902-0000-1000-8000-00805f9b34fb";

	/**
	 * Set by startDevicesDiscovery and cleared by stopDevicesDiscovery and closeAdapter;
	 * closeAdapter stops the LE scan only while this is true.
	 */
	public boolean isScanning = false;
	public final Context context;
	public final BluetoothAdapter bluetoothAdapter;
	public final boolean isBluetoothSupport;

	public DMBluetoothAdapter(Context context) {
		this.context = context;
		// May be null on hardware without Bluetooth, which isBluetoothSupport accounts for.
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Computed once here, so a later change in hardware support is not seen; most methods test
		// this flag before touching bluetoothAdapter.
		this.isBluetoothSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && bluetoothAdapter != null;
	}


	/**
	 * 返回之前扫描到并缓存的设备列表
	 */
	@Override
	public void getDevices(JSONObject data, CallbackFunction callback) {
		// Each cached BLEDevice is turned into JSON and the first element of the array returned by
		// toJson is added; an empty cache still succeeds with an empty devices array.
		JSONObject result = new JSONObject();
		JSONArray devArray = new JSONArray();
		if (!discoveredDevices.isEmpty()) {
			for (String key : discoveredDevices.keySet()) {
				BLEDevice device = discoveredDevices.get(key);
				devArray.put(device.toJson().opt(0));
			}
		}
		JSONUtil.putObject(result, "devices", devArray);
		CallBackUtil.onSuccess(result, callback);
	}

	@Override
	@SuppressLint("MissingPermission")
	public void getConnectedDevices(JSONObject data, CallbackFunction callback) {
		JSONObject result = new JSONObject();
		if(isBluetoothSupport){
			try {
				BluetoothManager bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
				if(null != bluetoothManager){
					if (!checkBluetoothPermission()) {
						JSONUtil.put(result, "errCode", 10001);
						CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
						return;
					}
					// The system list of GATT-connected devices may include connections made by
					// other apps, so it is filtered below by the handles this adapter holds.
					List<BluetoothDevice> devices = bluetoothManager.getConnectedDevices(BluetoothProfile.GATT);
					// With no handles of our own the answer is an empty list, whatever the system
					// reports.
					if (connectedGatts.isEmpty()){
						JSONUtil.putObject(result, "devices", new JSONArray());
						CallBackUtil.onSuccess(result, callback);
						return;
					} else {
						JSONArray jsonArray = new JSONArray();
						JSONObject connectedDevice = null;
						for (BluetoothDevice device : devices) {
							connectedDevice = new JSONObject();
							// A device is listed only if it is both in the system list and in
							// connectedGatts; for example a system list of AA and BB with only BB
							// held here yields just BB.
							if(connectedGatts.containsKey(device.getAddress())){
								connectedDevice.put("name", device.getName());
								connectedDevice.put("deviceId", device.getAddress());
								jsonArray.put(connectedDevice);
							}
						}
						JSONUtil.putObject(result, "devices", jsonArray);
						CallBackUtil.onSuccess(result, callback);
						return;
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		JSONUtil.put(result, "errCode", 10000);
		CallBackUtil.onFail(result, "蓝牙特性不可用", callback);
	}

	@Override
	public void getAdapterState(CallbackFunction callback) {
		JSONObject resultJson = new JSONObject();
		if (isBluetoothSupport) {
			if(!checkBluetoothPermission()) {
				JSONUtil.put(resultJson, "errCode", 10001);
				CallBackUtil.onFail(resultJson, "未授予蓝牙权限", callback);
				return;
			}
			int bluetoothAdapterState = this.bluetoothAdapter.getState();
			// TURNING_ON also counts as available, so a caller checking right after the radio is
			// switched on sees true before the state settles.
			JSONUtil.putBoolean(resultJson, "available", bluetoothAdapterState == BluetoothAdapter.STATE_ON || bluetoothAdapterState == BluetoothAdapter.STATE_TURNING_ON);
			// This is the classic discovery state from the adapter, not the isScanning flag of the
			// LE scan.
			JSONUtil.putBoolean(resultJson, "discovering", isDiscovering());
			CallBackUtil.onSuccess(resultJson, callback);
		} else {
			JSONUtil.put(resultJson, "errCode", 10000);
			CallBackUtil.onFail(resultJson, "蓝牙特性不可用", callback);
		}
	}

    @Override
    @SuppressLint("MissingPermission")
    public void closeAdapter(CallbackFunction callback) {
        LogUtil.d(LOG_TAG, "closeBluetoothAdapter");
        JSONObject result = new JSONObject();
        // Unlike isBluetoothSupport, the LE feature and the adapter are checked separately here so
        // each gets its own error code.
        if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            JSONUtil.put(result, "errCode", 10009);
            CallBackUtil.onFail(result, "当前设备不支持蓝牙特性", callback);
            return;
        }

        if (bluetoothAdapter == null) {
            JSONUtil.put(result, "errCode", 10001);
            CallBackUtil.onFail(result, "蓝牙特性不可用", callback);
            return;
        }

        // The scan is stopped before connections are closed; cancelDiscovery also ends any classic
        // discovery, and errors while stopping are ignored so teardown continues.
        if (isScanning) {
            try {
                BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
                if (bluetoothLeScanner != null && this.bluetoothAdapter.isEnabled()) {
                    if (!checkBluetoothPermission()) {
                        JSONUtil.put(result, "errCode", 10001);
                        CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
                        return;
                    }
                    bluetoothLeScanner.stopScan(scanCallback);
                }
                this.bluetoothAdapter.cancelDiscovery();
            } catch (Exception e) {
                //ignore
            }
            isScanning = false;
        }

        // Every connected handle is disconnected and closed before the map is cleared, so no live
        // GATT object stays behind.
        if (!connectedGatts.isEmpty()) {
            for (String deviceId : connectedGatts.keySet()) {
                closeGatt(connectedGatts.get(deviceId));
            }
            connectedGatts.clear();
        }

        if (bleAdapterStateChangeBroadcastReceiverRegistered.get()) {
            this.context.unregisterReceiver(bleAdapterStateChangeBroadcastReceiver);
            bleAdapterStateChangeBroadcastReceiverRegistered.set(false);
        }
        discoveredDevices.clear();
        // Pending connection attempts are closed too; their timeout tasks may still run later, but
        // they then find no matching entry in connectingGatts.
        for (BluetoothGatt pendingGatt : connectingGatts.values()) {
            closeGatt(pendingGatt);
        }
        connectingGatts.clear();

        // Success is reported before the callback fields are cleared, and onDestroy calls this
        // with a null callback.
        CallBackUtil.onSuccess(result, callback);
        bluetoothStateCallback = null;
        deviceFoundCallback = null;
        rssiCallback = null;
        characteristicChangeCallback = null;
        connectionStateCallback = null;
        characteristicWriteCallback = null;
    }

    @Override
    public void openAdapter(CallbackFunction callback) {
        JSONObject result = new JSONObject();

        if (!this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            JSONUtil.put(result, "errCode", 10009);
            CallBackUtil.onFail(result, "当前设备不支持蓝牙特性", callback);
            return;
        }

        if (bluetoothAdapter == null) {
            JSONUtil.put(result, "errCode", 10001);
            CallBackUtil.onFail(result, "蓝牙特性不可用", callback);
            return;
        }

        if (!checkBluetoothPermission()) {
            JSONUtil.put(result, "errCode", 10001);
            CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
            return;
        }

        boolean enable = bluetoothAdapter.isEnabled();
        JSONUtil.put(result, "errCode", enable ? 0 : 10001);

        if (enable) {
            CallBackUtil.onSuccess(result, callback);
        } else {
            CallBackUtil.onFail(result, "蓝牙未打开", callback);
        }
        LogUtil.d(LOG_TAG, "enabled:" + enable);
    }

	@Override
	public void onAdapterStateChange(CallbackFunction callback) {
		// The callback is stored even if the permission check below fails, so a later registration
		// can still deliver to it.
		bluetoothStateCallback = callback;
		if (!bleAdapterStateChangeBroadcastReceiverRegistered.get()) {
			if(!checkBluetoothPermission()){
				JSONObject result = new JSONObject();
				JSONUtil.put(result, "errCode", 10001);
				CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
				return;
			}
			// From API 33 registerReceiver requires an exported flag; the system
			// ACTION_STATE_CHANGED broadcast comes from outside the app, so RECEIVER_EXPORTED is
			// used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				context.registerReceiver(bleAdapterStateChangeBroadcastReceiver, mStateChangeFilter, Context.RECEIVER_EXPORTED);
			} else {
				context.registerReceiver(bleAdapterStateChangeBroadcastReceiver, mStateChangeFilter);
			}
			bleAdapterStateChangeBroadcastReceiverRegistered.set(true);
		}
	}


	@Override
	public void offAdapterStateChange(CallbackFunction callback) {
		// When no receiver is registered, the call returns without answering the callback.
		if (!bleAdapterStateChangeBroadcastReceiverRegistered.get()) {
			return;
		}

		bleAdapterStateChangeBroadcastReceiverRegistered.set(false);
		bluetoothStateCallback = null;
		context.unregisterReceiver(bleAdapterStateChangeBroadcastReceiver);

		JSONObject result = new JSONObject();
		CallBackUtil.onSuccess(result, callback);
	}



	@Override
	@SuppressLint("MissingPermission")
	public void startDevicesDiscovery(JSONObject data, CallbackFunction callback) {
		LogUtil.d(LOG_TAG, "startBluetoothDevicesDiscovery");
		JSONObject result = new JSONObject();
		if (isBluetoothSupport) {
			if (!bluetoothAdapter.isEnabled()) {
				JSONUtil.put(result, "errCode", 10001);
				CallBackUtil.onFail(result, "蓝牙未开启", callback);
				return;
			}
			// The flag is raised before the scanner is checked, so closeAdapter will still try to
			// stop a scan on this path.
			isScanning = true;
			BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
			if (bluetoothLeScanner == null) {
				JSONUtil.put(result, "errCode", 10001);
				CallBackUtil.onFail(result, "BluetoothLeScanner为空", callback);
				return;
			}
			//获取参数
			allowDuplicatesKey = data.optBoolean("allowDuplicatesKey", false);
			// A nonzero interval is used as the report delay in milliseconds, so results arrive in
			// batches through onBatchScanResults; zero delivers each result through onScanResult
			// at once.
			long interval = data.optInt("interval", 0);

			ScanSettings scanSettings = new ScanSettings.Builder()
					.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
					.setReportDelay(interval)   // 批量上报间隔
					.build();
			List<ScanFilter> filters = new ArrayList<>();
			if (data.has("services")) {
				JSONArray services = data.optJSONArray("services");
				if (services != null && services.length() > 0) {
					for (int i = 0; i < services.length(); i++) {
						// Four-character ids are expanded to full UUIDs; for example "180D"
						// becomes "0000180d-0000-1000-8000-00805f9b34fb", while any other length
						// is used as given.
						String uuid = toFullUuid(services.optString(i));
						// An id that is not a valid UUID after expansion fails the call.
						try {
							filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(UUID.fromString(uuid))).build());
						} catch (IllegalArgumentException e) {
							JSONUtil.put(result, "errCode", 100013);
							CallBackUtil.onFail(result, "参数异常：services", callback);
							return;
						}
					}
				}
			}
			// Start scanning
			if (bluetoothAdapter.isEnabled()) {
				try {
					if(!checkBluetoothPermission()){
						JSONUtil.put(result, "errCode", 10001);
						CallBackUtil.onFail(result, "未授予蓝牙扫描权限或位置权限", callback);
						return;
					}
					// Stopping first lets a repeated call restart the scan with new settings,
					// since Android refuses to start a second scan with a callback that is already
					// scanning.
					bluetoothLeScanner.stopScan(scanCallback);
					bluetoothLeScanner.startScan(filters, scanSettings, scanCallback);
					// Success means only that the scan was started; devices are reported later
					// through deviceFoundCallback.
					CallBackUtil.onSuccess(result, callback);
				} catch (Exception e) {
					JSONUtil.put(result, "errCode", 10001);
					CallBackUtil.onFail(result, "BluetoothLeScanner执行异常" + e, callback);
					LogUtil.d(LOG_TAG, "startBluetoothDevicesDiscovery" + e);
				}
			} else {
				JSONUtil.put(result, "errCode", 10000);
				CallBackUtil.onFail(result, "BluetoothAdapter不可用", callback);
			}
		} else {
			JSONUtil.put(result, "errCode", 10000);
			CallBackUtil.onFail(result, "蓝牙init失败", callback);
		}
	}

	@SuppressLint("MissingPermission")
	@Override
	public void stopDevicesDiscovery(CallbackFunction callback) {
		LogUtil.d(LOG_TAG, "stopBluetoothDevicesDiscovery");
		JSONObject result = new JSONObject();
		if (isBluetoothSupport) {
			// The cache and the listener are dropped before the scan is stopped, so getDevices
			// returns an empty list after this call.
			discoveredDevices.clear();
			isScanning = false;
			deviceFoundCallback = null;
			try {
				BluetoothLeScanner bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
				// With the adapter off or no scanner there is nothing to stop, and the call still
				// succeeds.
				if (bluetoothLeScanner != null && this.bluetoothAdapter.isEnabled()) {
					if(!checkBluetoothPermission()){
						JSONUtil.put(result, "errCode", 10001);
						CallBackUtil.onFail(result, "未授予蓝牙扫描权限或位置权限", callback);
						return;
					}
					bluetoothLeScanner.stopScan(scanCallback);
				}
				CallBackUtil.onSuccess(result, callback);
				return;
			} catch (Exception e) {
				LogUtil.d(LOG_TAG, "stopBluetoothDevicesDiscovery" + e.getMessage());
			}
		}
		JSONUtil.put(result, "errCode", 10001);
		CallBackUtil.onFail(result, "蓝牙特性不可用", callback);
	}


	@Override
	public void onDeviceFound(CallbackFunction callback) {
		// Nothing is reported until a scan runs; onScanResult returns early while this field is
		// null, and no callback is answered here.
		this.deviceFoundCallback = callback;
		LogUtil.d(LOG_TAG, "onBluetoothDeviceFound");
	}

	@Override
	public void offDeviceFound(CallbackFunction callback) {
		deviceFoundCallback = null;
		JSONObject result = new JSONObject();
		CallBackUtil.onSuccess(result, callback);
		LogUtil.d(LOG_TAG, "offBluetoothDeviceFound");
	}

	@Override
	public void onConnectionStateChange(CallbackFunction callback) {
		this.connectionStateCallback = callback;
	}

	@Override
	public void offConnectionStateChange(CallbackFunction callback) {
		connectionStateCallback = null;
		JSONObject result = new JSONObject();
		CallBackUtil.onSuccess(result, callback);
	}

	@SuppressLint("MissingPermission")
	@Override
	public void createConnection(JSONObject data, CallbackFunction callback) {
		LogUtil.d(LOG_TAG, "createBLEConnection");
		JSONObject result = new JSONObject();
		String deviceId = data.optString("deviceId");
		// Defaults to 10000 ms; a value of zero or less schedules no timeout at all.
		int timeout = data.optInt("timeout", 10_000);
		if (isBluetoothSupport) {
			try {
				// getRemoteDevice throws for an address that is not valid, which the catch below
				// turns into the 10002 failure.
				BluetoothDevice peripheral = bluetoothAdapter.getRemoteDevice(deviceId);
				if (peripheral != null) {
					// already connected
					if (connectedGatts.containsKey(deviceId) && connectedGatts.get(deviceId) != null) {
						JSONUtil.put(result, "errCode",-1);
						JSONUtil.putBoolean(result, "success", true);
						CallBackUtil.onSuccess(result, callback);
						LogUtil.d(LOG_TAG, "createBLEConnection 服务已连接");
						return;
					}

					// The timeout is scheduled only once connectGatt has returned a handle.
					BTBluetoothGattCallback ble2GattCallback = new BTBluetoothGattCallback(callback);

					if(!checkBluetoothPermission()){
						JSONUtil.put(result, "errCode", 10001);
						CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
						return;
					}
					// autoConnect is false, so this is a direct connection attempt over the LE
					// transport; the result arrives later in the GATT callback, not here.
					BluetoothGatt bluetoothGatt = peripheral.connectGatt(context, false, ble2GattCallback, BluetoothDevice.TRANSPORT_LE);
					if (bluetoothGatt != null) {
						// The connection priority request is issued right away on the new handle,
						// before the connection state is known.
						bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
						// The handle is stored on the callback before the timeout is scheduled so
						// handleConnectTimeout can tell this attempt apart from a later one for
						// the same address.
						ble2GattCallback.gattHandle = bluetoothGatt;
						// 如果启动了超时任务，请在连接成功或者连接断开的时候关闭他。
						ble2GattCallback.scheduleConnectTimeout(timeout, deviceId);
						// A handle still pending from an earlier call for the same device is closed.
						closeGatt(connectingGatts.put(deviceId, bluetoothGatt));
						// The caller is answered later by the GATT callback: success after service
						// discovery, or failure on disconnect, discovery error or timeout.
						return;
					}
				}
			} catch (Exception e) {
				LogUtil.d(LOG_TAG, "createBLEConnection exception:" + Log.getStackTraceString(e));
			}
		}
		// Reached when support is missing, connectGatt returned null or any step threw.
		JSONUtil.put(result, "errCode", 10002);
		CallBackUtil.onFail(result, "没有可用的蓝牙服务", callback);
		LogUtil.d(LOG_TAG, "createBLEConnection 没有可用的蓝牙服务");
	}

	@Override
	public void closeConnection(JSONObject data, CallbackFunction callback) {
		LogUtil.d(LOG_TAG, "closeBLEConnection");
		JSONObject result = new JSONObject();
		String deviceId = data.optString("deviceId");
		if (TextUtils.isEmpty(deviceId)) {
			JSONUtil.put(result, "errCode", 100013);
			CallBackUtil.onFail(result, "参数异常：device=null", callback);
			return;
		}

		if (!isBluetoothSupport) {
			JSONUtil.put(result, "errCode", 10000);
			CallBackUtil.onFail(result, "蓝牙特性不可用", callback);
			return;
		}

		// A connected handle is preferred; if none exists a pending attempt for the same address
		// is closed instead.
		BluetoothGatt gatt = connectedGatts.remove(deviceId);
		if (gatt == null) {
			gatt = connectingGatts.remove(deviceId);
		}
		// An unknown deviceId leaves gatt null, which closeGatt ignores, so the call still
		// succeeds.
		closeGatt(gatt);

		CallBackUtil.onSuccess(result, callback);
	}

	@Override
	public void listenCharacteristicValueChange(CallbackFunction callback) {
		LogUtil.d(LOG_TAG, "onBLECharacteristicValueChange");
		this.characteristicChangeCallback = callback;
		// The listener is answered once with an empty success here and afterwards with each
		// changed or read value from dispatchCharacteristicChange.
		CallBackUtil.onSuccess(new JSONObject(), callback);
	}

	@Override
	public void offCharacteristicValueChange(CallbackFunction callback) {
		LogUtil.d(LOG_TAG, "offBLECharacteristicValueChange");
		characteristicChangeCallback = null;
		CallBackUtil.onSuccess(new JSONObject(), callback);
	}

	@Override
	@SuppressLint("MissingPermission")
	public void getDeviceServices(JSONObject data, CallbackFunction callback) {
		JSONObject result = new JSONObject();
		String deviceId = data.optString("deviceId");
		if (TextUtils.isEmpty(deviceId)) {
			JSONUtil.put(result, "errCode", 100013);
			CallBackUtil.onFail(result, "参数异常：device=null", callback);
			return;
		}

		if (isBluetoothSupport) {
			BluetoothGatt gatt = findConnectedGatt(deviceId);
			if(gatt != null){
				List<BluetoothGattService> gattServices;

				if(!checkBluetoothPermission()){
					JSONUtil.put(result, "errCode", 10001);
					CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
					return;
				}
				try {
					// getServices returns what the last service discovery found; createConnection
					// answers only after discovery succeeded, so the list is filled by then.
					gattServices = gatt.getServices();
					JSONArray services = new JSONArray();
					for (BluetoothGattService gattService : gattServices) {
						JSONObject serviceObj = new JSONObject();
						try {
							// UUIDs are returned in upper case, matching the ids produced by
							// dispatchCharacteristicChange.
							serviceObj.put("uuid", gattService.getUuid().toString().toUpperCase());
							serviceObj.put("isPrimary", gattService.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);
						} catch (JSONException e) {
							//ignore
						}
						services.put(serviceObj);
					}
					JSONUtil.putObject(result, "services", services);
					CallBackUtil.onSuccess(result, callback);
				} catch (Exception e) {
					JSONUtil.put(result, "errCode", 10004);
					CallBackUtil.onFail(result, "没有发现可用的服务", callback);
					LogUtil.d(LOG_TAG, "getBLEDeviceServices" + e);
				}
			}else{
				JSONUtil.put(result, "errCode", 10004);
				CallBackUtil.onFail(result, "没有发现可用的服务", callback);
			}
		} else {
			JSONUtil.put(result, "errCode", 10000);
			CallBackUtil.onFail(result, "没有发现可用的服务", callback);
		}
	}

	@Override
	public void getDeviceCharacteristics(JSONObject data, CallbackFunction callback) {
		JSONObject result = new JSONObject();

		String deviceId = data.optString("deviceId");
		String serviceId = data.optString("serviceId");

		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId)) {
			JSONUtil.put(result, "errCode", 100013);
			CallBackUtil.onFail(result, "参数异常：请检查deviceId,serviceId是否有效", callback);
			return;
		}
		String serviceUuid = toFullUuid(serviceId);

		if (isBluetoothSupport) {
			BluetoothGatt bluetoothGatt = findConnectedGatt(deviceId);
			if (bluetoothGatt != null) {
				if(!checkBluetoothPermission()){
					JSONUtil.put(result, "errCode", 10001);
					CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
					return;
				}
				// The id is expanded by toFullUuid above; a string that is still not a UUID makes
				// fromString throw an IllegalArgumentException here.
				UUID targetUUID = UUID.fromString(serviceUuid);
				BluetoothGattService find;
				try {
					find = bluetoothGatt.getService(targetUUID);
				} catch (Exception e) {
					find = null;
					LogUtil.d(LOG_TAG, "getBLEDeviceCharacteristics" + e);
				}
				if (find != null) {
					List<BluetoothGattCharacteristic> characteristics = find.getCharacteristics();
					JSONArray characteristicsArray = new JSONArray();
					for (int i = 0; i < characteristics.size(); i++) {
						BluetoothGattCharacteristic characteristic = characteristics.get(i);
						JSONObject characteristicObj = new JSONObject();
						try {
							characteristicObj.put("uuid", characteristic.getUuid().toString().toUpperCase());

							JSONObject propertyObj = new JSONObject();
							// The properties value is a bit mask; for example 0x12 (PROPERTY_READ
							// 0x02 with PROPERTY_NOTIFY 0x10) yields read and notify true, write
							// and indicate false.
							int properties = characteristic.getProperties();
							propertyObj.put("read", (properties & BluetoothGattCharacteristic.PROPERTY_READ) > 0);
							// Both write with response and write without response are reported as
							// a single write flag.
							propertyObj.put("write", (properties & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0 || (properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
							propertyObj.put("notify", (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0);
							propertyObj.put("indicate", (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0);

							characteristicObj.put("properties", propertyObj);
						} catch (JSONException e) {
							//ignore
						}
						characteristicsArray.put(characteristicObj);
					}
					JSONUtil.putObject(result, "characteristics", characteristicsArray);
					CallBackUtil.onSuccess(result, callback);
					return;
				} else {
					// A connected device without the requested service fails with 10002, while a
					// missing connection falls through to 10004 below.
					JSONUtil.put(result, "errCode", 10002);
					CallBackUtil.onFail(result, "没有发现可用的蓝牙设备", callback);
					return;
				}
			}
		}
		JSONUtil.put(result, "errCode", 10004);
		CallBackUtil.onFail(result, "没有发现可用的蓝牙设备", callback);
	}


	@Override
	@SuppressLint("MissingPermission")
	public void readCharacteristicValue(JSONObject data, CallbackFunction callback) {
		JSONObject result = new JSONObject();
		String serviceId = data.optString("serviceId");
		String deviceId = data.optString("deviceId");
		String characteristicId = data.optString("characteristicId");
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(characteristicId)) {
			JSONUtil.put(result, "errCode", 100013);
			CallBackUtil.onFail(result, "参数异常：请检查deviceId,serviceId,characteristicId是否有效", callback);
			return;
		}
		String serviceUuid = toFullUuid(serviceId);
		String characteristicUuid = toFullUuid(characteristicId);

		if (isBluetoothSupport) {
			BluetoothGatt gatt = findConnectedGatt(deviceId);
			if (gatt != null) {
				BluetoothGattService service = null;
				try {
					service = gatt.getService(UUID.fromString(serviceUuid));
				} catch (Exception e) {
					LogUtil.d(LOG_TAG, "readBLECharacteristicValue" + e);
				}
				if (service != null) {
					BluetoothGattCharacteristic characteristic;
					characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
					if(!checkBluetoothPermission()){
						JSONUtil.put(result, "errCode", 10001);
						CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
						return;
					}
					// readCharacteristic only queues the read; the value reaches
					// characteristicChangeCallback through onCharacteristicRead, so this call's
					// own success carries no value.
					if (characteristic == null || !gatt.readCharacteristic(characteristic)) {
					} else {
						CallBackUtil.onSuccess(result, callback);
						return;
					}
				}
			}
		}
		// Every failure on this path, whether no connection, no service, no characteristic or a
		// refused read, ends with the same 10004 result.
		JSONUtil.put(result, "errCode", 10004);
		JSONUtil.putObject(result, "message", "没有发现可用的服务");
		CallBackUtil.onFail(result, "蓝牙特性不可用或不支持的蓝牙属性readCharacteristic", callback);
	}

	@Override
	@SuppressLint("MissingPermission")
	public void writeCharacteristicValue(JSONObject data, CallbackFunction callback) {
		JSONObject result = new JSONObject();
		String serviceId = data.optString("serviceId");
		String deviceId = data.optString("deviceId");
		String characteristicId = data.optString("characteristicId");
		// The value is expected as a hex string of two digits per byte, as converted by
		// hexToBytes.
		String valueOpt = data.optString("value");
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(characteristicId) || TextUtils.isEmpty(valueOpt)) {
			JSONUtil.put(result, "errCode", 100013);
			CallBackUtil.onFail(result, "参数异常：请检查deviceId,serviceId,characteristicId,valueOpt是否有效", callback);
			return;
		}
		String serviceUuid = toFullUuid(serviceId);
		String characteristicUuid = toFullUuid(characteristicId);
		if (isBluetoothSupport) {
			BluetoothGatt gatt = findConnectedGatt(deviceId);
			if (gatt != null) {
				BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
				if (service != null) {
					BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
					if (characteristic != null) {
						if(!checkBluetoothPermission()){
							JSONUtil.put(result, "errCode", 10001);
							CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
							return;
						}
						LogUtil.d(LOG_TAG, "writeBLECharacteristicValue 开始写入");
						// For example "0aFF" becomes the two bytes 0x0A and 0xFF.
						characteristic.setValue(hexToBytes(valueOpt));
						// The callback is stored before writing so onCharacteristicWrite can
						// answer it; only one write callback is kept, so a second write before the
						// first completes replaces it.
						characteristicWriteCallback = callback;
						// A true result means only that the write was queued; the caller is
						// answered later in onCharacteristicWrite.
						if (gatt.writeCharacteristic(characteristic)) {
							LogUtil.d(LOG_TAG, "writeBLECharacteristicValue 写入成功");
						} else {
							characteristicWriteCallback = null;
							JSONUtil.put(result, "errCode", 10008);
							CallBackUtil.onFail(result, "写入特征值失败", callback);
						}
					} else {
						JSONUtil.put(result, "errCode", 10005);
						CallBackUtil.onFail(result, "未找到指定的蓝牙特征值", callback);
					}
				} else {
					JSONUtil.put(result, "errCode", 10004);
					CallBackUtil.onFail(result, "未找到指定的蓝牙服务", callback);
				}
			} else {
				JSONUtil.put(result, "errCode", 10003);
				CallBackUtil.onFail(result, "设备未连接或连接已断开", callback);
			}
		} else {
			JSONUtil.put(result, "errCode", 10000);
			CallBackUtil.onFail(result, "蓝牙适配器未初始化", callback);
		}
	}

	@SuppressLint("MissingPermission")
	@Override
	public void notifyCharacteristicValueChange(JSONObject data, CallbackFunction callback) {
		JSONObject result = new JSONObject();
		String serviceId = data.optString("serviceId");
		String deviceId = data.optString("deviceId");
		String characteristicId = data.optString("characteristicId");
		boolean state = data.optBoolean("state");
		if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(characteristicId)) {
			JSONUtil.put(result, "errCode", 100013);
			CallBackUtil.onFail(result, "参数异常：请检查deviceId,serviceId,characteristicId是否有效", callback);
			return;
		}
		String serviceUuid = toFullUuid(serviceId);
		String characteristicUuid = toFullUuid(characteristicId);

		if (isBluetoothSupport) {
			BluetoothGatt gatt = findConnectedGatt(deviceId);
			if (gatt != null) {
				BluetoothGattService service = gatt.getService(UUID.fromString(serviceUuid));
				if (service != null) {
					BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUuid));
					if (characteristic == null) {
						JSONUtil.put(result, "errCode", 10005);
						CallBackUtil.onFail(result, "没有发现指定的蓝牙特征", callback);
						return;
					}
					if(!checkBluetoothPermission()){
						JSONUtil.put(result, "errCode", 10001);
						CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
						return;
					}
					// setCharacteristicNotification only changes local routing; the descriptor
					// write below is what tells the peripheral to start or stop sending.
					if (gatt.setCharacteristicNotification(characteristic, state)) {
						BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(CLIENT_CONFIG_DESCRIPTOR_UUID));
						if (descriptor != null) {
							byte[] descriptorToWrite = BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE;
							if (state) {
								descriptorToWrite = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE;
							}
							// The enable or disable value is chosen from state, which defaults to
							// false when the option is missing.
							boolean success = descriptor.setValue(descriptorToWrite);
							if(!success){
								JSONUtil.put(result, "errCode", 10006);
								CallBackUtil.onFail(result, "开启监听失败", callback);
								return;
							}
							success = gatt.writeDescriptor(descriptor);
							if(!success){
								JSONUtil.put(result, "errCode", 10006);
								CallBackUtil.onFail(result, "开启监听失败", callback);
								return;
							}
							// Success is reported once the descriptor write is queued, not when
							// the peripheral confirms it.
							CallBackUtil.onSuccess(result, callback);
							return;
						}
					}
				}
			}
		}

		// Also reached when setCharacteristicNotification returns false or the characteristic has
		// no 0x2902 descriptor.
		JSONUtil.put(result, "errCode", 10004);
		CallBackUtil.onFail(result, "没有发现可用的服务或不支持的蓝牙属性"+"setCharacteristicNotification", callback);
	}

	@Override
	@SuppressLint("MissingPermission")
	public void getDeviceRssi(JSONObject data, CallbackFunction callback) {
		JSONObject result = new JSONObject();
		String deviceId = data.optString("deviceId");
		if (TextUtils.isEmpty(deviceId)) {
			JSONUtil.put(result, "errCode", 100013);
			CallBackUtil.onFail(result, "参数异常：device=null", callback);
			return;
		}

		if (isBluetoothSupport) {
			BluetoothGatt bluetoothGatt = findConnectedGatt(deviceId);
			if (bluetoothGatt != null) {
				// The RSSI value arrives later in onReadRemoteRssi, which answers this stored
				// callback; the field is not cleared afterwards.
				rssiCallback = callback;
				try {
					if(!checkBluetoothPermission()){
						JSONUtil.put(result, "errCode", 10001);
						CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
						return;
					}
					bluetoothGatt.readRemoteRssi();
				} catch (Exception e) {
					JSONUtil.put(result, "errCode", 10004);
					CallBackUtil.onFail(result, "蓝牙特性不可用或没有可用的服务", callback);
					LogUtil.d(LOG_TAG, "getBLEDeviceRSSI" + e);
				}
				return;
			}
		}

		JSONUtil.put(result, "errCode", 10004);
		CallBackUtil.onFail(result, "蓝牙特性不可用或没有可用的服务", callback);
	}

	@Override
	@SuppressLint("MissingPermission")
	public void setMtu(JSONObject data, CallbackFunction callback) {
		JSONObject result = new JSONObject();
		String deviceId = data.optString("deviceId");
		int mtu = data.optInt("mtu");
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}

		if (isBluetoothSupport) {
			// Accepted values are 23 to 512; for example 22 or a missing mtu (optInt gives 0) is
			// rejected, while 23 is passed on.
			if (mtu <= 22 || mtu > 512) {
				JSONUtil.put(result, "errCode", 100013);
				CallBackUtil.onFail(result, "参数异常：mtu must be in[22,512]", callback);
			} else {
				if (!connectedGatts.containsKey(deviceId)) {
					JSONUtil.put(result, "errCode", 10002);
					CallBackUtil.onFail(result, "没有发现可用的服务", callback);
					return;
				}
				BluetoothGatt bluetoothGatt = connectedGatts.get(deviceId);
				if (bluetoothGatt != null) {
					if(!checkBluetoothPermission()){
						JSONUtil.put(result, "errCode", 10001);
						CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
						return;
					}
					// Success is reported as soon as the request is issued; the negotiated MTU is
					// not reported back to the caller.
					bluetoothGatt.requestMtu(mtu);
					CallBackUtil.onSuccess(result, callback);
				} else {
					JSONUtil.put(result, "errCode", 10004);
					CallBackUtil.onFail(result, "没有发现可用的服务", callback);
				}
			}
		} else {
			JSONUtil.put(result, "errCode", 10000);
			CallBackUtil.onFail(result, "蓝牙特性不可用", callback);
		}
	}


	/**
	 * Sets the pin on the connected device and opens an RFCOMM socket through reflection to start pairing.
	 */
	@Override
	@SuppressLint("MissingPermission")
	public void makePair(JSONObject data, CallbackFunction callback) {
		JSONObject result = new JSONObject();
		String deviceId = data.optString("deviceId");
		JSONArray pin = data.optJSONArray("pin");
		if (TextUtils.isEmpty(deviceId)) {
			return;
		}

		if (isBluetoothSupport) {
			BluetoothGatt bluetoothGatt = findConnectedGatt(deviceId);
			if (bluetoothGatt != null) {
				if(!checkBluetoothPermission()){
					JSONUtil.put(result, "errCode", 10001);
					CallBackUtil.onFail(result, "未授予蓝牙权限", callback);
					return;
				}
				if (pin != null) {
					// The pin array is converted by BLEUtil.pinToBytes and set on the device only
					// when one was supplied.
					bluetoothGatt.getDevice().setPin(BLEUtil.pinToBytes(pin));
				}
				// Any classic discovery in progress is cancelled before the socket is created.
				if (isDiscovering()) {
					bluetoothAdapter.cancelDiscovery();
				}
				try {
					// createRfcommSocket(int) is looked up and invoked by reflection on channel 1;
					// success means only that the invocation did not throw, and the returned
					// socket is not kept.
					Method createRfcommSocket = bluetoothGatt.getDevice().getClass().getMethod("createRfcommSocket", int.class);
					createRfcommSocket.invoke(bluetoothGatt.getDevice(), 1);
					CallBackUtil.onSuccess(result, callback);
				} catch (Exception e) {
					e.printStackTrace();
					JSONUtil.put(result, "errCode", 10008);
					CallBackUtil.onFail(result, "配对失败", callback);
				}
			} else {
				JSONUtil.put(result, "errCode", 10004);
				CallBackUtil.onFail(result, "没有发现可用的服务", callback);
			}
		} else {
			JSONUtil.put(result, "errCode", 10000);
			CallBackUtil.onFail(result, "没有发现可用的服务", callback);
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.d(LOG_TAG, "onDestroy");
		// Passing null means there is no caller to answer; closeAdapter then releases scans,
		// connections, the receiver and all listeners.
		closeAdapter(null);
	}


	/**
	 * Inner class so it can read bluetoothStateCallback and isDiscovering from the enclosing
	 * adapter.
	 */
	public class BleAdapterStateChangeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) {
				return;
			}
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing extra defaults to STATE_OFF, which is then reported as unavailable.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
				// Transitional TURNING_ON and TURNING_OFF states are not reported; only the final
				// on or off states reach the listener.
				if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON) {
					boolean available = state == BluetoothAdapter.STATE_ON;
					if (bluetoothStateCallback != null) {
						JSONObject result = new JSONObject();
						JSONUtil.putBoolean(result, "available", available);
						JSONUtil.putBoolean(result, "discovering", isDiscovering());
						CallBackUtil.onSuccess(result, bluetoothStateCallback);
					}
				}
			}
		}
	}

	@SuppressLint("MissingPermission")
	public final boolean isDiscovering() {
		// Returns false when the permission is missing or the adapter call throws, rather than
		// failing the caller.
		boolean discovering = false;
		try {
			if(checkBluetoothPermission()){
				discovering = bluetoothAdapter.isDiscovering();
			}
		} catch (Exception ignore) {
		}
		return discovering;
	}

	public final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			// Batched results from a nonzero report delay are replayed one by one through
			// onScanResult so both modes share the same caching and duplicate check.
			if (results == null || results.isEmpty()) {
				return;
			}
			for (ScanResult result : results) {
				// Results without a scan record are skipped in batches only; single results are
				// passed to onScanResult even without one.
				if (result == null || result.getScanRecord() == null) {
					continue;
				}
				onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			LogUtil.v("onScanFailed, errorCode===" + errorCode);
			// A scan failure is reported to the device-found listener, since the
			// startDevicesDiscovery call has already been answered.
			CallBackUtil.onFail("start scan failed", deviceFoundCallback);
		}

		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			if (result == null) {
				return;
			}

			BluetoothDevice device = result.getDevice();
			if (device == null) {
				return;
			}

			String addressKey = device.getAddress();
			if (TextUtils.isEmpty(addressKey)) {
				return;
			}
			// The lookup runs before the listener check, but nothing is cached while no listener
			// is set, so devices seen without a listener are reported once one is registered.
			boolean isExist = discoveredDevices.containsKey(addressKey);
			if (deviceFoundCallback == null) {
				return;
			}
			// skip devices already reported unless duplicates are allowed
			if (!allowDuplicatesKey && isExist) {
				return;
			}

			BLEDevice dataWrapper = new BLEDevice(result);
			discoveredDevices.put(addressKey, dataWrapper);

			JSONObject deviceInfo = new JSONObject();
			//添加的单个设备
			JSONUtil.putObject(deviceInfo, "devices", dataWrapper.toJson());
			if (deviceFoundCallback != null) {
				CallBackUtil.onSuccess(deviceInfo, deviceFoundCallback);
			}
		}
	};


	public final String toFullUuid(String shortUuid) {
		// Tail of the Bluetooth base UUID; a 16-bit id is placed after a "0000" prefix in front of
		// it.
		String baseUuid = "-0000-1000-8000-00805f9b34fb";
		// Only exactly four characters are expanded and lowercased; empty, null or other lengths
		// are returned unchanged, so a full UUID passes straight through.
		return (!TextUtils.isEmpty(shortUuid) && shortUuid.length() == 4) ? new StringBuilder(shortUuid.toLowerCase()).insert(0, "0000").append(baseUuid).toString() : shortUuid;
	}

	public final byte[] hexToBytes(String hexString) {
		// Two hex digits make one byte; Integer.parseInt throws NumberFormatException for any
		// non-hex pair.
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < hexString.length() / 2; i++) {
			// For example "1A" parses to 26 and "FF" to 255, which the cast stores as the byte -1.
			bytes[i] = (byte) Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public final BluetoothGatt findConnectedGatt(String deviceId) {
		// Only handles that reached STATE_CONNECTED are found; an attempt still in connectingGatts
		// gives null.
		if (connectedGatts.containsKey(deviceId) && connectedGatts.get(deviceId) != null) {
			return connectedGatts.get(deviceId);
		}
		return null;
	}

	/**
	 * Disconnects and closes a BluetoothGatt connection; null is ignored.
	 *
	 * @param gatt the BluetoothGatt connection to close
	 */
	@SuppressLint("MissingPermission")
	public final void closeGatt(BluetoothGatt gatt) {
		if (gatt == null) {
			return;
		}

		try {
			try {
				// disconnect is skipped without permission, but close in the finally block always
				// runs so the handle's resources are released either way.
				if(checkBluetoothPermission()){
					gatt.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				gatt.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断是否已持有指定权限
	 */
	public final boolean checkBluetoothPermission() {
		// From API 31 both scan and connect permissions must be granted together; earlier versions
		// always pass, since no location check is made here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			return ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
		} else {
			return true;
		}
	}

	/**
	 * One instance is created per createConnection call and holds that call's callback, its
	 * timeout task and its GATT handle.
	 */
	public class BTBluetoothGattCallback extends BluetoothGattCallback {
		public final CallbackFunction connectCallback;
		public Runnable timeoutTask;
		/**
		 * Set by createConnection after connectGatt returns; compared by identity in
		 * handleConnectTimeout.
		 */
		private BluetoothGatt gattHandle;
		/**
		 * Set true once service discovery succeeds so a later disconnect does not answer the
		 * connect callback a second time.
		 */
		private boolean connectAnswered;

		public BTBluetoothGattCallback(CallbackFunction callback) {
			connectCallback = callback;
		}

		@SuppressLint("MissingPermission")
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, final int status, final int newState) {
			if (gatt == null) {
				return;
			}
			final String address = gatt.getDevice().getAddress();

			// GATT callbacks arrive on a binder thread. This work is wrapped in a Runnable for
			// UIHandlerUtil.runOnUiThread, like the other callbacks that touch the shared maps.
			UIHandlerUtil.runOnUiThread(() -> {
				// A connection cancels the timeout and starts service discovery; the caller is
				// answered only when discovery finishes.
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					if (timeoutTask != null) {
						UIHandlerUtil.removeCallbacks(timeoutTask);
					}
					if(checkBluetoothPermission()){
						gatt.discoverServices();
					}
					// The handle moves from connectingGatts to connectedGatts here, which is what
					// makes it visible to findConnectedGatt.
					connectedGatts.put(address, gatt);
					connectingGatts.remove(address);
					LogUtil.d(LOG_TAG, "服务连接成功，正在搜索服务");
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					if (timeoutTask != null) {
						UIHandlerUtil.removeCallbacks(timeoutTask);
					}
					// Both maps are cleared for this address before closing, so the handle is
					// never closed twice by later cleanup.
					connectedGatts.remove(address);
					connectingGatts.remove(address);

					closeGatt(gatt);

					JSONObject errData = new JSONObject();
					JSONUtil.put(errData, "errCode", 10003);
					// The connect callback is failed only while it has not yet been answered;
					// after a successful discovery the disconnect reaches only
					// connectionStateCallback.
					if (!connectAnswered) {
						CallBackUtil.onFail(errData, "服务连接断开", connectCallback);
					}
					LogUtil.d(LOG_TAG, "服务连接断开STATE_DISCONNECTED" + status + "--" + newState);
					if (connectionStateCallback != null) {
						JSONObject stateData = new JSONObject();
						JSONUtil.putBoolean(stateData, "connected", false);
						JSONUtil.putObject(stateData, "deviceId", address);
						CallBackUtil.onSuccess(stateData, connectionStateCallback);
					}
				}
			});
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Success is posted to the UI thread, while the failure branch below answers directly
			// on the thread that delivered this callback.
			if (status == BluetoothGatt.GATT_SUCCESS && gatt != null) {
				final String address = gatt.getDevice().getAddress();
				UIHandlerUtil.runOnUiThread(() -> {
					JSONObject result = new JSONObject();
					JSONUtil.put(result, "errCode", 0);
					connectAnswered = true;
					if (connectCallback != null) {
						CallBackUtil.onSuccess(result, connectCallback);
					}
					if (connectionStateCallback != null) {
						JSONObject cbData = new JSONObject();
						JSONUtil.putBoolean(cbData, "connected", true);
						JSONUtil.putObject(cbData, "deviceId", address);
						CallBackUtil.onSuccess(cbData, connectionStateCallback);
					}
				});
			} else {
				JSONObject errData = new JSONObject();
				// The raw GATT status is passed on as the errCode.
				JSONUtil.put(errData, "errCode", status);
				JSONUtil.putObject(errData, "message", "连接失败");
				CallBackUtil.onFail(errData, "连接失败", connectCallback);
				LogUtil.d(LOG_TAG, "onServicesDiscovered gatt status fail:" + status);
			}
		}

		@Override
		public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
			// Notifications carry no status, so GATT_SUCCESS (0) is passed and they always take
			// the success path.
			dispatchCharacteristicChange(gatt, characteristic, 0);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
			// Read results use the same listener as notifications, so a read value is reported
			// through characteristicChangeCallback.
			dispatchCharacteristicChange(gatt, characteristic, status);
		}


		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			// The stored callback answers exactly one write and is cleared afterwards; a write
			// finishing with no stored callback is ignored.
			UIHandlerUtil.runOnUiThread(() -> {
				if (characteristicWriteCallback != null) {
					LogUtil.d(LOG_TAG, "onCharacteristicWrite ");
					JSONObject result = new JSONObject();
					if (status == BluetoothGatt.GATT_SUCCESS) {
						JSONUtil.put(result, "errCode", 0);
						JSONUtil.putObject(result, "message", "写入特征值成功");
						CallBackUtil.onSuccess(result, characteristicWriteCallback);
					} else {
						JSONUtil.put(result, "errCode", status);
						JSONUtil.putObject(result, "message", "写入特征值失败");
						CallBackUtil.onFail(result, "写入特征值失败:" +status, characteristicWriteCallback);
					}
					characteristicWriteCallback = null;
				}
			});
		}

		@Override
		public void onReadRemoteRssi(final BluetoothGatt gatt, final int rssi, final int status) {
			UIHandlerUtil.runOnUiThread(() -> {
				if (rssiCallback != null) {
					JSONObject result = new JSONObject();
					if (status == BluetoothGatt.GATT_SUCCESS) {
						// The RSSI is delivered in dBm as reported by the stack, usually a
						// negative number.
						JSONUtil.put(result, "RSSI", rssi);
						CallBackUtil.onSuccess(result, rssiCallback);
					} else {
						JSONUtil.put(result, "errCode", 10008);
						JSONUtil.putObject(result, "message", "蓝牙服务出错了，请尝试重启蓝牙或APP");
						CallBackUtil.onFail(result, "蓝牙服务出错了，请尝试重启蓝牙或APP", rssiCallback);
					}
				}
			});
		}

		public void scheduleConnectTimeout(long timeoutMillis, String deviceId) {
			// A zero or negative timeout leaves timeoutTask null, so the connection waits with no
			// limit.
			if (timeoutMillis <= 0) {
				return;
			}
			// The task runs on the UI handler after the delay unless onConnectionStateChange
			// removes it first.
			timeoutTask = () -> handleConnectTimeout(deviceId);
			UIHandlerUtil.postDelayed(timeoutTask, timeoutMillis);
		}

		private void handleConnectTimeout(String deviceId) {
			// Only this attempt's handle, if still in connectingGatts, is closed. After a connection
			// succeeds its entry is gone, and closeGatt ignores the resulting null.
			BluetoothGatt pendingGatt = connectingGatts.get(deviceId) == gattHandle ? connectingGatts.remove(deviceId) : null;
			// The connect callback is failed even when the handle was already gone; this runs only
			// when neither a connected nor a disconnected state arrived before the delay.
			closeGatt(pendingGatt);
			JSONObject errData = new JSONObject();
			JSONUtil.put(errData, "errCode", 10012);
			CallBackUtil.onFail(errData, "连接超时", connectCallback);
			LogUtil.d(LOG_TAG, "服务连接超时");
		}
	}

	/**
	 * Runs on the thread that invoked the GATT callback rather than being posted to the UI thread.
	 */
	public final void dispatchCharacteristicChange(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
		try {
			// The value, ids and address are computed before the listener check; a null value or
			// missing service throws here and is caught below.
			final String value = bytesToHex(characteristic.getValue());
			final String characteristicUuid = characteristic.getUuid().toString().toUpperCase();
			final String serviceUuid = characteristic.getService().getUuid().toString().toUpperCase();
			// The address is upper-cased to match the case of the UUIDs reported next to it.
			final String deviceId = gatt.getDevice().getAddress().toUpperCase();
			if (characteristicChangeCallback == null) {
				LogUtil.d(LOG_TAG, "mBLECharacteristicValueChangeCallback == null" + this);
				return;
			}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				JSONObject result = new JSONObject();
				JSONUtil.putObject(result, "deviceId", deviceId);
				JSONUtil.putObject(result, "serviceId", serviceUuid);
				JSONUtil.putObject(result, "characteristicId", characteristicUuid);
				JSONUtil.putObject(result, "value", value);
				CallBackUtil.onSuccess(result, characteristicChangeCallback);
				LogUtil.d(LOG_TAG, "actionCharacteristicChanged success:");
			} else {
				JSONObject result = new JSONObject();
				JSONUtil.put(result, "errCode", 10008);
				CallBackUtil.onFail(result, "蓝牙服务出错了,请尝试重启蓝牙或APP", characteristicChangeCallback);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public final String bytesToHex(byte[] bytes) {
		// Each byte becomes two hex digits; for example the bytes 0x0A and 0xFF give "0AFF". A
		// null array throws NullPointerException.
		StringBuilder sb = new StringBuilder(bytes.length);
		for (byte temp : bytes) {
			String str = Integer.toHexString(temp & 0xFF);
			// Values below 0x10 give a single digit from toHexString, so a leading zero is added
			// to keep two digits per byte.
			if (str.length() < 2) {
				sb.append(0);
			}
			sb.append(str.toUpperCase());
		}
		return sb.toString();
	}
}
