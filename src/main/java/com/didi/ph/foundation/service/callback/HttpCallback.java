package com.didi.ph.foundation.service.callback;

/**
 * Result of an HTTP request.
 */
public interface HttpCallback<T> {
    void onResult(HttpResponse<T> response);
}
