/*
 * Reaches the app by two routes: Gson fills color and width from JSON, and Parcelable moves a copy
 * between Android components. The parcel constructor reads the string and then the float in the
 * order writeToParcel writes them, so both must change together or the values will be read in the
 * wrong order.
 */
package com.sdk.poibase.model.recsug;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The frame drawn around a tag: its colour and width. */
public class FrameInfo implements Serializable, Parcelable {
    @SerializedName("color")
    public String color;
    @SerializedName("width")
    public float width;

    public FrameInfo() {
    }

    protected FrameInfo(Parcel in) {
        color = in.readString();
        width = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay string first, then float, to match the Parcel constructor.
        dest.writeString(color);
        dest.writeFloat(width);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so 0.
        return 0;
    }

    public static final Creator<FrameInfo> CREATOR = new Creator<FrameInfo>() {
        @Override
        public FrameInfo createFromParcel(Parcel in) {
            return new FrameInfo(in);
        }

        @Override
        public FrameInfo[] newArray(int size) {
            // Holds nulls until the Parcel framework fills it.
            return new FrameInfo[size];
        }
    };
}
