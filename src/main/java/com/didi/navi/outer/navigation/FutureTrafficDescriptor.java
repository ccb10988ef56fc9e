/*
 * Parcelable description of a predicted traffic change: an optional top text, a tag state string
 * and the tag's position. The three constants are the states tagValue takes. writeToParcel writes
 * toastInfo, tagValue and tagPosition in that order, and the Parcel constructor reads them back in
 * the same order, so both must change together.
 */
package com.didi.navi.outer.navigation;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.didi.map.outer.model.LatLng;

@Keep
public class FutureTrafficDescriptor implements Parcelable {

    /**
     * 预拥堵
     */
    public static final String TAG_VALUE_WILL_CONGESTION = "4";
    /**
     * 预畅通
     */
    public static final String TAG_VALUE_WILL_GOOD = "0";
    /**
     * 预缓解
     */
    public static final String TAG_VALUE_WILL_RELIEVE = "1";

    /**
     * top显示文字，可能为null
     */
    public String toastInfo;

    /**
     * 点状态值
     * 0，预畅通; 1, 预缓解; 4, 预拥堵
     */
    public String tagValue;

    /**
     * 点位置,可能为null
     */
    public LatLng tagPosition;

    @Override
    public String toString() {
        // tagValue appears under the label tagInfo in this output.
        return "FutureTrafficDescriptor{" +
                "toastInfo='" + toastInfo + '\'' +
                ", tagInfo='" + tagValue + '\'' +
                ", tagPosition=" + tagPosition +
                '}';
    }

    /**
     * The Parcelable contract requires this static field; Android finds it by name to rebuild
     * instances and arrays.
     */
    public static final Creator<FutureTrafficDescriptor> CREATOR = new Creator<FutureTrafficDescriptor>() {
        @Override
        public FutureTrafficDescriptor createFromParcel(Parcel in) {
            return new FutureTrafficDescriptor(in);
        }

        @Override
        public FutureTrafficDescriptor[] newArray(int size) {
            return new FutureTrafficDescriptor[size];
        }
    };

    public FutureTrafficDescriptor() {
    }

    public FutureTrafficDescriptor(Parcel in) {
        toastInfo = in.readString();
        tagValue = in.readString();
        // Uses LatLng's class loader for the nested parcelable; a position written as null reads
        // back as null.
        tagPosition = (LatLng) in.readParcelable(LatLng.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toastInfo);
        dest.writeString(tagValue);
        // Passes the flags through to the nested LatLng; it must stay the last write to match the
        // read order.
        dest.writeParcelable(tagPosition, flags);
    }
}
