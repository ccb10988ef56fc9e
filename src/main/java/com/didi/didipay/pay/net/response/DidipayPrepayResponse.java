/*
 * A pay response whose data payload stays untyped, holding whatever Gson builds for a field
 * declared as Object.
 */
package com.didi.didipay.pay.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class DidipayPrepayResponse extends DidipayBaseResponse {

    @SerializedName("data")
    public Object data;


}
