/*
 * Exposes Bluetooth operations to JavaScript by forwarding each named call to one
 * IBluetoothAdapter built from the host activity. Every entry point except the write logs its
 * name, hands the work to UIHandlerUtil.runOnUiThread and returns without a value. The adapter
 * answers later through the callback it was given. Some entry points forward the request data and
 * others only the callback. All calls share the same adapter instance, and onDestroy tears it
 * down.
 */
package com.bralavan.dimina.bridge.plugin.bluetooth;

import androidx.fragment.app.FragmentActivity;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.bridge.base.DMServiceSubBridgeModule;
import com.didi.dimina.container.bridge.base.JsInterface;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import org.json.JSONObject;

/**
 * 蓝牙模块
 */
@DMServiceSubBridgeModule(level = 0)
public class BluetoothSubJSBridge extends BaseServiceModule {
    /**
     * A single adapter serves every entry point; it is final, so it is the same object for the
     * whole life of this bridge.
     */
    private final IBluetoothAdapter mAdapter;

    public BluetoothSubJSBridge(DMMina mina) {
        super(mina);
        LogUtil.i("BluetoothSubJSBridge init");
        // The adapter is bound to the activity fetched here at construction and is never rebuilt
        // for a later activity.
        FragmentActivity fragmentActivity = mina.getActivity();
        mAdapter = new DMBluetoothAdapter(fragmentActivity);
    }

    @JsInterface("closeBLEConnection")
    public void closeBLEConnection(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge closeBLEConnection");
        // The work is posted to the UI thread, so this method returns at once and the outcome
        // reaches JS only through callback.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.closeConnection(data, callback));
    }

    @JsInterface("closeBluetoothAdapter")
    public void closeBluetoothAdapter(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge closeBluetoothAdapter");
        // closeAdapter receives only the callback, so any request data is dropped.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.closeAdapter(callback));
    }

    @JsInterface("createBLEConnection")
    public void createBLEConnection(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge createBLEConnection");
        // data is passed on untouched; the bridge reads none of its fields itself.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.createConnection(data, callback));
    }

    @JsInterface("getBLEDeviceCharacteristics")
    public void getBLEDeviceCharacteristics(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge getBLEDeviceCharacteristics");
        // The request JSON goes to the adapter as is, and any reply comes back through callback.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.getDeviceCharacteristics(data, callback));
    }

    @JsInterface("getBLEDeviceRSSI")
    public void getBLEDeviceRSSI(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge getBLEDeviceRSSI");
        // Like the other device queries, this forwards both data and callback.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.getDeviceRssi(data, callback));
    }

    @JsInterface("getBLEDeviceServices")
    public void getBLEDeviceServices(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge getBLEDeviceServices");
        // Forwards the request JSON unchanged; the bridge does no validation of its own.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.getDeviceServices(data, callback));
    }

    @JsInterface("getBluetoothAdapterState")
    public void getBluetoothAdapterState(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge getBluetoothAdapterState");
        // getAdapterState gets only the callback, because the request data is not forwarded.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.getAdapterState(callback));
    }

    @JsInterface("getBluetoothDevices")
    public void getBluetoothDevices(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge getBluetoothDevices");
        // The request data is passed along, unlike the adapter state query above.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.getDevices(data, callback));
    }

    @JsInterface("getConnectedBluetoothDevices")
    public void getConnectedBluetoothDevices(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge getConnectedBluetoothDevices");
        // Forwards both arguments; the bridge adds no filtering of its own.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.getConnectedDevices(data, callback));
    }

    @JsInterface("makeBluetoothPair")
    public void makeBluetoothPair(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge makeBluetoothPair");
        // Both data and callback are forwarded to makePair.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.makePair(data, callback));
    }

    @JsInterface("notifyBLECharacteristicValueChange")
    public void notifyBLECharacteristicValueChange(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge notifyBLECharacteristicValueChange");
        // Forwards the request JSON to notifyCharacteristicValueChange unchanged.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.notifyCharacteristicValueChange(data, callback));
    }

