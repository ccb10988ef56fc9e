/*
 * Lets the router create QqPayAdapter instances directly, with no methods reachable by key.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.qqpaysdk_adapter.QqPayAdapter;
import com.didi.drouter.store.IRouterProxy;

public class com_didi_qqpaysdk_adapter_QqPayAdapter implements IRouterProxy {
    @Override
    public Object invoke(Object target, String methodKey, Object[] parameters ) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
    @Override
    public Object newInstance(Context context) {
        // The context goes unused: each call returns a fresh instance from the no-argument
        // constructor.
        return new QqPayAdapter();
    }
}
