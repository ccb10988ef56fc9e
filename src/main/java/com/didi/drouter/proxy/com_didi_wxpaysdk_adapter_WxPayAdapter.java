/*
 * Lets the router create WxPayAdapter instances without reflection; calling a method by key is not
 * supported.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.wxpaysdk_adapter.WxPayAdapter;
import com.didi.drouter.store.IRouterProxy;

public class com_didi_wxpaysdk_adapter_WxPayAdapter implements IRouterProxy {
    @Override
    public Object invoke(Object target, String methodKey, Object[] parameters ) throws RemoteMethodMatchException {
        // Every methodKey, null included, ends in this exception, whatever the target and
        // parameters.
        throw new RemoteMethodMatchException();
    }
    @Override
    public Object newInstance(Context context) {
        return new WxPayAdapter();
    }
}
