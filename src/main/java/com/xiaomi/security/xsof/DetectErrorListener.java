/*
 * Delivers a failed detection to the caller and retires its pending request. onResult wraps the
 * message and code in an ErrorDetectResult, sets it on the request's response and passes that
 * response to the request's callback. It then drops the request from the owning manager's pending
 * list and its id from DetectManager.pendingIds. All of this runs under the DetectManager class
 * lock, so it cannot interleave with other code locked on that class.
 */
package com.xiaomi.security.xsof;

import com.xiaomi.security.xsof.internal.Response;
import com.xiaomi.security.xsof.internal.StatusCode;
import com.xiaomi.security.xsof.internal.safetydetect.ErrorDetectResult;

public final class DetectErrorListener extends ResultCallback.ResultListener {
    public final DetectManager.DetectTask owner;
    public final PendingRequest request;

    public DetectErrorListener(DetectManager.DetectTask detectTask, PendingRequest pendingRequest) {
        this.owner = detectTask;
        this.request = pendingRequest;
    }

    @Override
    public final void onResult(String errorMsg, int statusCode) {
        synchronized (DetectManager.class) {
            ErrorDetectResult result = new ErrorDetectResult(errorMsg, new StatusCode(statusCode));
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
            // Cleanup runs whether the callback or response was null or delivery threw, so the
            // request is removed in each of those cases.
            this.owner.this$0.pendingRequests.remove(this.request);
            // The id is boxed so removal matches by value; on a List an int argument would pick
            // remove(int index) instead.
            DetectManager.pendingIds.remove(Integer.valueOf(this.request.id));
        }
    }
}
