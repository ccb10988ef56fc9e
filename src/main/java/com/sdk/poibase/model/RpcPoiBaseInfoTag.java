/*
 * Holds the text, colors, border, icon and sizing of a single tag as plain public fields. Gson
 * fills the fields from JSON using the mapped keys, and the Parcel methods carry the same fields
 * between Android components. The class is also Java-Serializable. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order and with the same types.
 */
package com.sdk.poibase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.recsug.FrameInfo;

import java.io.Serializable;

public class RpcPoiBaseInfoTag implements Serializable, Parcelable {

    /**
     * Pinning this ID keeps earlier serialized forms readable after compatible field changes;
     * changing it makes those forms fail to deserialize.
     */
    private static final long serialVersionUID = -5330645422757277631L;


    /**
     * Android looks up this static field by name to unparcel instances; newArray returns an array
     * of nulls.
     */
    public static final Parcelable.Creator<RpcPoiBaseInfoTag> CREATOR = new Parcelable.Creator<RpcPoiBaseInfoTag>() {
        @Override // android.os.Parcelable.Creator
        public RpcPoiBaseInfoTag createFromParcel(Parcel in) {
            return new RpcPoiBaseInfoTag(in);
        }

        @Override // android.os.Parcelable.Creator
        public RpcPoiBaseInfoTag[] newArray(int size) {
            return new RpcPoiBaseInfoTag[size];
        }
    };
    /**
     * Gson matches JSON keys to these annotation strings, not to the Java names, so a field can be
     * renamed freely but changing a string breaks parsing of that key.
     */
    @SerializedName("background_color")
    public String backgroundColor;
    @SerializedName("background_color_left")
    public String backgroundColorLeft;

    @SerializedName("sub_name")
    public String sub_name;


    @SerializedName("border_color")
    public String borderColor;
    @SerializedName("border_width")
    public float borderWidth;
    @SerializedName("bottom_text")
    public String bottom_text;
    @SerializedName("bottom_text_color")
    public String bottom_text_color;

    @SerializedName("content_color")
    public String contentColor;
    @SerializedName("frame_info")
    public FrameInfo frameInfo;
    @SerializedName("icon_url")
    public String iconUrl;
    @SerializedName("min_width")
    public float minWidth;
    @SerializedName("name")
    public String name;
    @SerializedName("padding")
    public float padding;
    @SerializedName("type")
    public String type;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }


    public RpcPoiBaseInfoTag() {
    }

    /**
     * Only eight fields are printed; sub_name, the border fields, iconUrl, minWidth and padding do
     * not appear.
     */
    public String toString() {
        return "RpcPoiBaseInfoTag{name='" + this.name + "', type='" + this.type + "', contentColor='" + this.contentColor + "', backgroundColor='" + this.backgroundColor + "', backgroundColorLeft='" + this.backgroundColorLeft + "', frameInfo=" + this.frameInfo + ", bottom_text=" + this.bottom_text + ", bottom_text_color=" + this.bottom_text_color + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        // Every field goes into the Parcel, in the order the Parcel constructor reads them.
        dest.writeString(this.name);
        dest.writeString(this.type);
        dest.writeString(this.contentColor);
        dest.writeString(this.backgroundColor);
        dest.writeString(this.backgroundColorLeft);
        // A null frameInfo is written as a null marker, and readParcelable then gives null back.
        dest.writeParcelable(this.frameInfo, flags);
        dest.writeString(this.sub_name);
        dest.writeString(this.borderColor);
        dest.writeFloat(this.borderWidth);
        dest.writeString(this.bottom_text);
        dest.writeString(this.bottom_text_color);
        dest.writeString(this.iconUrl);
        dest.writeFloat(this.minWidth);
        dest.writeFloat(this.padding);
    }

    /**
     * Each read must match the write at the same position; reading borderWidth before borderColor,
     * for example, would misalign every later value.
     */
    public RpcPoiBaseInfoTag(Parcel in) {
        this.name = in.readString();
        this.type = in.readString();
        this.contentColor = in.readString();
        this.backgroundColor = in.readString();
        this.backgroundColorLeft = in.readString();
        // The class loader of FrameInfo lets the Parcel resolve that class by the name written
        // into the stream.
        this.frameInfo = (FrameInfo) in.readParcelable(FrameInfo.class.getClassLoader());
        this.sub_name = in.readString();
        this.borderColor = in.readString();
        this.borderWidth = in.readFloat();
        this.bottom_text = in.readString();
        this.bottom_text_color = in.readString();
        this.iconUrl = in.readString();
        this.minWidth = in.readFloat();
        this.padding = in.readFloat();
    }
}
