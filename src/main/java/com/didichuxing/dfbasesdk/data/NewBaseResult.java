/*
 * The outer apiCode and apiMsg describe the gateway call; data wraps the business code, message
 * and typed result.
 */
package com.didichuxing.dfbasesdk.data;

import java.io.Serializable;

/**
 * Envelope of the security gateway answers (gson model):
 * {"apiCode":200,"apiMsg":"","data":{"code":100000,"message":"","result":{...}}}.
 */
public class NewBaseResult<T extends Serializable> implements Serializable {
    public int apiCode;
    public String apiMsg;
    public Data<T> data;

    /**
     * Nested business layer; result holds the T payload.
     */
    public static class Data<T extends Serializable> implements Serializable {
        public int code;
        public String message;
        public T result;
    }
}
