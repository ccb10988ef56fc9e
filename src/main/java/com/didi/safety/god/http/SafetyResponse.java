/*
 * Envelope for a gateway reply: a numeric API code, a message and a typed data payload. The
 * SafetyRequest callbacks receive it with T fixed per endpoint, filled by Gson deserialization.
 */
package com.didi.safety.god.http;

import java.io.Serializable;

public class SafetyResponse<T> implements Serializable {
    private long apiCode;
    private String apiMsg;
    private T data;

    public long getApiCode() {
        return this.apiCode;
    }

    public String getApiMsg() {
        return this.apiMsg;
    }

    public T getData() {
        return this.data;
    }

    public void setApiCode(long apiCode) {
        this.apiCode = apiCode;
    }

    public void setApiMsg(String apiMsg) {
        this.apiMsg = apiMsg;
    }

    public void setData(T data) {
        this.data = data;
    }
}
