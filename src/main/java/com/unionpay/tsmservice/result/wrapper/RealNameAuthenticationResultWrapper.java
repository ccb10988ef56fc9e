/*
 * Wraps the client callback in RealNameAuthenticationResultWrapper$ActivityCallbackWrapper, so
 * that a successful reply asking for an activity launch is handled with the given Context.
 * parseResult leaves the bundle unchanged, so success depends on the errorCode the service sent.
 */
package com.unionpay.tsmservice.result.wrapper;

import android.content.Context;
import android.os.Bundle;

import com.unionpay.tsmservice.ITsmCallback;

public class RealNameAuthenticationResultWrapper extends BaseResultCallbackWrapper {
    public RealNameAuthenticationResultWrapper(int interfaceId, ITsmCallback callback, Context context) {
        super(interfaceId, new RealNameAuthenticationResultWrapper$ActivityCallbackWrapper(callback, context));
    }

    @Override
    protected Bundle parseResult(Bundle bundle) {
        return bundle;
    }
}
