/*
 * Carries a session's five string values across Android Parcel boundaries. writeToParcel writes
 * them in declaration order, and createFromParcel reads them back in that same order, so the two
 * must change together.
 */
package com.sylatix.gateway.android.sdk

import android.os.Parcel
import android.os.Parcelable

data class Session(
    val id: String,
    val amount: String,
    val currency: String,
    val apiVersion: String,
    val orderId: String
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Session> {
        override fun createFromParcel(parcel: Parcel): Session {
            // Each !! throws if the string read at that position is null.
            return Session(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Session?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        dest?.writeString(id)
        dest?.writeString(amount)
        dest?.writeString(currency)
        dest?.writeString(apiVersion)
        dest?.writeString(orderId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
