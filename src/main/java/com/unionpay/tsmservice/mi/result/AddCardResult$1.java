/*
 * Rebuilds AddCardResult objects from a Parcel for Android IPC; createFromParcel and newArray just
 * delegate to the typed readFromParcel and createArray.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class AddCardResult$1 implements Parcelable.Creator {
    public final AddCardResult[] createArray(int size) {
        return new AddCardResult[size];
    }

    /**
     * Field read order is set by AddCardResult's Parcel constructor.
     */
    public final AddCardResult readFromParcel(Parcel in) {
        return new AddCardResult(in);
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
