/*
 * A Gson-mapped base for pay responses. It accepts the error code and message under several JSON
 * names and counts a request as successful only when the code falls in the 2xx range.
 */
package com.didi.didipay.pay.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class DidipayBaseResponse implements Serializable {

    /**
     * errorNo and errno are accepted as alternates. If none of the names is present, the field
     * stays 0.
     */
    @SerializedName(value = "error_code", alternate = {"errorNo", "errno",})
    public int error_code;

    @SerializedName(value = "error_msg", alternate = {"errorMsg", "errmsg"})
    public String error_msg;

    @SerializedName(value = "error_code_desc")
    public String error_code_desc;

    /**
     * For example, 200 and 299 give true, while 0 and 300 give false.
     */
    public boolean isSuccess() {
        return error_code >= 200 && error_code <= 299;
    }

    @Override
    public String toString() {
        return "BaseResponse [error_code=" + error_code + ", error_msg =" + error_msg +
                ", error_code_desc: " + error_code_desc + "]";
    }

}
