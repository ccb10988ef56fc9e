/*
 * Tracks the device's default network: its connection type, a VPN tunnel interface, the HTTP proxy
 * and the cellular signal level. It keeps these in volatile singleton properties and reports them
 * as NetEvent objects to a single callback. start must run first, because it stores the context,
 * the callback and a main-looper Handler, takes the initial readings, subscribes to signal updates
 * and registers a default-network callback. Link-property changes refresh the VPN and proxy fields
 * and schedule a debounced upload, while a lost network clears them and uploads at once. Each
 * upload re-detects type and carrier, builds an event of old and new values, then stores the new
 * ones.
 */
package com.didiglobal.teemo

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_NR
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS

import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission

import com.didiglobal.teemo.util.Logger

import java.net.NetworkInterface

/**
 * 网络状态监测工具，包括：
 * 1. 网络环境: 是否WIFI/移动网络
 * 2. 运营商名称
 * 3. 信号强度
 * 4. VPN开启状态
 * 5. 全局HttpProxy状态
 */
@SuppressLint("StaticFieldLeak")
@RequiresApi(Build.VERSION_CODES.M)
internal object NetworkMonitor {

    const val TAG = "NetworkMonitor"

    /**
     * Context，在start时赋值
     */
    private var appContext: Context? = null

    /**
     * 主线程Handler
     */
    private var mainHandler: Handler? = null

    /**
     * 网络状态事件回调
     */
    private var callback: (Teemo.NetEvent) -> Unit = {}

    /**
     * 网络类型: WIFI、5G、4G、3G、2G、CELLULAR、UNKNOWN，初始为none
     */
    @Volatile
    var netType: String = "none"
        /**
         * Written by start and by upload after the event is built, so it holds the type sent as
         * newNetType in the latest event.
         */
        private set

    /**
     * 运营商名称
     */
    @Volatile
    var carrierName: String = ""
        private set

    /**
     * 信号强度 0-4
     */
    @Volatile
    var signalLevel: Int = -100
        /**
         * -100 lies outside the listener's levels and is what events carry until the first signal
         * callback arrives.
         */
        private set

    /**
     * VPN虚拟接口名称
     */
    @Volatile
    var vpnName: String = ""
        /**
         * Holds NetworkInterface.toString() when set by start, but only the bare interface name
         * when set by onLinkPropertiesChanged.
         */
        private set

    /**
     * 全局HttpProxy地址
     */
    @Volatile
    var httpProxy: String = ""
        /**
         * Formatted as "host:port", and empty when there is no proxy or it could not be read.
         */
        private set

    /**
     * 回调netState数据
     * @param needDelay 是否延迟500ms回调
     */
    @SuppressLint("MissingPermission")
    private fun upload(needDelay: Boolean = true) {
        // Does nothing until start has stored appContext.
        appContext?.let { context ->
            val runnable = {
                try {
                    // Type and carrier are queried fresh here, while vpnName, httpProxy and
                    // signalLevel are sent as the callbacks last cached them.
                    val newNetType = detectNetworkType(context)
                    val newCarrierName = queryCarrierName(context)
                    val netEvent = Teemo.NetEvent().also {
                        // Old values are read before the assignments below, so each event pairs
                        // the previous state with the new one.
                        it.oldNetType = netType
                        it.newNetType = newNetType
                        it.oldCarrierName = carrierName
                        it.newCarrierName = newCarrierName
                        it.vpnName = vpnName
                        it.httpProxy = httpProxy
                        it.signalLevel = signalLevel
                    }
                    // The stored fields change only after the event is fully built.
                    netType = newNetType
                    carrierName = newCarrierName
                    Logger.info(TAG, "callback $netEvent")
                    callback.invoke(netEvent)
                } catch (t: Throwable) {
                    Logger.d(TAG, "upload error", t)
                }
            }
            if (needDelay) {
                // Debounce: it drops any pending upload, so a burst of link changes within 500 ms
                // yields one event, built from the values at the time it runs on the main thread.
                mainHandler?.removeCallbacksAndMessages(null)
                mainHandler?.postDelayed(runnable, 500)
            } else {
                // Runs at once on the caller's thread and does not cancel an upload that is
                // already pending.
                runnable.invoke()
            }
        }
    }

