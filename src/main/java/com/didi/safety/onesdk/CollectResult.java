/*
 * Carries the outcome of a collection run: a code and message from the constructors, an optional
 * JSON result, and fields such as oneId, processType, authenticationType and source that callers
 * set directly. isSuccess is true only when code equals 100000, the code of ERROR_100000.
 */
package com.didi.safety.onesdk;

import androidx.annotation.Keep;

import com.didi.safety.onesdk.biometric.AUTHENTICATION_TYPE;

import org.json.JSONObject;

@Keep
public class CollectResult {

    public String oneId;
    /**
     * Defaults to "0", and authenticationType defaults to BIOMETRIC, until a caller overwrites
     * them.
     */
    public String processType = "0";
    public int code;
    public String message;
    public AUTHENTICATION_TYPE authenticationType = AUTHENTICATION_TYPE.BIOMETRIC;
    public String source;
    public JSONObject result;

    /**
     * Leaves result null; use the three-argument constructor to attach a JSON payload.
     */
    public CollectResult(int errorCode, String errorMsg) {
        this.code = errorCode;
        this.message = errorMsg;
    }

    public CollectResult(int errorCode, String errorMsg, JSONObject result) {
        this.code = errorCode;
        this.message = errorMsg;
        this.result = result;
    }

    public boolean isSuccess() {
        return OneSdkError.ERROR_100000.code == this.code;
    }

    public void setOneId(String oneId) {
        this.oneId = oneId;
    }

}
