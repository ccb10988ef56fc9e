/*
 * Passes the reply bundle through unchanged, so success depends only on the errorCode that the
 * service itself put in the bundle.
 */
package com.unionpay.tsmservice.result.wrapper;

import android.os.Bundle;

import com.unionpay.tsmservice.ITsmCallback;

public class OtpVerifyResultCallbackWrapper extends BaseResultCallbackWrapper {

    public OtpVerifyResultCallbackWrapper(int interfaceId, ITsmCallback callback) {
        super(interfaceId, callback);
    }

    @Override
    protected Bundle parseResult(Bundle resultBundle) {
        return resultBundle;
    }

}
