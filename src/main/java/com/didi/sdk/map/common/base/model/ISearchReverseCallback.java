/*
 * A single-method callback that receives an RpcPoi; CommonSelectorParamConfig stores it.
 */
package com.didi.sdk.map.common.base.model;

import com.sdk.poibase.model.RpcPoi;

public interface ISearchReverseCallback {
    void beforeDrawMapElements(RpcPoi rpcPoi);
}
