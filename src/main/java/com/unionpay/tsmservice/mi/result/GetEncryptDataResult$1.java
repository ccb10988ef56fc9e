/*
 * Parcelable.Creator for GetEncryptDataResult, where the Object-typed interface methods forward to
 * typed helpers that construct from a Parcel or allocate an array.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class GetEncryptDataResult$1 implements Parcelable.Creator {
    public final GetEncryptDataResult[] createArray(int size) {
        return new GetEncryptDataResult[size];
    }

    public final GetEncryptDataResult readFromParcel(Parcel in) {
        return new GetEncryptDataResult(in);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returned as Object, so callers cast it to GetEncryptDataResult.
        return readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return createArray(i);
    }
}
