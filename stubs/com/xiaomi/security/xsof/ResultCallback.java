// Stand-in for part of the Xiaomi safety-detect SDK (its client library is not available here);
// only the members the SDK's own listener classes use.
package com.xiaomi.security.xsof;

import com.xiaomi.security.xsof.internal.Response;

/** Receives the response of a detection request. */
public abstract class ResultCallback {

    public abstract void onResponse(Response response);

    /** Hears the service's answer to one request: its text and status code. */
    public abstract static class ResultListener {
        public abstract void onResult(String text, int statusCode);
    }
}
