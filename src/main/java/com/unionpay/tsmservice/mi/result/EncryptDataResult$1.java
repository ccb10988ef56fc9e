/*
 * Parcelable.Creator producing EncryptDataResult instances: createFromParcel calls the Parcel
 * constructor via readFromParcel, newArray builds a sized array via createArray.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class EncryptDataResult$1 implements Parcelable.Creator {
    /**
     * A size of zero gives an empty array; a negative size throws.
     */
    public final EncryptDataResult[] createArray(int size) {
        return new EncryptDataResult[size];
    }

    public final EncryptDataResult readFromParcel(Parcel in) {
        return new EncryptDataResult(in);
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
