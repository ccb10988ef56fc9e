/*
 * Creator for PinRequestResult that constructs instances from a Parcel and allocates typed arrays,
 * each Parcelable.Creator method forwarding to a typed helper.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class PinRequestResult$1 implements Parcelable.Creator {
    public final PinRequestResult[] createArray(int size) {
        return new PinRequestResult[size];
    }

    public final PinRequestResult readFromParcel(Parcel in) {
        return new PinRequestResult(in);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Result is Object-typed; the concrete type is PinRequestResult.
        return readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return createArray(i);
    }
}