    /**
     * 查询Http代理，http host:port
     */
    private fun checkHttpProxy(context: Context): String {
        try {
            // The !! turns a missing service into an exception that the catch below turns into "".
            val manager = (context.getSystemService(
                    Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)!!
            val activeNetwork = manager.activeNetwork
            val networkCapabilities = manager.getNetworkCapabilities(activeNetwork)
            // No active network gives null capabilities, and then the result is "".
            if (networkCapabilities != null) {
                val linkProperties = manager.getLinkProperties(activeNetwork)!!
                val httpProxy = linkProperties.httpProxy
                if (httpProxy != null) {
                    return httpProxy.host + ":" + httpProxy.port
                }
            }
        } catch (t: Throwable) {
            Logger.d(TAG, "checkHttpProxy error", t)
        }
        return ""
    }

    /**
     * 获取VPN虚拟接口名称，Name和Address
     * ifconfig tun0
     */
    private fun getVpnInterfaceName(): String {
        try {
            // A null interface list falls through to "".
            NetworkInterface.getNetworkInterfaces()?.toList()?.forEach {
                // The interface must be up and have at least one address. The first tun0 or ppp0
                // found wins, and its full toString() is returned rather than only the name.
                if (it.isUp && it.interfaceAddresses.size != 0) {
                    if ("tun0" == it.name || "ppp0" == it.name) {
                        return it.toString()
                    }
                }
            }
        } catch (t: Throwable) {
            Logger.d(TAG, "getVpn error", t)
        }
        return ""
    }

    /**
     * 运营商识别未启用，始终返回空字符串
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.M)
    private fun queryCarrierName(context: Context): String {
        // So every NetEvent carries empty old and new carrier names.
        return ""
    }

    /**
     * 查询网络类型：WIFI/移动网络
     */
    @RequiresPermission(Manifest.permission.ACCESS_NETWORK_STATE)
    private fun detectNetworkType(context: Context): String {
        try {
            val cm = context
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo = cm.activeNetworkInfo
            // No active network, or one that is not available, counts as "UNKNOWN".
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable) {
                return "UNKNOWN"
            }
            // Wi-Fi is tested before mobile, so when both are connected or connecting the result
            // is "WIFI". CONNECTING already counts as a match.
            val wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            if (wifiInfo != null && wifiInfo.state != null) {
                if (wifiInfo.state == NetworkInfo.State.CONNECTED || wifiInfo.state == NetworkInfo.State.CONNECTING) {
                    return "WIFI"
                }
            }
            val mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
            if (mobileInfo != null && mobileInfo.state != null) {
                val state = mobileInfo.state
                // The subtype name comes from the active network, not from mobileInfo, and is only
                // used as the fallback below.
                val networkName = activeNetworkInfo.subtypeName
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    val type = mobileInfo.subtype
                    // The when has no else, so an unlisted subtype falls through to the name
                    // check. For example, NETWORK_TYPE_LTE returns "4G".
                    when (type) {
                        NETWORK_TYPE_GPRS,
                        NETWORK_TYPE_EDGE,
                        NETWORK_TYPE_CDMA,
                        NETWORK_TYPE_1xRTT,
                        NETWORK_TYPE_IDEN -> return "2G"
                        NETWORK_TYPE_UMTS,
                        NETWORK_TYPE_EVDO_0,
                        NETWORK_TYPE_EVDO_A,
                        NETWORK_TYPE_HSDPA,
                        NETWORK_TYPE_HSUPA,
                        NETWORK_TYPE_HSPA,
                        NETWORK_TYPE_EVDO_B,
                        NETWORK_TYPE_EHRPD,
                        NETWORK_TYPE_HSPAP -> return "3G"
                        NETWORK_TYPE_LTE -> return "4G"
                        NETWORK_TYPE_NR -> return "5G"
                    }
                    // An unlisted subtype whose name matches one of these, ignoring case, is
                    // reported only as generic "CELLULAR".
                    if ("TD-SCDMA".equals(networkName, ignoreCase = true)
                        || "WCDMA".equals(networkName, ignoreCase = true)
                        || "CDMA2000".equals(networkName, ignoreCase = true)
                    ) {
                        return "CELLULAR"
                    }
                }
            }
        } catch (t: Throwable) {
            Logger.d(TAG, "getNetworkType error", t)
        }
        // Reached when mobile is not connected, when neither subtype nor name matches, or when a
        // query throws.
        return "UNKNOWN"
    }

    /**
     * 监听信号强度变化
     */
    private fun listenSignal(context: Context) {
        try {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            telephonyManager.listen(object : PhoneStateListener() {
                override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
                    try {
                        // A null signalStrength gives level 0. The GSM value, which defaults to
                        // 99, is only logged.
                        val level = signalStrength?.level ?: 0
                        val gsmSignalStrength = signalStrength?.gsmSignalStrength ?: 99
                        // A level change only updates the cache and does not trigger an upload, so
                        // the new level goes out with the next event.
                        if (level != signalLevel) {
                            signalLevel = level
                            Logger.info(TAG, "Signal Level: $signalLevel, GSM Strength: $gsmSignalStrength")
                        }
                    } catch (t: Throwable) {
                        Logger.d(TAG, "onSignalStrengthsChanged error", t)
                    }
                }
            }, (PhoneStateListener.LISTEN_SIGNAL_STRENGTHS))
        } catch (t: Throwable) {
            Logger.d(TAG, "listenSignal error", t)
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.M)
    fun start(context: Context, stateCallback: (Teemo.NetEvent) -> Unit) {
        try {
            // These three assignments must come before anything that calls upload, since upload
            // reads appContext, callback and mainHandler.
            appContext = context
            this.callback = stateCallback
            mainHandler = Handler(Looper.getMainLooper())
            // Initial readings are stored directly, without firing the callback.
            netType = detectNetworkType(context)
            carrierName = queryCarrierName(context)
            listenSignal(context)
            vpnName = getVpnInterfaceName()
            httpProxy = checkHttpProxy(context)
            Logger.info(TAG, "start netType=$netType, carrierName=$carrierName, vpn=$vpnName, httpProxy=$httpProxy")
            // An immediate event fires only if a fresh detection still finds no usable network.
            // Otherwise the first event waits for a network callback.
            if (detectNetworkType(context) == "UNKNOWN") {
                upload(false)
            }

            // Among these callbacks, only onLinkPropertiesChanged and onLost change state;
            // onAvailable just logs.
            val networkCallback = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    try {
                        Logger.debug(TAG, "onAvailable network = $network")
                    } catch (t: Throwable) {
                        Logger.d(TAG, "onAvailable error", t)
                    }
                }

                override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                    try {
                        Logger.debug(TAG, "onLinkPropertiesChanged linkProperties = $linkProperties")
                        // The default network's interface name sets vpnName when it is tun0 or
                        // ppp0, and clears it for any other interface.
                        linkProperties.interfaceName.let {
                            vpnName = if ("tun0" == it || "ppp0" == it) it else ""
                        }
                        httpProxy = linkProperties.httpProxy?.let { it.host + ":" + it.port } ?: ""
                        // Delayed upload, merged with other changes arriving within 500 ms.
                        upload()
                    } catch (t: Throwable) {
                        Logger.d(TAG, "onLinkPropertiesChanged error", t)
                    }
                }

                override fun onLost(network: Network) {
                    try {
                        Logger.debug(TAG, "onLost network = $network")
                        // When the default network is lost, VPN and proxy are cleared and an event
                        // is sent at once, without waiting for the delay.
                        vpnName = ""
                        httpProxy = ""
                        upload(false)
                    } catch (t: Throwable) {
                        Logger.d(TAG, "onLost error", t)
                    }
                }
            }
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager? ?: return
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } catch (t: Throwable) {
            Logger.d(TAG, "register callback error", t)
        }
    }

}
