/*
 * Bundles an SDK result code, a message and an optional map of extra values into one mutable
 * object.
 */
package com.didi.didipay.pay.model;

import com.didi.didipay.pay.model.pay.DDPSDKCode;

import java.util.HashMap;

/**
 *   表示支付状态
 */

public class DidipayStatusModel {

    /**
     *   状态码
     */
    private DDPSDKCode code;

    /**
     *   msg
     */
    private String message;

    /**
     *  其他信息
     */
    private HashMap<String, Object> info;

    /**
     * Stores the given map itself, not a copy, so later changes through the caller's reference
     * show up in getInfo; no argument is checked for null.
     */
    public DidipayStatusModel(DDPSDKCode code, String message, HashMap<String, Object> info){
        this.code = code;
        this.message = message;
        this.info = info;
    }

    public DDPSDKCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(DDPSDKCode code) {
        this.code = code;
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
