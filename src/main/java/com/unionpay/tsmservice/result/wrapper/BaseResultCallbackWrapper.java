/*
 * Sits between the service and a client ITsmCallback. A subclass rewrites the reply bundle in
 * parseResult, and onResult then routes the bundle to the client's onResult or onError by its
 * errorCode. Errors from the service pass straight through. A null client callback silently drops
 * every reply.
 */
package com.unionpay.tsmservice.result.wrapper;

import android.os.Bundle;
import android.os.RemoteException;

import com.unionpay.tsmservice.ITsmCallback;
import com.unionpay.tsmservice.ITsmCallback$Stub;

import org.json.JSONException;

abstract public class BaseResultCallbackWrapper extends ITsmCallback$Stub {

    protected ITsmCallback callback;
    protected int interfaceId;

    public BaseResultCallbackWrapper(int interfaceId, ITsmCallback callback) {
        this.callback = callback;
        this.interfaceId = interfaceId;
    }

    @Override
    public void onError(String errorCode, String errorDesc) throws RemoteException {

        if (callback != null) {
            callback.onError(errorCode, errorDesc);
        }
    }

    @Override
    public void onResult(Bundle bundle) throws RemoteException {

        try {
            // parseResult edits the bundle in place, and its return value is ignored here.
            parseResult(bundle);

            // This runs only when parsing did not throw, so a bundle that failed to parse still
            // carries interfaceId.
            bundle.remove("interfaceId");
        } catch (JSONException e) {
            e.printStackTrace();
            // On a parse failure the error code is the interface id followed by 00001; for
            // example, interface 12 gives "1200001". errorDesc keeps whatever value the bundle
            // already had.
            bundle.putString("errorCode", this.interfaceId + "00001");
        }

        // Only "10000" (ignoring case) counts as success. A subclass that returns the bundle
        // untouched relies on the service having set errorCode; if it is absent, the reply goes to
        // onError.
        if ("10000".equalsIgnoreCase(bundle.getString("errorCode"))) {
            if (callback != null) {
                callback.onResult(bundle);
            }
        } else {

            if (callback != null) {
                callback.onError(bundle.getString("errorCode"), bundle.getString("errorDesc"));
            }
        }
    }

    abstract protected Bundle parseResult(Bundle bundle) throws JSONException;
}
