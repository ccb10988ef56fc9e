/*
 * Carries the live-view gallery's pictures, place and requester details between Android components
 * as a Parcelable. The parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so a field added to one must be added at the same place in the other, or every
 * later field is read from the wrong slot.
 */
package com.didi.sdk.keyreport;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** What the live-view (street picture) gallery shows and reports with: the pictures, the place and who looks. */
public class LiveViewParams implements Parcelable {
    public List<String> mPhotoUrls;
    public String mStartPointName;
    public String mRemindMsg;
    public String mPicPoiId;
    public boolean isNight;

    public String mProductId;
    public String mAccKey;
    public String lastPageId;
    public String mRequestScene;
    public String mRequesterType;
    public String mDriverId;
    public String mToken;
    public String mOrderId;
    public String mAppId;
    public String mAppVersion;

    public LiveViewParams() {
    }

    protected LiveViewParams(Parcel in) {
        // readStringList fills an existing list rather than returning one, so the list is created
        // first.
        mPhotoUrls = new ArrayList<>();
        in.readStringList(mPhotoUrls);
        mStartPointName = in.readString();
        mRemindMsg = in.readString();
        mPicPoiId = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false, matching writeToParcel.
        isNight = in.readByte() != 0;
        mProductId = in.readString();
        mAccKey = in.readString();
        lastPageId = in.readString();
        mRequestScene = in.readString();
        mRequesterType = in.readString();
        mDriverId = in.readString();
        mToken = in.readString();
        mOrderId = in.readString();
        mAppId = in.readString();
        mAppVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(mPhotoUrls);
        dest.writeString(mStartPointName);
        dest.writeString(mRemindMsg);
        dest.writeString(mPicPoiId);
        dest.writeByte((byte) (isNight ? 1 : 0));
        dest.writeString(mProductId);
        dest.writeString(mAccKey);
        dest.writeString(lastPageId);
        dest.writeString(mRequestScene);
        dest.writeString(mRequesterType);
        dest.writeString(mDriverId);
        dest.writeString(mToken);
        dest.writeString(mOrderId);
        dest.writeString(mAppId);
        dest.writeString(mAppVersion);
    }

    @Override
    public int describeContents() {
        // The fields hold no file descriptors, so no special content flags are reported.
        return 0;
    }

    /**
     * Used by the platform to rebuild instances, and arrays of them, from a parcel.
     */
    public static final Creator<LiveViewParams> CREATOR = new Creator<LiveViewParams>() {
        @Override
        public LiveViewParams createFromParcel(Parcel in) {
            return new LiveViewParams(in);
        }

        @Override
        public LiveViewParams[] newArray(int size) {
            return new LiveViewParams[size];
        }
    };
}
