/*
 * Shape of the authorization reply, which Gson fills from the decrypted JSON. It is a wrapper
 * around a Data block with code, message, subCode and a Result that carries the license string.
 * The constants hold the downgrade subcode and the failure code values.
 */
package com.didi.security.diface.fpp;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

/**
 * 授权信息返回
 */
public class FppAuthResult extends BaseResult {

    public static final int SUBCODE_FAIL_DOWNGRADE = 1000;//降级
    public static final int FAIL_CODE_AUTH_FAILED = 100001;//auth授权失败
    public static final int FAIL_CODE_FPP_AUTH_DOWNGRADE = 100002;//FPP授权服务降级
    public static final int FAIL_CODE_FACE_SERVICE_DOWNGRADE = 100003;//人脸服务降级

    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
        public int subCode;
        public Result result;
    }

    public static class Result implements Serializable {
        public String license;
    }
}
