/*
 * Lets PayResultNotifyResult be read from a Parcel; untyped interface methods hand off to typed
 * helpers for single objects and arrays.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class PayResultNotifyResult$1 implements Parcelable.Creator {
    public final PayResultNotifyResult[] createArray(int size) {
        return new PayResultNotifyResult[size];
    }

    public final PayResultNotifyResult readFromParcel(Parcel in) {
        // Delegates all field parsing to the PayResultNotifyResult constructor.
        return new PayResultNotifyResult(in);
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
