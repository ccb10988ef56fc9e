/*
 * Unmarshals VendorPayStatusResult from a Parcel and creates arrays of it; both Parcelable.Creator
 * methods delegate to typed helpers doing the work.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class VendorPayStatusResult$1 implements Parcelable.Creator {
    /**
     * Zero gives an empty array; elements are otherwise null.
     */
    public final VendorPayStatusResult[] createArray(int size) {
        return new VendorPayStatusResult[size];
    }

    public final VendorPayStatusResult readFromParcel(Parcel in) {
        return new VendorPayStatusResult(in);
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
