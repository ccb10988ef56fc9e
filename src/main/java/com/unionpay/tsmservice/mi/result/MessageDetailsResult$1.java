/*
 * Rebuilds MessageDetailsResult from a Parcel and allocates arrays of it, with the
 * Parcelable.Creator methods forwarding to typed readFromParcel and createArray.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class MessageDetailsResult$1 implements Parcelable.Creator {
    public final MessageDetailsResult[] createArray(int size) {
        return new MessageDetailsResult[size];
    }

    public final MessageDetailsResult readFromParcel(Parcel in) {
        // Bytes consumed depend on the MessageDetailsResult Parcel constructor.
        return new MessageDetailsResult(in);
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
