/*
 * Decorates a request listener, given its api path and trace id, before dispatch.
 */
package com.didi.ph.foundation.http.injector;

import com.didichuxing.kop.listener.IHttpListener;

public interface IHttpListenerDelegate {
    public <V> IHttpListener<V> decorateListener(IHttpListener<V> listener, String path,
                                                 String traceId);
}
