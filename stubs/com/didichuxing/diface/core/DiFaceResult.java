// Stand-in for the face-verification SDK's result (vendor face SDK entry, not in the tree).
package com.didichuxing.diface.core;

/** How a face check ended: code 0 is a pass, anything else a failure. */
public class DiFaceResult {

    public static class ResultCode {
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

    public DiFaceResult(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    /** The result code. */
    public int b() {
        return resultCode.resultCode;
    }
}
