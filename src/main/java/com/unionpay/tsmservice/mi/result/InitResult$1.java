/*
 * Parcelable.Creator for InitResult whose interface methods forward to typed helpers: one builds
 * an InitResult from a Parcel, the other allocates an array.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class InitResult$1 implements Parcelable.Creator {
    /**
     * Negative sizes throw NegativeArraySizeException.
     */
    public final InitResult[] createArray(int size) {
        return new InitResult[size];
    }

    public final InitResult readFromParcel(Parcel in) {
        return new InitResult(in);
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
