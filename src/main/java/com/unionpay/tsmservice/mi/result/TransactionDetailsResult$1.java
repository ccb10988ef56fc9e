/*
 * Parcelable.Creator for TransactionDetailsResult; newArray and createFromParcel forward to
 * createArray and readFromParcel, the latter calling the Parcel constructor.
 */
package com.unionpay.tsmservice.mi.result;

import android.os.Parcel;
import android.os.Parcelable;

final class TransactionDetailsResult$1 implements Parcelable.Creator {
    public final TransactionDetailsResult[] createArray(int size) {
        return new TransactionDetailsResult[size];
    }

    /**
     * Field order is fixed by the TransactionDetailsResult Parcel constructor.
     */
    public final TransactionDetailsResult readFromParcel(Parcel in) {
        return new TransactionDetailsResult(in);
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
