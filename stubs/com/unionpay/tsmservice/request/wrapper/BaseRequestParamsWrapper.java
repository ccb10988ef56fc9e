// Stand-in for the UnionPay TSM SDK (the card-wallet service's client; not served): the base of the request wrappers that turn parameters into the service's JSON.
package com.unionpay.tsmservice.request.wrapper;

import com.unionpay.tsmservice.request.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequestParamsWrapper {
    protected RequestParams requestParams;

    public BaseRequestParamsWrapper(RequestParams requestParams) {
        this.requestParams = requestParams;
    }

    public abstract JSONObject toJson() throws JSONException;

    public abstract boolean isValid();
}
