/*
 * Decides whether the start, end and pass-way points of a route can be used when a POI is selected
 * or a producer tab is switched. create starts from a new instance whose flags are all true.
 * Depending on the check type and producer type, it runs some of the private predicates, logs each
 * result, and combines them into startValid, endValid and passWayValid. Callers then read
 * hasInvalidData or the single flags. Nothing is recomputed later, so each new check needs another
 * create call.
 */
package com.sdk.od.model

import com.didi.sdk.map.common.base.util.LatLngUtil
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.Utils
import com.sdk.od.constant.ODOperationType
import com.sdk.od.constant.ODProducerType
import com.sdk.od.utils.getEffectiveDistance
import com.sdk.od.utils.isAnycarCarpoolMultiplePlan
import com.sdk.od.utils.isAnycarCarpoolPlan
import com.sdk.poibase.PoiBaseBamaiLog

class ODCheckDataInterceptor {

    /**
     * Writable only from inside the class, which includes create. Because the default is true, any
     * point a branch skips stays valid.
     */
    var startValid=true
        private set
    var passWayValid=true
        private set
    var endValid=true
        private set
    private var locationAvailable=true
    /**
     * Raw results of the fake-source checks, kept after create returns. The valid flags are built
     * from these.
     */
    var startNotFake=true
    var endNotFake=true
    var passWayNotFake=true
    /**
     * Defaults to true, so producer types that never run the recommendation check cannot fail on
     * it.
     */
    private var startHasRec=true
    private var endHasRec=true
    private var passWayHasRec=true

