// Stand-in for part of the Xiaomi safety-detect SDK (its client library is not available here);
// only the members the SDK's own result classes use.
package com.xiaomi.security.xsof.internal.safetydetect;

import com.xiaomi.security.xsof.internal.StatusCode;

/** A detection result with its status. */
public class BaseDetectResult {
    public final StatusCode statusCode;

    public BaseDetectResult(StatusCode statusCode) {
        this.statusCode = statusCode;
    }
}
