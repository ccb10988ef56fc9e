package com.didi.sdk.keyreport.history;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the history list needs: the order whose reports are shown (its id, product name and the
 * device's imei), the user's token, and whether the newer API (no order needed) is used. The
 * context only starts the page and is not parcelled.
 */
public class ReportHistoryParameter implements Parcelable {
    public transient Context context;
    public String orderId;
    public String token;
    public String imei;
    public String productName;
    public String newApiVersion;

    public ReportHistoryParameter() {
    }

    protected ReportHistoryParameter(Parcel in) {
        orderId = in.readString();
        token = in.readString();
        imei = in.readString();
        productName = in.readString();
        newApiVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(token);
        dest.writeString(imei);
        dest.writeString(productName);
        dest.writeString(newApiVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReportHistoryParameter> CREATOR = new Creator<ReportHistoryParameter>() {
        @Override
        public ReportHistoryParameter createFromParcel(Parcel in) {
            return new ReportHistoryParameter(in);
        }

        @Override
        public ReportHistoryParameter[] newArray(int size) {
            return new ReportHistoryParameter[size];
        }
    };

    @Override
    public String toString() {
        return "ReportHistoryParameter{orderId='" + orderId + "', imei='" + imei + "', productName='" + productName
                + "', newApiVersion='" + newApiVersion + "'}";
    }
}
