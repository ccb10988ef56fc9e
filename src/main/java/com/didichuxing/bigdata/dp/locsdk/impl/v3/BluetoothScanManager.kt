/*
 * Starts a Bluetooth scan when the last known location lies near a configured fence. tryScan is
 * the entry point: it allows one attempt per 30 seconds, then checks the remote scan switch, that
 * no scan is running and that Bluetooth is on. It then passes the latest fused location, or a
 * Wi-Fi or cell network fix, to checkScanFence. checkScanFence compares that location with fences
 * parsed once from the remote config and cached in scanFences, all held by one shared instance.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.ddtaxi.common.tracesdk.ApolloProxy
import com.ddtaxi.common.tracesdk.BluetoothMonitor
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.LogHelper
import com.didichuxing.bigdata.dp.locsdk.Utils

open class BluetoothScanManager(val context: Context?) {
    var lastScanTime = 0L

    private val scanFences = mutableListOf<Location>()

    /**
     * Fetched on first use only; later config changes are not seen by this instance.
     */
    private val bluetoothParams: ApolloProxy.BluetoothParams by lazy { ApolloProxy.getBluetoothParams() }

    @Synchronized
    fun checkScanFence(currentLoc: DIDILocation) {
        val lastScanFences = parseFences(bluetoothParams.fences)
        if (lastScanFences.isEmpty()) {
            LogHelper.d("blueScanV2 fail: scanFencesList isEmpty")
            return
        }
        var inEnabelFence = false
        for (fence in lastScanFences) {
            // The first fence within fenceRadius wins and the loop breaks after one start attempt,
            // so a location inside several fences starts at most one scan.
            if (currentLoc.distanceTo(fence.longitude, fence.latitude) < bluetoothParams.fenceRadius) {
                inEnabelFence = true
                // Monitor failures are only logged; the fence still counts as matched, so the
                // leave message is not written.
                try {
                    BluetoothMonitor.getInstance(context).setBluetoothListener()
                    BluetoothMonitor.getInstance(context).startScan()
                    LogHelper.d("blueScanV2 setBluetoothListener success")
                } catch (e: Exception) {
                    LogHelper.d("blueScanV2 setBluetoothListener fail:${e.message}")
                }
                break
            }
        }
        if (!inEnabelFence) {
            LogHelper.d("离开扫描区域")
        }
    }

    /**
     * Parses "lon,lat;lon,lat" into GPS-provider Locations, e.g. "116.3,39.9;116.4,40.0" gives two
     * fences; text without ';' gives none, and pairs whose numbers don't parse are skipped.
     */
    fun parseFences(fencesStr: String?): List<Location> {
        // Once filled, the cache is returned and the argument is ignored; an empty result is
        // parsed again on the next call.
        if (scanFences.isNotEmpty()) return scanFences
        if (!fencesStr.isNullOrEmpty() && fencesStr.contains(";")) {
            val allLocInfos = fencesStr.split(";")
            for (locStr in allLocInfos) {
                if (locStr.contains(",")) {
                    val locArray = locStr.split(",")
                    if (allLocInfos.size > 1) { // 第一个为经度（Longitude），第二个是纬度（Latitude）
                        val loc = Location(LocationManager.GPS_PROVIDER)
                        val longitude = locArray[0].toDoubleOrNull()
                        val latitude = locArray[1].toDoubleOrNull()
                        if (longitude != null && latitude != null) {
                            loc.longitude = longitude
                            loc.latitude = latitude
                            scanFences.add(loc)
                        }
                    }
                }
            }
        }
        return scanFences
    }

    @Synchronized
    fun tryScan() {
        val time = System.currentTimeMillis()
        // 两次扫描间隔至少30秒
        if ((time - lastScanTime) < 30000){
            return
        }
        // Set before the other checks, so an attempt that fails a later check still blocks retries
        // for 30 seconds.
        lastScanTime = time
        val ctx = context
        if (ctx != null) {
            if (bluetoothParams.scanSwitch > 0) {
                if (!BluetoothMonitor.getInstance(ctx).isScanning() && Utils.isBluetoothEnabled(ctx)) {
                    val unifier = GPSFLPUnifier.getInstance()
                    val lastLoc = unifier.getLastLocationWrapper()
                    // A non-null wrapper with no location ends the attempt without trying NLP; NLP
                    // fixes are used only when the wrapper is null and the fix came from Wi-Fi or
                    // cell.
                    if (lastLoc != null) {
                        lastLoc.getLocation()?.let {
                            checkScanFence(it)
                        }
                    } else {
                        DIDINLPManager.getInstance(ctx).getLastLocation()?.let {
                            if (it.source == DIDILocation.SOURCE_NLP_WIFI || it.source == DIDILocation.SOURCE_NLP_CELL) {
                                checkScanFence(it)
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    companion object {
        @Volatile
        private var instance: BluetoothScanManager? = null

        /**
         * Double-checked locking on the volatile field; the first caller's context is kept and
         * later ones are ignored.
         */
        fun getInstance(context: Context?): BluetoothScanManager =
            instance ?: synchronized(this) {
                instance ?: BluetoothScanManager(context?.applicationContext)
                    .also { instance = it }
            }
    }
}
