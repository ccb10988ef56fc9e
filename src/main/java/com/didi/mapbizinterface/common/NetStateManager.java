/*
 * Answers connectivity queries: the network class (Wi-Fi, 2G, 3G, 4G or unknown), whether a
 * network is usable, the Wi-Fi signal level, and a SIM level percentage kept by a phone-state
 * listener. init fetches the system services from the application context. Until init runs with a
 * non-null context, every query returns its fallback of -1, false or NET_UNKNOWN. The Wi-Fi signal
 * level is cached in shared fields for 60 seconds so the Wi-Fi service is not queried on every
 * call.
 */
package com.didi.mapbizinterface.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.didi.mapbizinterface.protobuf.NetworkState;

public class NetStateManager {

    /**
     * Holds a signal level and turns it into a percentage. Losing service or powering off the
     * radio resets the level to 0.
     */
    public class SimStateListener extends PhoneStateListener {

        public static final int LEVEL_COUNT = 5;

        public int level = 0;

        public int maxLevel = LEVEL_COUNT;

        //[0,100]，无效时为 -1
        public int getLevelPercent() {
            if (maxLevel <= 0 || level < 0) {
                return -1;
            }
            // Level n maps to (n+1)*100/maxLevel. With maxLevel 5, level 0 gives 20, level 2 gives
            // 60, and level 4 or higher gives 100, so a valid level never reports 0.
            return level < maxLevel ? (level + 1) * 100 / maxLevel : 100;
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            int state = serviceState.getState();
            // Any other service state leaves level unchanged.
            if (state == ServiceState.STATE_OUT_OF_SERVICE || state == ServiceState.STATE_POWER_OFF) {
                level = 0;
            }
        }

        @Override
        public void onDataConnectionStateChanged(int networkType) {

        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {

        }
    }

    /**
     * Sixty seconds, compared against SystemClock.elapsedRealtime.
     */
    public static final long SIGNAL_CACHE_MS = 60 * 1000L;

    //记录上次查到当前信号强度的时间点，避免频繁查wifi信号强度
    public long lastSignalTime = 0;

    //缓存wifi信号强度
    public int signalLevel;

    public ConnectivityManager connectivityManager;

    public WifiManager wifiManager;

    public TelephonyManager telephonyManager;

    public SimStateListener simStateListener;

    public static class SingletonHolder {
        public static NetStateManager instance = new NetStateManager();
    }

    public static NetStateManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * @return 网络状况
     */
    public NetworkState getNetworkState() {
        if (connectivityManager == null || telephonyManager == null) {
            return NetworkState.NET_UNKNOWN;
        }

        try {
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();

            // Wi-Fi is checked before the cellular type, so a phone on Wi-Fi with mobile data also
            // up reports NET_WIFI.
            if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return NetworkState.NET_WIFI;
            }

            // Cellular types not listed here, including types newer than LTE, fall through to
            // NET_UNKNOWN.
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NetworkState.NET_2G;

                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return NetworkState.NET_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkState.NET_4G;
                default:
            }
        } catch (Exception e) {

        }
        // Reached for unlisted network types and whenever either manager throws.
        return NetworkState.NET_UNKNOWN;
    }

    /**
     * 获取 sim 卡的信号强度
     *
     * @return -1，代表无效值
     */
    public int getSimStrength() {
        return -1;
    }

    /**
     * Percentage from the listener, or -1 before init has created it.
     */
    public final int getSimLevel() {
        return simStateListener != null ? simStateListener.getLevelPercent() : -1;
    }

    /**
     * 获取 WIFI 的信号强度
     * 为避免频繁查 WIFI 的信号强度，加了一个缓存机制
     *
     * @return 区间为[0,100]，-1代表无效值
     */
    public final int getWifiSignalLevel() {
        int ret = -1;
        long now = SystemClock.elapsedRealtime();

        if (wifiManager != null) {
            // lastSignalTime starts at 0 and elapsedRealtime counts from boot, so normally the
            // first call already queries the Wi-Fi service.
            if (now - lastSignalTime < SIGNAL_CACHE_MS) {
                //小于 60s 使用缓存信号强度
                ret = signalLevel;
            } else {
                //大于 60s 重新查询
                try {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        //第一个参数表示 rssi
                        //第二参数表示将 rssi 等分成几个
                        ret = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 101);
                        // Time and level are stored only on success. A null WifiInfo or an
                        // exception returns -1, and the next call queries again.
                        lastSignalTime = now;
                        signalLevel = ret;
                    }
                } catch (Exception e) {

                }
            }
        }

        return ret;
    }

    public void init(Context context) {
        if (context != null) {
            // The services come from the application context rather than the caller's, so the
            // singleton keeps no reference to an activity.
            context = context.getApplicationContext();
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Calling init again replaces all four fields, and the new listener starts again at
            // level 0.
            simStateListener = new SimStateListener();
        }
    }

    /**
     * 判断网络是否可用
     *
     * @return true->网络可用 false->网络不可用
     */
    public boolean isNetworkAvailable() {
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Both isAvailable and isConnected must hold, so a network that is still connecting
            // counts as unavailable.
            return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        }
        return false;
    }

    /**
     * 判断是否为wifi
     *
     * @return true：wifi；false：非wifi
     */
    public final boolean isWifiConnected() {
        boolean ret = false;
        if (connectivityManager != null) {
            try {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                ret = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
            } catch (Exception e) {

            }
        }
        return ret;
    }

    private NetStateManager() {
    }

}
