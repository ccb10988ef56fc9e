package com.sdk.od.model

import com.sdk.od.constant.ODOperationType
import com.sdk.poibase.model.RpcPoi

/**
 * 多点poi数据结构
 *
 */
class ODPoi (
    var recPoi: RpcPoi?,
    var universalPoi: RpcPoi?,
    var operationType: ODOperationType
)
