/*
 * Router proxy that returns a new MessageCenterDataGenerator built with its no-argument
 * constructor, ignoring the context; invoke supports no method key and always throws
 * RemoteMethodMatchException.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.didi.express.ps_foundation.push.MessageCenterDataGenerator;

public class com_didi_express_ps_foundation_push_MessageCenterDataGenerator implements IRouterProxy {
    @Override
    public Object invoke(Object target, String methodKey, Object[] parameters ) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
    @Override
    public Object newInstance(Context context) {
        return new MessageCenterDataGenerator();
    }
}