    companion object {
        fun create(
            mapLocation: DIDILocation?,
            start: ODInnerPoi,
            passWay: List<ODInnerPoi>?,
            end: ODInnerPoi,
            producerModel: ODProducerModel,
            checkDataType: ODCheckDataType
        ): ODCheckDataInterceptor {
            val check = ODCheckDataInterceptor()
            PoiBaseBamaiLog.log("MapODManager", "CheckAvailableData producerType:" + producerModel.producerType.name + "_checkDataType:" + checkDataType.name)
            when (checkDataType) {
                // Only the Multiple producer is checked here; every other producer keeps all flags
                // true. For Multiple, pass-ways are forced valid, and start and end are valid only
                // when they already hold a recommended POI and their own producer is not Nav.
                ODCheckDataType.SelectPoi -> {
                    /**
                     * 仅多点producer校验起终点是否已有推荐poi
                     */
                    if (producerModel.producerType == ODProducerType.Multiple) {
                        check.passWayValid = true
                        check.endHasRec = check.hasRecPoi(end)
                        PoiBaseBamaiLog.log(
                            "MapODManager", "checkEndRecData:" + check.endHasRec
                        )
                        check.endValid = check.endHasRec

                        check.startHasRec = check.hasRecPoi(start)
                        PoiBaseBamaiLog.log(
                            "MapODManager",
                            "checkStartRecData:" + check.startHasRec
                        )
                        check.startValid = check.startHasRec
                    }
                }
                ODCheckDataType.SwitchTab -> {
                    when (producerModel.producerType) {
                        // Only the recommended POI's source tag is tested (checkUniversal is
                        // false). For pass-ways the same false flag means only the universal POI's
                        // tag is tested.
                        ODProducerType.Nav, ODProducerType.Walking, ODProducerType.Bicycle -> {

                            check.startNotFake = check.isPoiNotFakeChecked(start, false)
                            PoiBaseBamaiLog.log(
                                "MapODManager", "checkStartNotFakeData:" + check.startNotFake
                            )
                            check.startValid = check.startNotFake

                            check.endNotFake = check.isPoiNotFake(end, false)
                            PoiBaseBamaiLog.log("MapODManager", "checkEndNotFakeData:" + check.endNotFake)
                            check.endValid = check.endNotFake

                            check.passWayNotFake = check.isPassWayNotFake(passWay, false)
                            PoiBaseBamaiLog.log(
                                "MapODManager", "isNeedPassWayPoi:" + producerModel.isNeedPassWayPoi + "_checkPasswayNotFakeData:" + check.passWayNotFake
                            )
                            // When the producer does not need pass-way POIs, pass-ways are valid
                            // whatever the fake check found.
                            check.passWayValid =
                                !producerModel.isNeedPassWayPoi || check.passWayNotFake

                        }
                        // Same start and end checks as Nav, but pass-ways are not examined, so
                        // passWayValid stays true.
                        ODProducerType.Bus -> {
                            check.startNotFake = check.isPoiNotFakeChecked(start, false)
                            PoiBaseBamaiLog.log(
                                "MapODManager", "checkStartNotFakeData:" + check.startNotFake
                            )
                            check.startValid = check.startNotFake

                            check.endNotFake = check.isPoiNotFake(end, false)
                            PoiBaseBamaiLog.log("MapODManager", "checkEndNotFakeData:" + check.endNotFake)
                            check.endValid = check.endNotFake
                        }
                        // Start must be close enough to the device location, carry no fake tag in
                        // either POI, and have its own producer in the supported set. The end
                        // skips the distance test. Pass-ways are not examined here.
                        ODProducerType.Plan, ODProducerType.Multiple -> {

                            check.locationAvailable =
                                check.isLocationAvailable(mapLocation, start)
                            check.startNotFake = check.isPoiNotFakeChecked(start, true)
                            check.startHasRec = check.isProducerSupported(start)
                            PoiBaseBamaiLog.log(
                                "MapODManager",
                                "checkLocationAvailable:" + check.locationAvailable + "_checkStartNotFakeData:" + check.startNotFake + "_checkStartRecData:" + check.startHasRec
                            )
                            check.startValid =
                                check.locationAvailable && check.startNotFake && check.startHasRec


                            check.endNotFake = check.isPoiNotFake(end, true)
                            check.endHasRec = check.isProducerSupported(end)
                            PoiBaseBamaiLog.log(
                                "MapODManager",
                                "checkEndNotFakeData:" + check.endNotFake + "_checkEndRecData:" + check.endHasRec
                            )
                            check.endValid = check.endNotFake && check.endHasRec
                        }
                        // Same start and end rules as Plan and Multiple, plus the pass-way checks
                        // below.
                        ODProducerType.Anycar, ODProducerType.Carpool -> {

                            check.locationAvailable =
                                check.isLocationAvailable(mapLocation, start)
                            check.startNotFake = check.isPoiNotFakeChecked(start, true)
                            check.startHasRec = check.isProducerSupported(start)
                            PoiBaseBamaiLog.log(
                                "MapODManager",
                                "checkLocationAvailable:" + check.locationAvailable + "_checkStartNotFakeData:" + check.startNotFake + "_checkStartRecData:" + check.startHasRec
                            )
                            check.startValid =
                                check.locationAvailable && check.startNotFake && check.startHasRec


                            check.endNotFake = check.isPoiNotFake(end, true)
                            check.endHasRec = check.isProducerSupported(end)
                            PoiBaseBamaiLog.log(
                                "MapODManager",
                                "checkEndNotFakeData:" + check.endNotFake + "_checkEndRecData:" + check.endHasRec
                            )
                            check.endValid = check.endNotFake && check.endHasRec


                            check.passWayNotFake = check.isPassWayNotFake(passWay, true)
                            check.passWayHasRec = check.allProducersSupported(passWay)
                            PoiBaseBamaiLog.log(
                                "MapODManager",
                                "isNeedPassWayPoi:" + producerModel.isNeedPassWayPoi + "_checkPasswayNotFakeData:" + check.passWayNotFake + "_checkPasswayHasRec:" + check.passWayHasRec
                            )
                            // && binds tighter than ||, so this reads as not needed, or (not fake
                            // and supported). Example: needed, not fake, one pass-way unsupported
                            // gives false.
                            check.passWayValid = !producerModel.isNeedPassWayPoi || check.passWayNotFake && check.passWayHasRec

                        }
                        else -> {}
                    }
                }
            }

            return check
        }
    }

    /**
     * True when any of the three points failed its check.
     */
    fun hasInvalidData(): Boolean {
        return !startValid || !passWayValid || !endValid
    }


    /**
     * The answer comes entirely from isAnycarCarpoolPlan; no instance state is read.
     */
    fun isProducerTypeValid(odProducerType: ODProducerType): Boolean {
        return isAnycarCarpoolPlan(odProducerType)
    }

    //是否为真实poi
    private fun isPoiNotFake(poi: ODInnerPoi, checkUniversal: Boolean): Boolean {
        // A point counts as fake when its recommended POI has base_info and a srctag beginning
        // with "android_default", ignoring case. A null srctag falls to false through ?:. With
        // checkUniversal set, the universal POI is tested the same way. Example: srctag
        // "Android_Default_1" makes the result false.
        var isPoiFake = poi.poi.recPoi?.base_info != null && poi.poi.recPoi?.base_info?.srctag?.startsWith(
            "android_default", true
        ) ?: false
        if (checkUniversal) {
            isPoiFake =
                isPoiFake || poi.poi.universalPoi?.base_info != null && poi.poi.universalPoi?.base_info?.srctag?.startsWith(
                    "android_default", true
                ) ?: false
        }
        return !isPoiFake
    }

