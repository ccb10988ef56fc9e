/*
 * Router proxy that creates a new DidipayWebActivity with its no-argument constructor, ignoring
 * the context; invoke matches no method key and always throws RemoteMethodMatchException.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.didipay.web.DidipayWebActivity;
import com.didi.drouter.store.IRouterProxy;

public class com_didi_didipay_web_DidipayWebActivity implements IRouterProxy {
    @Override
    public Object invoke(Object target, String methodKey, Object[] parameters ) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
    @Override
    public Object newInstance(Context context) {
        return new DidipayWebActivity();
    }
}
