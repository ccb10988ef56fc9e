/*
 * Router proxy that creates a new CommonCashierUtil with its no-argument constructor, ignoring the
 * context; invoke always throws RemoteMethodMatchException.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.didi.pay.CommonCashierUtil;

public class com_didi_pay_CommonCashierUtil implements IRouterProxy {
    @Override
    public Object invoke(Object target, String methodKey, Object[] parameters ) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
    @Override
    public Object newInstance(Context context) {
        return new CommonCashierUtil();
    }
}
