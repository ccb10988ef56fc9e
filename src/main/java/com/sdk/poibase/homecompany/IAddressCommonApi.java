/*
 * Contract AddressRepository calls to send a batch home and company update, answered through a
 * listener.
 */
package com.sdk.poibase.homecompany;

import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;

public interface IAddressCommonApi {
    void requestBatchUpdate(BatchUpdateParam param, IHttpListener<HttpResultBase> callback);
}
