package com.didi.drouter.store;

import android.content.Context;

/**
 * Generated per routed/served class: builds instances without reflection and calls methods by key.
 */
public interface IRouterProxy {

    Object invoke(Object target, String methodKey, Object[] parameters) throws RemoteMethodMatchException;

    Object newInstance(Context context);

    /**
     * No method matches the key.
     */
    class RemoteMethodMatchException extends Exception {

        public RemoteMethodMatchException() {
            super("no method matches the key");
        }
    }
}
