package com.bralavan.dimina.bridge.plugin.bluetooth;

import com.didi.dimina.container.bridge.base.CallbackFunction;

import org.json.JSONObject;

/**
 * 蓝牙适配器接口
 */
public interface IBluetoothAdapter {

    /**
     * 和蓝牙设备建立连接
     */
    void createConnection(JSONObject data, CallbackFunction callback);

    /**
     * 断开当前已建立的连接
     */
    void closeConnection(JSONObject data, CallbackFunction callback);

    /**
     * 启用蓝牙适配器
     */
    void openAdapter(CallbackFunction callback);

    /**
     * 获取蓝牙适配器信息
     */
    void getAdapterState(CallbackFunction callback);

    /**
     * 释放当前使用的蓝牙适配器
     */
    void closeAdapter(CallbackFunction callback);

    /**
     * 开始搜索附近的蓝牙设备
     */
    void startDevicesDiscovery(JSONObject data_, CallbackFunction callback);

    /**
     * 停止当前正在搜索的蓝牙设备
     */
    void stopDevicesDiscovery(CallbackFunction callback);

    /**
     * 获取所有已搜索到的基础设备
     */
    void getDevices(JSONObject data, CallbackFunction callback);

    /**
     * 获取处于已连接状态的设备
     */
    void getConnectedDevices(JSONObject data_, CallbackFunction callback);

    /**
     * 监听蓝牙适配器变化
     */
    void onAdapterStateChange(CallbackFunction callback);

    /**
     * 取消监听蓝牙适配器变化
     */
    void offAdapterStateChange(CallbackFunction callback);

    /**
     * 监听蓝牙设备变化
     */
    void onDeviceFound(CallbackFunction callback);

    /**
     * 取消监听蓝牙设备变化
     */
    void offDeviceFound(CallbackFunction callback);

    /**
     * 获取蓝牙特征值的变化
     */
    void notifyCharacteristicValueChange(JSONObject data, CallbackFunction callback);

    /**
     * 写入蓝牙特征值
     */
    void writeCharacteristicValue(JSONObject data, CallbackFunction callback);

    /**
     * 取消监听连接状态变化
     */
    void offConnectionStateChange(CallbackFunction callback);

    /**
     * 当连接状态发生变化时触发
     */
    void onConnectionStateChange(CallbackFunction callback);

    /**
     * 读取低功耗蓝牙设备的特征值的二进制数据值
     */
    void readCharacteristicValue(JSONObject data, CallbackFunction callback);

    /**
     * 设置蓝牙设备的最大传输单元(MTU)
     */
    void setMtu(JSONObject data, CallbackFunction callback);

    /**
     * 获取蓝牙设备所有服务(service)
     */
    void getDeviceServices(JSONObject data, CallbackFunction callback);

    /**
     * 获取蓝牙设备某个服务中所有特征值(characteristic)
     */
    void getDeviceCharacteristics(JSONObject data, CallbackFunction callback);

    /**
     * 获取连接设备的信号强度
     */
    void getDeviceRssi(JSONObject data, CallbackFunction callback);

    /**
     * 订阅蓝牙低功耗设备的特征值变化事件
     */
    void listenCharacteristicValueChange(CallbackFunction callback);

    /**
     * 取消订阅蓝牙低功耗设备的特征值变化事件
     */
    void offCharacteristicValueChange(CallbackFunction callback);

    /**
     * 配对蓝牙设备
     */
    void makePair(JSONObject data, CallbackFunction callback);

    /**
     * 销毁
     */
    void onDestroy();
}
