// Stand-in for part of the Xiaomi safety-detect SDK (its client library is not available here);
// only the members the SDK's own listener classes use.
package com.xiaomi.security.xsof;

import com.xiaomi.security.xsof.internal.Response;

/** A detection request waiting for its answer. */
public class PendingRequest {
    public final int id;
    public final ResultCallback callback;
    public final Response response = new Response();

    public PendingRequest(int id, ResultCallback callback) {
        this.id = id;
        this.callback = callback;
    }
}
