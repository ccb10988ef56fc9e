// Stand-in for the UnionPay TSM SDK (the card-wallet service's client; not served): a result of the service's mobile-payment interface, carried as the bundle it was written with.
package com.unionpay.tsmservice.mi.result;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class PinRequestResult implements Parcelable {
    private final Bundle data;

    public PinRequestResult(Parcel in) {
        data = in.readBundle(PinRequestResult.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(data);
    }
}
