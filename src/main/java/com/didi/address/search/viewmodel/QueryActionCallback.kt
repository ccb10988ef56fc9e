/*
 * ResultCallback that discards both the response and any IOException, so the caller receives no
 * outcome.
 */
package com.didi.address.search.viewmodel

import com.sdk.poibase.ResultCallback
import com.sdk.poibase.model.HttpResultBase
import java.io.IOException

class QueryActionCallback : ResultCallback<HttpResultBase>() {
    override fun onFailure(e: IOException?) {
    }

    override fun onSuccess(base: HttpResultBase?) {}
}
