/*
 * Counterpart of DetectErrorListener for detection output. DetectManager.buildResult turns the
 * JSON text and status code into a RiskAppResultImpl, which is set on the request's response and
 * handed to its callback. The request and its id are then removed from the manager's pending list
 * and DetectManager.pendingIds, all under the DetectManager class lock.
 */
package com.xiaomi.security.xsof;

import com.xiaomi.security.xsof.internal.Response;
import com.xiaomi.security.xsof.internal.safetydetect.RiskAppResultImpl;

public final class DetectResultListener extends ResultCallback.ResultListener {
    public final DetectManager.DetectTask owner;
    public final PendingRequest request;

    public DetectResultListener(DetectManager.DetectTask detectTask, PendingRequest pendingRequest) {
        this.owner = detectTask;
        this.request = pendingRequest;
    }

    @Override
    public final void onResult(String json, int statusCode) {
        synchronized (DetectManager.class) {
            RiskAppResultImpl result = DetectManager.buildResult(this.owner.this$0, json, statusCode);
            if (this.request.callback != null) {
                Response response = this.request.response;
                if (response != null) {
                    try {
                        response.setResult(result);
                        this.request.callback.onResponse(this.request.response);
                    } catch (Exception e) {
                        // failures while delivering the result are ignored
                    }
                }
            }
            // Reached even when nothing was delivered, so a request with a null callback or null
            // response still has its id cleared.
            this.owner.this$0.pendingRequests.remove(this.request);
            DetectManager.pendingIds.remove(Integer.valueOf(this.request.id));
        }
    }
}
