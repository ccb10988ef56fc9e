/*
 * Parcelable.Creator for OnlinePaymentVerifyResult: createFromParcel forwards to readFromParcel,
 * which invokes the Parcel constructor, and newArray forwards to createArray.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class OnlinePaymentVerifyResult$1 implements Parcelable.Creator {
    /**
     * Gives a typed array of nulls, so it can be cast to OnlinePaymentVerifyResult[].
     */
    public final OnlinePaymentVerifyResult[] createArray(int size) {
        return new OnlinePaymentVerifyResult[size];
    }

    public final OnlinePaymentVerifyResult readFromParcel(Parcel in) {
        return new OnlinePaymentVerifyResult(in);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return createArray(i);
    }
}
