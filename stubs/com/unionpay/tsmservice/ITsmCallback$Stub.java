// Stand-in for the UnionPay TSM SDK (the card-wallet service's client; not served): the local side of the result callback; the TSM service is not installed on this machine, so no result ever arrives through the binder.
package com.unionpay.tsmservice;

import android.os.Binder;
import android.os.IBinder;

public abstract class ITsmCallback$Stub extends Binder implements ITsmCallback {

    @Override
    public IBinder asBinder() {
        return this;
    }
}
