/*
 * Two callbacks: one receives an RpcPoi, the other a CommonAddressResult with a source string.
 */
package com.sdk.address.address.confirm.search.page;

import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.sdk.poibase.model.RpcPoi;

public interface OnAddressResultListener {
    void beforeDrawMapElements(RpcPoi rpcPoi);

    void onAddressResult(CommonAddressResult result, String source);
}
