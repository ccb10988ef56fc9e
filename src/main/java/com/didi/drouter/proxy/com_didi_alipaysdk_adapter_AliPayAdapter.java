/*
 * Router proxy that creates a new AliPayAdapter with its no-argument constructor, ignoring the
 * context; invoke matches no method key and always throws RemoteMethodMatchException.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.alipaysdk_adapter.AliPayAdapter;
import com.didi.drouter.store.IRouterProxy;

public class com_didi_alipaysdk_adapter_AliPayAdapter implements IRouterProxy {
    @Override
    public Object invoke(Object target, String methodKey, Object[] parameters ) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
    @Override
    public Object newInstance(Context context) {
        return new AliPayAdapter();
    }
}
