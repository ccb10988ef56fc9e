package com.didi.security.diface;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

/** The verify answer of a Face++ V5 liveness: the service's code, and the vendor's sub code. */
public class FppVerifyResultV5 extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;
    }

    public static class Result implements Serializable {
        public String subCode;
        public String subMessage;
    }
}
