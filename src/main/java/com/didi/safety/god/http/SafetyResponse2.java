package com.didi.safety.god.http;

import java.io.Serializable;

/**
 * Envelope of the newer gateway answers (gson model): {"apiCode":200,"apiMsg":"","data":{"code":100000,
 * "message":"","result":{...}}}.
 */
public class SafetyResponse2<T> implements Serializable {
    public int apiCode;
    public String apiMsg;
    public Data<T> data;

    public static class Data<T> implements Serializable {
        public int code;
        public String message;
        public T result;
    }
}
