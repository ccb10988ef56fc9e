/*
 * Bundles one card-recognition result so it can be passed between Android components as a
 * Parcelable: a bit-flag result code, three detection boxes (whole card, card number, expiry
 * date), the recognized text and the source image path. Callers fill it through the setters, and
 * appendFlag lets several codes build up in resultCode. writeToParcel and the Parcel constructor
 * must keep the same field order, and the nested DetectInfo and RecongnitionInfo objects are
 * written and rebuilt through their own Parcelable code.
 */
package com.didi.aoe.bankocr.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.didi.aoe.bankocr.model.pojo.DetectInfo;

/**
 * 识别结果
 */

public class CardInfo implements Parcelable {

    /**
     * Starts at 0 with no bits set, and appendFlag ORs codes into it, so appending 1 and then 4
     * leaves 5; setResultCode replaces the whole value instead.
     */
    private int resultCode = 0;   // 错误码

    /**
     * 检测到卡片
     */
    private DetectInfo detectCard;

    /**
     * 检测到卡号
     */
    private DetectInfo detectCardNum;

    /**
     * 检测有效期
     */
    private DetectInfo detectValidDate;

    /**
     * 识别结果
     */
    private RecongnitionInfo recongnitionInfo;

    /**
     * 原图路径
     */
    private String imageUri;


    /**
     * 添加错误码
     */
    public void appendFlag(int code){
        // Because this is a bitwise OR, appending a code that is already present changes nothing,
        // and no code can be removed this way.
        resultCode |= code;
    }

    public DetectInfo getDetectCard() {
        return detectCard;
    }

    public DetectInfo getDetectCardNum() {
        return detectCardNum;
    }

    public DetectInfo getDetectValidDate() {
        return detectValidDate;
    }

    public String getImageUri() {
        return imageUri;
    }

    public RecongnitionInfo getRecongnitionInfo() {
        return recongnitionInfo;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDetectCard(DetectInfo detectCard) {
        this.detectCard = detectCard;
    }

    public void setDetectCardNum(DetectInfo detectCardNum) {
        this.detectCardNum = detectCardNum;
    }

    public void setDetectValidDate(DetectInfo detectValidDate) {
        this.detectValidDate = detectValidDate;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setRecongnitionInfo(RecongnitionInfo recongnitionInfo) {
        this.recongnitionInfo = recongnitionInfo;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        // Nested objects are printed through their own toString, and any field still unset appears
        // as "null".
        final StringBuilder sb = new StringBuilder("CardInfo{");
        sb.append("resultCode=").append(resultCode);
        sb.append(", detectCard=").append(detectCard);
        sb.append(", detectCardNum=").append(detectCardNum);
        sb.append(", detectValidDate=").append(detectValidDate);
        sb.append(", recongnitionInfo=").append(recongnitionInfo);
        sb.append(", imageUri=").append(imageUri);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Leaves every reference field null and resultCode at 0 until the setters or appendFlag are
     * called.
     */
    public CardInfo(){

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly,
        // because Parcel fields are read back by position. writeParcelable also records the class
        // name and accepts null, so unset nested objects round-trip as null.
        parcel.writeInt(resultCode);
        parcel.writeParcelable(detectCard, flags);
        parcel.writeParcelable(detectCardNum, flags);
        parcel.writeParcelable(detectValidDate, flags);
        parcel.writeParcelable(recongnitionInfo, flags);
        parcel.writeString(imageUri);
    }

    public CardInfo(Parcel in) {
        this.resultCode = in.readInt();
        // The class loader is used to resolve the class name that writeParcelable stored; the
        // three DetectInfo reads follow the card, card-number and expiry order used when writing.
        this.detectCard = in.readParcelable(DetectInfo.class.getClassLoader());
        this.detectCardNum = in.readParcelable(DetectInfo.class.getClassLoader());
        this.detectValidDate = in.readParcelable(DetectInfo.class.getClassLoader());
        this.recongnitionInfo = in.readParcelable(RecongnitionInfo.class.getClassLoader());
        this.imageUri = in.readString();
    }

    /**
     * The Parcelable contract requires this static CREATOR, which rebuilds objects through the
     * Parcel constructor; newArray returns an array whose slots are all null.
     */
    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel source) {
            return new CardInfo(source);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
}
