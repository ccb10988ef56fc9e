// Stand-in for part of the Xiaomi safety-detect SDK (its client library is not available here);
// only the members the SDK's own listener classes use.
package com.xiaomi.security.xsof.internal;

import com.xiaomi.security.xsof.internal.safetydetect.BaseDetectResult;

/** The answer handed to a request's callback. */
public class Response {
    private BaseDetectResult result;

    public void setResult(BaseDetectResult result) {
        this.result = result;
    }

    public BaseDetectResult getResult() {
        return result;
    }
}
