/*
 * Carries a bottom navigation state (an integer type, an optional entry path and a list of JSON
 * link objects) across Android Parcel boundaries.
 */
package com.didi.express.pulsar.fusion

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import org.json.JSONObject

@Keep
class BottomNavMessage() : Parcelable {
    var type = 0
    var entryPath: String? = null
    var link: MutableList<JSONObject> = ArrayList()

    companion object CREATOR : Parcelable.Creator<BottomNavMessage> {
        override fun createFromParcel(parcel: Parcel): BottomNavMessage {
            return BottomNavMessage(parcel)
        }

        override fun newArray(size: Int): Array<BottomNavMessage?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads the fields in the order writeToParcel writes them: int, string, then string list. A
     * null list becomes an empty one, and each string is parsed back into a JSONObject.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        entryPath = parcel.readString()
        link = parcel.createStringArrayList()?.map { JSONObject(it) }?.toMutableList() ?: ArrayList()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(entryPath)
        // Written as a list of JSON strings; the constructor parses them back into JSONObject.
        parcel.writeStringList(link.map { it.toString() })
    }

    override fun describeContents(): Int {
        return 0
    }
}
