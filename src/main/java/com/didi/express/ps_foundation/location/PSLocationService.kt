/*
 * Keeps one location service that, once started, registers itself with the location manager, takes
 * the first non-null fix, sends it to every entry in listeners and then unregisters. Each fix also
 * starts a reverse-geocode request. The first result of that request sets the cached city id and
 * name and writes both to storage. Until such a reply arrives in this process, getCityId and
 * getCityName fall back to the stored values. The coordinate getters read the manager's last known
 * location directly and do not need startLocation to have run.
 */
package com.didi.express.ps_foundation.location

import android.content.Context
import com.didi.express.ps_foundation.core.PulsarContext
import com.didi.express.ps_foundation.login.LoginProxy
import com.didi.express.ps_foundation.utils.PSLog
import com.didi.express.ps_foundation.utils.PSSingletonFactory
import com.didi.express.ps_foundation.utils.PSStorage
import com.didi.sdk.util.TextUtil
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.didichuxing.bigdata.dp.locsdk.ErrInfo
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.reversegeo.ReverseGeoResult
import java.io.IOException

/**
 * desc   : 定位服务
 */
class PSLocationService : DIDILocationListener {
    //监听服务
    private val listeners: MutableList<ILocationChangeListener> = ArrayList()

    /**
     * -1 means no reverse-geocode result has arrived yet in this process, and getCityId then reads
     * storage instead.
     */
    private var cityId: Int = -1
    private var cityName: String? = null
    private var started = false

    companion object {
        const val TAG = "Pulsar"
        @JvmStatic
        fun getInstance(): PSLocationService {
            return PSSingletonFactory.getInstance(PSLocationService::class.java)
        }
    }

    /**
     * The uid is handed to the location manager only here, with an empty string when the login uid
     * is null.
     */
    constructor() {
        //初始化
        val instance = DIDILocationManager.getInstance(PulsarContext.requireContext())
        //设置用户uid
        instance.setUid(LoginProxy.getInstance().uid3 ?: "")
    }


    fun getCityId(): Int {
        // Lookup order is in-memory value, then stored string, then 0. For example, cityId -1 with
        // a stored "1" gives 1, and with nothing stored it gives 0.
        return if (cityId != -1) cityId else {
            if (TextUtil.isEmpty(PSStorage.getDefaultValue("cityId"))) 0 else {
                PSStorage.getDefaultValue("cityId").toInt()
            }
        }
    }

    fun getCityName(): String {
        // Falls back from the in-memory name to the stored one and then to an empty string, so
        // callers never get null.
        return cityName ?: (PSStorage.getDefaultValue("cityName") ?: "")
    }

    /**
     * 最后定位点
     */
    fun getLastLocation(): DIDILocation? {
        val ctx = PulsarContext.requireContext()
        return DIDILocationManager.getInstance(ctx).lastKnownLocation
    }

    fun getLatitude(): Double {
        val ctx = PulsarContext.requireContext()
        val lastKnownLocation = DIDILocationManager.getInstance(ctx).lastKnownLocation
        // 0.0 stands for no known location, so a real fix at latitude 0 looks the same as no fix.
        return lastKnownLocation?.let {
            lastKnownLocation.latitude
        } ?: 0.0
    }

    fun getLongitude(): Double {
        val ctx = PulsarContext.requireContext()
        val lastKnownLocation = DIDILocationManager.getInstance(ctx).lastKnownLocation
        return lastKnownLocation?.let {
            lastKnownLocation.longitude
        } ?: 0.0
    }

    /**
     * 通知所有通知监听者
     */
    fun notifyListeners(location: DIDILocation?, i: Int, s: String) {
        // Listeners are called in list order on the caller's thread. Code 0 with an empty message
        // means success; otherwise the code is -1 or the manager's error number.
        for (listener in listeners) {
            listener.onLocationChanged(location, i, s)
        }
    }

    /**
     * 逆地理编码
     */
    fun reverseGeocode(location: DIDILocation) {
        ReversePoiUtil.reverseGeocode(PulsarContext.requireContext(),
            location.latitude, location.longitude, object : IHttpListener<ReverseGeoResult> {
            override fun onSuccess(rpcPoiListResult: ReverseGeoResult?) {
                // The raw reply, null included, is stored before it is checked, so the stored
                // reverse result always matches the latest reply.
                ReverseLocationStore.getInstance().setReverseResult(rpcPoiListResult)
                val rpcPois = rpcPoiListResult?.rego_result
                // Only the first entry is used. A null or empty list leaves the cached city
                // unchanged.
                if (rpcPois != null && rpcPois.size > 0 && rpcPois[0] != null) {
                    val rpcPoi = rpcPois[0]
                    cityId = rpcPoi.base_info.city_id
                    cityName = rpcPoi.base_info.city_name
                    // Persisted so a later process has a city before its own first reply arrives.
                    PSStorage.putDefaultValue("cityId", cityId.toString())
                    PSStorage.putDefaultValue("cityName", cityName)

                    PSLog.logMessage("reverseLocation : " + "cityId=" + cityId
                            + ",cityName=" + cityName + ",address=" + rpcPoi.base_info.addressAll)
                } else {
                    PSLog.logMessage("reverseLocation : is null")
                }
            }

            override fun onFail(e: IOException) {
                // A failure only logs, and the previous cached city stays in place.
                PSLog.logError("reverseLocation : " + "e=" + e.message)
            }
        })
    }

    /**
     * 开始定位
     */
    @Synchronized
    fun startLocation() {
        // The started flag makes repeated calls register this listener only once. stopLocation
        // and the first fix clear it, so a later call registers again.
        if (started) {
            return
        }
        started = true
        PSLog.logMessage("start didi location")
        //配置定位参数
        val ctx = PulsarContext.requireContext()
        // Starts from the manager's default option and sets only the module key before registering
        // this object.
        val option = DIDILocationManager.getInstance(ctx).defaultLocationUpdateOption
        option.setModuleKey("YOUR_MODULE_KEY")
        val ctxfinal = PulsarContext.requireContext()
        DIDILocationManager.getInstance(ctxfinal).startLocationUpdates(this, option)
    }

    /**
     * 停止定位
     */
    @Synchronized
    fun stopLocation(context: Context) {
        PSLog.logMessage("stop didi location")
        DIDILocationManager.getInstance(context).removeListener(this as DIDILocationListener)
        started = false
    }

    override fun onLocationChanged(location: DIDILocation?) {
        //定位成功
        if (location != null) {
            PSLog.logMessage("onLocationChanged : " + "latitude:"
                    + location.latitude + " " + "longitude:" + location.longitude)
            // The geocode reply comes back asynchronously, so listeners notified just below may
            // still see the previous city from getCityId.
            reverseGeocode(location)
            notifyListeners(location, 0, "")
            // These are the same two steps as stopLocation, but without its lock, and they use the
            // context from PulsarContext.
            DIDILocationManager.getInstance(PulsarContext.requireContext()).removeListener(this)
            started = false
        } else {
            PSLog.logMessage("onLocationChanged : " + "onLocationChanged callback is null")
            //定位失败
            notifyListeners(null, -1, "onLocationChanged callback is null")
        }
    }

    override fun onLocationError(errNo: Int, info: ErrInfo?) {
        val errMessage = info?.errMessage ?: ""
        // Errors are forwarded to listeners but neither unregister this object nor reset started.
        notifyListeners(null, errNo, errMessage)
        PSLog.logError("reverseLocation : e=" + errMessage)
    }

    override fun onStatusUpdate(provider: String?, status: Int, extras: String?) {
    }

}
