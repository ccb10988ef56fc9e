/*
 * A pay response whose data field is parsed into DidipayResultInfo and exposed only through a
 * getter.
 */
package com.didi.didipay.pay.net.response;

import androidx.annotation.Keep;

import com.didi.didipay.pay.model.DidipayResultInfo;
import com.google.gson.annotations.SerializedName;

@Keep
public class DidipayResultInfoResponse extends DidipayBaseResponse {

    @SerializedName("data")
    private DidipayResultInfo resultInfo;

    public DidipayResultInfo getResultInfo() {
        return resultInfo;
    }

    /**
     * Prints only resultInfo. The inherited error fields are left out.
     */
    @Override
    public String toString() {
        return "DidipayResultInfoResponse{"
                + "resultInfo="
                + resultInfo
                + "}";
    }

}