    @JsInterface("offBLECharacteristicValueChange")
    public void offBLECharacteristicValueChange(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge offBLECharacteristicValueChange");
        // Only the callback is passed, as with every on- and off- listener call in this class.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.offCharacteristicValueChange(callback));
    }

    @JsInterface("offBLEConnectionStateChange")
    public void offBLEConnectionStateChange(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge offBLEConnectionStateChange");
        // The request data is ignored and only the callback reaches the adapter.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.offConnectionStateChange(callback));
    }

    @JsInterface("offBluetoothAdapterStateChange")
    public void offBluetoothAdapterStateChange(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge offBluetoothAdapterStateChange");
        // Passes just the callback; data is not used.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.offAdapterStateChange(callback));
    }

    @JsInterface("offBluetoothDeviceFound")
    public void offBluetoothDeviceFound(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge offBluetoothDeviceFound");
        // Passes just the callback; data is not used.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.offDeviceFound(callback));
    }

    @JsInterface("onBLECharacteristicValueChange")
    public void onBLECharacteristicValueChange(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge onBLECharacteristicValueChange");
        // The forward goes to listenCharacteristicValueChange, the only listener call whose
        // adapter method does not share its on- prefix.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.listenCharacteristicValueChange(callback));
    }

    @JsInterface("onBLEConnectionStateChange")
    public void onBLEConnectionStateChange(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge onBLEConnectionStateChange");
        // Only the callback is forwarded.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.onConnectionStateChange(callback));
    }

    @JsInterface("onBluetoothAdapterStateChange")
    public void onBluetoothAdapterStateChange(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge onBluetoothAdapterStateChange");
        // Only the callback is forwarded.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.onAdapterStateChange(callback));
    }

    @JsInterface("onBluetoothDeviceFound")
    public void onBluetoothDeviceFound(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge onBluetoothDeviceFound");
        // Only the callback is forwarded.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.onDeviceFound(callback));
    }

    @Override
    public void onDestroy() {
        // Lifecycle override, not exposed to JS. It calls the adapter directly rather than through
        // UIHandlerUtil.runOnUiThread.
        mAdapter.onDestroy();
    }

    @JsInterface("openBluetoothAdapter")
    public void openBluetoothAdapter(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge openBluetoothAdapter");
        // openAdapter receives only the callback; any request data is dropped.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.openAdapter(callback));
    }

    @JsInterface("readBLECharacteristicValue")
    public void readBLECharacteristicValue(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge readBLECharacteristicValue");
        // Forwards the request JSON and callback unchanged.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.readCharacteristicValue(data, callback));
    }

    @JsInterface("setBLEMTU")
    public void setBLEMTU(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge setBLEMTU");
        // The request JSON reaches setMtu unchanged; the bridge reads no MTU value itself.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.setMtu(data, callback));
    }

    @JsInterface("startBluetoothDevicesDiscovery")
    public void startBluetoothDevicesDiscovery(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge startBluetoothDevicesDiscovery");
        // Start takes the request data, while stop below passes only the callback.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.startDevicesDiscovery(data, callback));
    }

    @JsInterface("stopBluetoothDevicesDiscovery")
    public void stopBluetoothDevicesDiscovery(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge stopBluetoothDevicesDiscovery");
        // The request data is not forwarded to stopDevicesDiscovery.
        UIHandlerUtil.runOnUiThread(() -> mAdapter.stopDevicesDiscovery(callback));
    }

    @JsInterface("writeBLECharacteristicValue")
    public void writeBLECharacteristicValue(JSONObject data, CallbackFunction callback) {
        LogUtil.i("BluetoothSubJSBridge writeBLECharacteristicValue");
        // The only JS method that calls the adapter directly instead of through UIHandlerUtil.runOnUiThread.
        // The write therefore runs on whichever thread delivered the call, and the adapter has to
        // cope with that thread.
        mAdapter.writeCharacteristicValue(data, callback);
    }
}
