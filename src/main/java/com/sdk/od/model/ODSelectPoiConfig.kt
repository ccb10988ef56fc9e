/*
 * Carries the settings for one point-selection screen: the hosting activity, which address slot is
 * being chosen, the way-point options, a share callback and whether the favourites edit entry is
 * shown.
 */
package com.sdk.od.model

import androidx.fragment.app.FragmentActivity

import com.sdk.od.constant.ODAddressType
import com.sdk.poibase.AddressSharePoiCallback

/**
 * 选点配置
 */
class ODSelectPoiConfig(
    //FragmentActivity
    var activity: FragmentActivity,
    //选择地址的类型
    var addressType: ODAddressType,
    //选择途经点的路径索引
    var selectPassWayIndex: Int = 0,
    //是否有添加途经点按钮
    var isAddPassWayButton: Boolean = false,
    //地址共享回调
    var sharePoiCallback: AddressSharePoiCallback? = null,
    //是否需要展示常用地点编辑入口
    var isShowFavoritesManagerEntrance: Boolean = false) {

    /**
     * Five-argument form for callers without the favourites flag; it delegates to the primary
     * constructor with that flag set to false.
     */
    constructor(
        activity: FragmentActivity,
        addressType: ODAddressType,
        selectPassWayIndex: Int = 0,
        isAddPassWayButton: Boolean = false,
        sharePoiCallback: AddressSharePoiCallback? = null
    ) : this(activity, addressType, selectPassWayIndex, isAddPassWayButton, sharePoiCallback, false)

    /**
     * Embeds the activity's and the callback's own toString output, so the text depends on those
     * objects.
     */
    override fun toString(): String {
        return "{activity:${activity}_addressType:${addressType.name}_selectPassWayIndex:${selectPassWayIndex}_isAddPassWayButton:$isAddPassWayButton"+
                "_sharePoiCallback:${sharePoiCallback}_isShowFavoritesManagerEntrance:$isShowFavoritesManagerEntrance}"
    }
}
