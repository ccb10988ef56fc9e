/*
 * Leaves the reply bundle unchanged, so BaseResultCallbackWrapper.onResult decides success purely
 * from the errorCode that the service put in it.
 */
package com.unionpay.tsmservice.result.wrapper;

import android.os.Bundle;

import com.unionpay.tsmservice.ITsmCallback;

public class SetDefaultBusinessTokenResultCallbackWrapper extends BaseResultCallbackWrapper {
    public SetDefaultBusinessTokenResultCallbackWrapper(int interfaceId, ITsmCallback callback) {
        super(interfaceId, callback);
    }

    @Override
    protected Bundle parseResult(Bundle bundle) {
        return bundle;
    }
}
