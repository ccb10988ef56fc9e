/*
 * Small tag model with icon, text and background color strings, filled by Gson with the bg_color
 * key mapped to bgColor, and writable to an Android Parcel or through Java serialization. The
 * Parcel constructor reads icon, text and bgColor in the same order that writeToParcel writes
 * them, so the two must change together.
 */
package com.didi.usercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProfileMemberTag implements Parcelable,Serializable {

    public ProfileMemberTag(Parcel in) {

        icon = in.readString();
        text = in.readString();
        bgColor = in.readString();
    }

    /**
     * Android rebuilds tags through the Parcel constructor; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Creator<ProfileMemberTag> CREATOR = new Creator<ProfileMemberTag>() {
        @Override
        public ProfileMemberTag createFromParcel(Parcel in) {
            return new ProfileMemberTag(in);
        }

        @Override
        public ProfileMemberTag[] newArray(int size) {
            return new ProfileMemberTag[size];
        }
    };

    protected String icon;
    protected String text;
    @SerializedName("bg_color")
    protected String bgColor;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }


    /**
     * Returns 0 because only strings are written and there are no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon);
        dest.writeString(text);
        dest.writeString(bgColor);
    }
}
