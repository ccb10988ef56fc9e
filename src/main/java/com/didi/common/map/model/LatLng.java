/*
 * Holds a geographic point (latitude, longitude and altitude) together with a version code, and
 * can travel as an Android Parcel or through Java serialization. Equality and hashing use only
 * latitude and longitude, so points that differ only in altitude or version code count as equal.
 */
package com.didi.common.map.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class LatLng implements Parcelable, Serializable {

    /**
     * The public two- and three-argument constructors set this to 1; only the four-argument
     * constructor and parceling carry any other value.
     */
    private int versionCode;

    public double longitude;

    public double latitude;

    public double altitude = 0;

    public int getVersionCode() {
        return versionCode;
    }

    public LatLng(double latitude, double longitude) {
        this(1, latitude, longitude, 0);
    }

    public LatLng(double latitude, double longitude, double altitude) {
        this(1, latitude, longitude, altitude);
    }

    public LatLng(int versionCode, double latitude, double longitude, double altitude) {
        this.versionCode = versionCode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.altitude = altitude;
    }

    /**
     * Reads in exactly the order writeToParcel writes: versionCode, latitude, longitude, altitude.
     * Changing one side without the other scrambles the fields.
     */
    private LatLng(Parcel parcel) {
        this.versionCode = parcel.readInt();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.altitude = parcel.readDouble();
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LatLng)) {
            return false;
        } else {
            LatLng point = (LatLng) other;
            // Comparing bit patterns makes NaN equal to NaN but 0.0 unequal to -0.0, which matches
            // the bit-based hashCode.
            return Double.doubleToLongBits(this.latitude) == Double.doubleToLongBits(point.latitude)
                    && Double.doubleToLongBits(this.longitude) == Double.doubleToLongBits(point.longitude);
        }
    }

    @Override
    public int hashCode() {
        long latBits = Double.doubleToLongBits(this.latitude);
        long lngBits = Double.doubleToLongBits(this.longitude);
        // Each 64-bit pattern is folded to 32 bits by XORing its high and low halves, then mixed
        // in with the multiplier 31.
        int result = 31 + (int) (latBits ^ latBits >>> 32);
        result = 31 * result + (int) (lngBits ^ lngBits >>> 32);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints longitude before latitude, the reverse of the constructor's argument order.
        builder.append("lng/lat: (");
        builder.append(this.longitude);
        builder.append(",");
        builder.append(this.latitude);
        builder.append(")");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.versionCode);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeDouble(this.altitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel parcel) {
            return new LatLng(parcel);
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