    /**
     * 检测切换到的producer是否需要校验推荐poi
     */
    private fun isProducerSupported(poi: ODInnerPoi): Boolean {
        // Reads the point's own producerModel, not the producer being switched to.
        return isAnycarCarpoolMultiplePlan(poi.producerModel.producerType)
    }

    /**
     * Only a point chosen as UserLocation is measured, and only when Utils.isValidLocation accepts mapLocation.
     * Every other case passes.
     */
    private fun isLocationAvailable(mapLocation: DIDILocation?, poi: ODInnerPoi): Boolean {
        var isLocationAvailable = true
        //判断当前定位和起点的距离是否大于容差
        if (poi.operationType == ODOperationType.UserLocation && Utils.isValidLocation(
                mapLocation
            )
        ) {
            PoiBaseBamaiLog.log(
                "MapODManager", "checkLocationAvailable lng1:" + poi.poi.universalPoi?.base_info?.lng + "_lat1:" + poi.poi.universalPoi?.base_info?.lat + "_lng2:" + mapLocation?.longitude + "_lat2:" + mapLocation?.latitude
            )
            // Missing universal coordinates or location fields fall back to 0.0, so the distance
            // is then measured from that coordinate.
            val distance = LatLngUtil.getDistance(
                poi.poi.universalPoi?.base_info?.lng ?: 0.0,
                poi.poi.universalPoi?.base_info?.lat
                    ?: 0.0,
                mapLocation?.longitude ?: 0.0,
                mapLocation?.latitude ?: 0.0
            )
            PoiBaseBamaiLog.log("MapODManager", "checkLocationAvailable:" + distance)
            // The comparison is strict, so a distance exactly equal to getEffectiveDistance()
            // fails.
            isLocationAvailable = distance < getEffectiveDistance()
        }
        return isLocationAvailable

    }

    /**
     * A null or empty list gives true. A single unsupported pass-way makes the result false, and
     * later items cannot set it back.
     */
    private fun allProducersSupported(pasways: List<ODInnerPoi>?): Boolean {
        var allProducersSupported = true
        if (pasways != null) {
            for (passway in pasways) {
                if (!isAnycarCarpoolMultiplePlan(passway.producerModel.producerType)) {
                    allProducersSupported = false
                }
            }
        }
        return allProducersSupported
    }

    //是否为真实poi
    private fun isPassWayNotFake(pasWays: List<ODInnerPoi>?, checkUniversal: Boolean): Boolean {
        // Unlike the single-point checks, the universal POI's tag is always tested here, and the
        // recommended POI's tag only when checkUniversal is set. One fake pass-way makes the whole
        // result false, and a null or empty list gives true.
        var isPwFakePoi = false
        if (pasWays != null) {
            for (passway in pasWays) {
                isPwFakePoi =
                    isPwFakePoi || passway.poi.universalPoi?.base_info != null && passway.poi.universalPoi?.base_info?.srctag?.startsWith(
                        "android_default", true
                    ) ?: false
                if (checkUniversal) {
                    isPwFakePoi =
                        isPwFakePoi || passway.poi.recPoi?.base_info != null && passway.poi.recPoi?.base_info?.srctag?.startsWith(
                            "android_default", true
                        ) ?: false
                }
            }
        }
        return !isPwFakePoi
    }

    //检查poi是否已有推荐poi数据（导航除外）
    private fun hasRecPoi(poi: ODInnerPoi): Boolean {
        // True only when a recommended POI with base_info is present and the point's producer is
        // not Nav. The !== operator compares by reference.
        return poi.poi.recPoi?.base_info != null && poi.producerModel.producerType !== ODProducerType.Nav
    }

    //是否为真实poi
    private fun isPoiNotFakeChecked(poi: ODInnerPoi, checkUniversal: Boolean): Boolean {
        // Same logic as isPoiNotFake. create uses this one for start points and isPoiNotFake for
        // end points.
        var isPoiFake = poi.poi.recPoi?.base_info != null && poi.poi.recPoi?.base_info?.srctag?.startsWith(
            "android_default", true
        ) ?: false
        if (checkUniversal) {
            isPoiFake =
                isPoiFake || poi.poi.universalPoi?.base_info != null && poi.poi.universalPoi?.base_info?.srctag?.startsWith(
                    "android_default", true
                ) ?: false
        }
        return !isPoiFake
    }
}
