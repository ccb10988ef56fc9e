/*
 * Router proxy that creates a new HummerPrepayActivity with its no-argument constructor, ignoring
 * the context; invoke matches no method key and always throws RemoteMethodMatchException.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.didi.pay.activity.HummerPrepayActivity;

public class com_didi_pay_activity_HummerPrepayActivity implements IRouterProxy {
    @Override
    public Object invoke(Object target, String methodKey, Object[] parameters ) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
    @Override
    public Object newInstance(Context context) {
        return new HummerPrepayActivity();
    }
}
