/*
 * Creator that lets ExchangeKeyResult be unmarshalled from a Parcel; each interface method
 * forwards to a typed counterpart doing the actual construction.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class ExchangeKeyResult$1 implements Parcelable.Creator {
    public final ExchangeKeyResult[] createArray(int size) {
        return new ExchangeKeyResult[size];
    }

    /**
     * Reads from the Parcel's current position onward.
     */
    public final ExchangeKeyResult readFromParcel(Parcel in) {
        return new ExchangeKeyResult(in);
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
