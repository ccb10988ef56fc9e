/*
 * Creator for GetSeIdResult; createFromParcel and newArray delegate to readFromParcel, which calls
 * the Parcel constructor, and createArray.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class GetSeIdResult$1 implements Parcelable.Creator {
    public final GetSeIdResult[] createArray(int size) {
        return new GetSeIdResult[size];
    }

    /**
     * Each call yields a new GetSeIdResult built from the Parcel.
     */
    public final GetSeIdResult readFromParcel(Parcel in) {
        return new GetSeIdResult(in);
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
