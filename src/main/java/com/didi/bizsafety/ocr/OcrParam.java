/*
 * Describes one form field by key, display label and value, with a flag for whether it is typed
 * through the keyboard. It can be passed between Android components as a Parcelable, and the KEY
 * constants name the field keys it uses.
 */
package com.didi.bizsafety.ocr;

import android.os.Parcel;
import android.os.Parcelable;

public class OcrParam implements Parcelable {
    public static final String KEY_IDCARD = "idcard";
    public static final String KEY_NAME = "name";
    public static final String KEY_DRIVER_ID = "driverId";
    public static final String KEY_ISSUE_DATE = "issueDate";
    public static final String KEY_END_DATE = "endDate";
    public static final String KEY_CAR_TYPE = "carType";

    final String key;
    final String label;
    final String value;
    final boolean inputByIME;

    /**
     * Defaults inputByIME to true.
     */
    public OcrParam(String key, String label, String value) {
        this(key, label, value, true);
    }

    public OcrParam(String key, String label, String value, boolean inputByIME) {
        this.key = key;
        this.label = label;
        this.value = value;
        this.inputByIME = inputByIME;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, with the boolean stored as one byte; the Parcel
        // constructor must read them in this same order, or values land in the wrong fields.
        dest.writeString(this.key);
        dest.writeString(this.label);
        dest.writeString(this.value);
        dest.writeByte((byte) (this.inputByIME ? 1 : 0));
    }

    public OcrParam(Parcel in) {
        this.key = in.readString();
        this.label = in.readString();
        this.value = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written by writeToParcel.
        this.inputByIME = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OcrParam> CREATOR = new Parcelable.Creator<OcrParam>() {
        @Override
        public OcrParam createFromParcel(Parcel source) {
            return new OcrParam(source);
        }

        @Override
        public OcrParam[] newArray(int size) {
            return new OcrParam[size];
        }
    };
}
