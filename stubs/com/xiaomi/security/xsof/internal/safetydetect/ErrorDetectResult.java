// Stand-in for part of the Xiaomi safety-detect SDK (its client library is not available here);
// only the members the SDK's own listener classes use.
package com.xiaomi.security.xsof.internal.safetydetect;

import com.xiaomi.security.xsof.internal.StatusCode;

/** A failed detection: the service's message and status. */
public class ErrorDetectResult extends BaseDetectResult {
    public final String errorMessage;

    public ErrorDetectResult(String errorMessage, StatusCode statusCode) {
        super(statusCode);
        this.errorMessage = errorMessage;
    }
}
