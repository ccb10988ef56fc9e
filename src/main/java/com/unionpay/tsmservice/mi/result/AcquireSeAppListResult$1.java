/*
 * Parcelable.Creator for AcquireSeAppListResult whose untyped interface methods forward to typed
 * helpers calling the Parcel constructor or allocating an array.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class AcquireSeAppListResult$1 implements Parcelable.Creator {
    public final AcquireSeAppListResult[] createArray(int size) {
        return new AcquireSeAppListResult[size];
    }

    public final AcquireSeAppListResult readFromParcel(Parcel in) {
        return new AcquireSeAppListResult(in);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return readFromParcel(parcel);
    }

    /**
     * Returned array holds nulls until the caller fills it.
     */
    @Override
    public final Object[] newArray(int i) {
        return createArray(i);
    }
}
