/*
 * Describes one detected box: a class label, a confidence score and the integer corners (xmin,
 * ymin) and (xmax, ymax). Width and height are computed from the corners on each call rather than
 * stored, and sizeVaild uses them to reject boxes that are too small. @Keep stops code shrinking
 * from removing or renaming the class. The six fields are parcelled in a fixed order that the
 * Parcel constructor mirrors.
 */
package com.didi.aoe.bankocr.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class DetectInfo implements Parcelable {

    private int label; // 标签
    private float conf; // 置信度
    private int xmin; // top_x
    private int ymin; // top_y
    private int xmax; // right_x
    private int ymax; // right_y

    public DetectInfo() {

    }

    public float getConf() {
        return conf;
    }

    /**
     * Computed fresh from the corners on every call, for example ymin 20 and ymax 50 give 30; if
     * ymax is below ymin the result is negative.
     */
    public int getHeight() {
        return ymax - ymin;
    }

    public int getLabel() {
        return label;
    }

    /**
     * Joins label and confidence with a single space, for example label 1 and conf 0.9f give "1
     * 0.9".
     */
    public String getPrintString() {
        return label + " " + conf;
    }

    /**
     * Computed the same way as the height, for example xmin 5 and xmax 125 give 120.
     */
    public int getWidth() {
        return xmax - xmin;
    }

    public int getXmax() {
        return xmax;
    }

    public int getXmin() {
        return xmin;
    }

    public int getYmax() {
        return ymax;
    }

    public int getYmin() {
        return ymin;
    }

    public void setConf(float conf) {
        this.conf = conf;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public void setXmax(int xmax) {
        this.xmax = xmax;
    }

    public void setXmin(int xmin) {
        this.xmin = xmin;
    }

    public void setYmax(int ymax) {
        this.ymax = ymax;
    }

    public void setYmin(int ymin) {
        this.ymin = ymin;
    }

    /**
     * 尺寸是否合理
     */
    public boolean sizeVaild(){
        // Both sides must be strictly greater than 10, so an 11x40 box passes while a 10x40 box
        // fails; an inverted box has a negative side and always fails.
        return getWidth() > 10 && getHeight() > 10;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DetectInfo{");
        sb.append("label=").append(label);
        sb.append(", conf=").append(conf);
        sb.append(", xmin=").append(xmin);
        sb.append(", ymin=").append(ymin);
        sb.append(", xmax=").append(xmax);
        sb.append(", ymax=").append(ymax);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The Parcel constructor depends on this exact order: label, conf, xmin, ymin, xmax, ymax.
        // Adding a field means changing both methods at the same position.
        parcel.writeInt(label);
        parcel.writeFloat(conf);
        parcel.writeInt(xmin);
        parcel.writeInt(ymin);
        parcel.writeInt(xmax);
        parcel.writeInt(ymax);
    }

    public DetectInfo(Parcel in) {
        this.label = in.readInt();
        this.conf = in.readFloat();
        this.xmin = in.readInt();
        this.ymin = in.readInt();
        this.xmax = in.readInt();
        this.ymax = in.readInt();
    }

    /**
     * Parcel readers such as CardInfo's constructor use this CREATOR when they rebuild a nested
     * DetectInfo.
     */
    public static final Creator<DetectInfo> CREATOR = new Creator<DetectInfo>() {
        @Override
        public DetectInfo createFromParcel(Parcel source) {
            return new DetectInfo(source);
        }

        @Override
        public DetectInfo[] newArray(int size) {
            return new DetectInfo[size];
        }
    };
}
