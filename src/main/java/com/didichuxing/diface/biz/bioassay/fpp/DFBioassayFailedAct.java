package com.didichuxing.diface.biz.bioassay.fpp;

import com.didichuxing.diface.core.DiFaceResult;

/** The end of a failed liveness or compare: the check's result for the compare service's code. */
public class DFBioassayFailedAct {

    /** Compare service code of a system error. */
    public static final int CODE_SYSTEM_ERROR = 100004;

    /** A system error is a server error; any other failed code a failed bioassay. */
    public static DiFaceResult buildResult(int errorCode) {
        return new DiFaceResult(errorCode == CODE_SYSTEM_ERROR
                ? DiFaceResult.ResultCode.FAILED_SERVER_ERROR
                : DiFaceResult.ResultCode.FAILED_BIOASSAY_FAILED);
    }
}
