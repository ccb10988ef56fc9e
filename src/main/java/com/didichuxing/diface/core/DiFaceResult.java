package com.didichuxing.diface.core;

import java.io.Serializable;
import java.util.Map;

/** How a face check ended: code 0 is a pass, anything else a failure. */
public class DiFaceResult implements Serializable {

    public static class ResultCode implements Serializable {
        public static final ResultCode SUCCESS = new ResultCode(0, "success");
        public static final ResultCode FAILED_PARAM_INCORRECT = new ResultCode(101, "param incorrect");
        public static final ResultCode FAILED_IO_EXCEPTION = new ResultCode(102, "network error");
        public static final ResultCode FAILED_SERVER_ERROR = new ResultCode(103, "server error");
        public static final ResultCode FAILED_SDK_AUTHORIZE = new ResultCode(104, "liveness sdk not authorized");
        public static final ResultCode FAILED_ALPHA_SDK = new ResultCode(105, "liveness sdk failed");
        public static final ResultCode FAILED_BIOASSAY_FAILED = new ResultCode(106, "bioassay failed");
        public static final ResultCode FAILED_FACE_AGREEMENT_DENY = new ResultCode(107, "face agreement denied");

        public final int resultCode;
        public final String message;
        /** The same message, under the name the pay SDK reads. */
        public final String resultMessage;

        public ResultCode(int resultCode, String message) {
            this.resultCode = resultCode;
            this.message = message;
            this.resultMessage = message;
        }
    }

    public final ResultCode resultCode;
    /** What the flow hands back beside the code (e.g. the compare answer), may be null. */
    public final Map<String, Object> extra;
    /** The server's own code and message of a failure (innerType, innerCode, innerMsg), may be null. */
    public Map<String, Object> data;

    public DiFaceResult(ResultCode resultCode) {
        this(null, resultCode);
    }

    public DiFaceResult(Map<String, Object> extra, ResultCode resultCode) {
        this.resultCode = resultCode;
        this.extra = extra;
    }

    /** The result code. */
    public int getCode() {
        return resultCode.resultCode;
    }
}
