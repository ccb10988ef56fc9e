/*
 * Binds a multi-point POI to the producer, operation type and address type it belongs to.
 * getRecOrUniversalPoi prefers the recommended POI over the universal one.
 */
package com.sdk.od.model

import com.sdk.od.constant.ODAddressType
import com.sdk.od.constant.ODOperationType
import com.sdk.poibase.model.RpcPoi

/**
 * 内部实现的多点poi数据结构
 *
 */
class ODInnerPoi (
    var poi: ODMultiPoi,
    var producerModel: ODProducerModel,
    var operationType: ODOperationType,
    var addressType: ODAddressType,
    var triggerConfirmPoi: Boolean
) {

    /**
     * Joins the universal poi_id with the operation type. A missing id appears as "null" in the
     * text.
     */
    fun getOdSpecialTag(): String {
        return "" + poi.universalPoi?.base_info?.poi_id + operationType
    }

    fun getRecOrUniversalPoi(): RpcPoi? {
        return poi.recPoi ?: poi.universalPoi
    }

    override fun toString(): String {
        return "{poi:${poi}_producerModel:${producerModel.toString()}_operationType:${operationType.name}_addressType:${addressType.name}_odSpecialTag:${getOdSpecialTag()}_triggerConfirmPoi:${triggerConfirmPoi}}"
    }
}
