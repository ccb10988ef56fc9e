/*
 * Unmarshals GetPubKeyResult from a Parcel through its Parcel constructor and sizes typed arrays
 * of it, with both interface methods delegating to typed helpers.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class GetPubKeyResult$1 implements Parcelable.Creator {
    public final GetPubKeyResult[] createArray(int size) {
        return new GetPubKeyResult[size];
    }

    public final GetPubKeyResult readFromParcel(Parcel in) {
        return new GetPubKeyResult(in);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        // Elements start as null.
        return createArray(i);
    }
}
