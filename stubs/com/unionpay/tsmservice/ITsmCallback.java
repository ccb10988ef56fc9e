// Stand-in for the UnionPay TSM SDK (the card-wallet service's client; not served): the service's result callback (an AIDL interface).
package com.unionpay.tsmservice;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITsmCallback extends IInterface {

    void onResult(Bundle bundle) throws RemoteException;

    void onError(String errorCode, String errorDesc) throws RemoteException;
}
