/*
 * Parcelable.Creator for DecryptPushMessageResult in the tsmservice.result package; interface
 * methods forward to typed helpers that call the Parcel constructor or allocate arrays.
 */
package com.unionpay.tsmservice.result;

import android.os.Parcel;
import android.os.Parcelable;

final class DecryptPushMessageResult$1 implements Parcelable.Creator {
    public final DecryptPushMessageResult[] createArray(int size) {
        return new DecryptPushMessageResult[size];
    }

    public final DecryptPushMessageResult readFromParcel(Parcel in) {
        return new DecryptPushMessageResult(in);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Each call consumes the message's fields from the Parcel.
        return readFromParcel(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return createArray(i);
    }
}
