/*
 * Router proxy that returns a new DidipayVerifyPwdActivity built with its no-argument constructor,
 * ignoring the context; invoke supports no method key and always throws
 * RemoteMethodMatchException.
 */
package com.didi.drouter.proxy;

import android.content.Context;

import com.didi.didipay.pay.activity.DidipayVerifyPwdActivity;
import com.didi.drouter.store.IRouterProxy;

public class com_didi_didipay_pay_activity_DidipayVerifyPwdActivity implements IRouterProxy {
    @Override
    public Object invoke(Object target, String methodKey, Object[] parameters ) throws RemoteMethodMatchException {
        throw new RemoteMethodMatchException();
    }
    @Override
    public Object newInstance(Context context) {
        return new DidipayVerifyPwdActivity();
    }
}
