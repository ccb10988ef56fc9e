/*
 * Holds the recognized text of a card, its number and expiry date, as two strings that can travel
 * in a Parcel, either alone or nested inside CardInfo. Either string may stay null until it is
 * set.
 */
package com.didi.aoe.bankocr.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecongnitionInfo implements Parcelable {

    private String cardNumber;   //卡号
    private String expiryDate;     //有效期

    public RecongnitionInfo() {

    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RecongnitionInfo{");
        // Both values are quoted in the output, so an unset field prints as 'null' and an empty
        // one prints as ''.
        sb.append("cardNumber='").append(cardNumber).append('\'');
        sb.append(", expiryDate='").append(expiryDate).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeString accepts null, and the constructor must read the two strings back in this
        // same order: number first, then expiry.
        parcel.writeString(cardNumber);
        parcel.writeString(expiryDate);
    }

    public RecongnitionInfo(Parcel in) {
        // Reads the values positionally, so swapping these two lines would silently put the expiry
        // date in cardNumber.
        this.cardNumber = in.readString();
        this.expiryDate = in.readString();
    }

    public static final Creator<RecongnitionInfo> CREATOR = new Creator<RecongnitionInfo>() {
        @Override
        public RecongnitionInfo createFromParcel (Parcel source){
            return new RecongnitionInfo(source);
        }

        @Override
        public RecongnitionInfo[] newArray(int size) {
            return new RecongnitionInfo[size];
        }
    };
}
