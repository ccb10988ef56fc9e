package com.didi.security.diface.appeal.activity;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

/** Answer to an eID appeal session request: the appeal's sessionId. */
public class EidOneIdResponse extends BaseResult {
    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public Result result;
    }

    public static class Result implements Serializable {
        public String sessionId;
    }
}
