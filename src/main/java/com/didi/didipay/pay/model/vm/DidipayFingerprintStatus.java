/*
 * Holds how a fingerprint check ended in three mutable fields with plain getters and setters. The
 * info map is stored by reference as given.
 */
package com.didi.didipay.pay.model.vm;

import com.didi.didipay.pay.model.pay.DDPSDKCode;

import java.util.HashMap;

/**
 * How a fingerprint check ended: code, message and the server answer under "data".
 */
public class DidipayFingerprintStatus {

    private DDPSDKCode code;
    private String message;
    /**
     * Null until setInfo is called, so code reading getInfo must handle a null map.
     */
    private HashMap<String, Object> info;

    public DDPSDKCode getCode() {
        return code;
    }

    public void setCode(DDPSDKCode code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public HashMap<String, Object> getInfo() {
        return info;
    }

    public void setInfo(HashMap<String, Object> info) {
        this.info = info;
    }
}
