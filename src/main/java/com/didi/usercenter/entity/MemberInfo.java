/*
 * Data holder for a member card: background image, level icon, title and subtitle texts, color
 * strings, a description, a link and an integer status. Gson maps the snake_case JSON keys through
 * @SerializedName, and the object can be written to an Android Parcel or through Java
 * serialization. The Parcel constructor and writeToParcel must keep the same field order, because
 * a Parcel is read back by position, not by name.
 */
package com.didi.usercenter.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberInfo implements Parcelable,Serializable {


    /**
     * Only the annotated fields use different JSON keys; title, subtitle, desc, link and status
     * use their own names.
     */
    @SerializedName("bg_img")
    protected String bgImg;
    @SerializedName("level_icon")
    protected String levelIcon;
    protected String title;
    protected String subtitle;
    @SerializedName("title_color")
    protected String titleColor;
    @SerializedName("desc_startcolor")
    protected String descStartColor;
    @SerializedName("desc_endcolor")
    protected String descEndColor;
    protected String desc;
    protected String link;
    /**
     * The only non-string field; in a Parcel it sits between link and descColor and is read with
     * readInt.
     */
    protected int status;
    @SerializedName("desc_color")
    protected String descColor;

    /**
     * Reads eleven values in the order writeToParcel writes them: nine strings, the int status,
     * then descColor. A field added to one method has to be added at the same position in the
     * other, or every later value shifts.
     */
    public MemberInfo(Parcel in) {
        bgImg = in.readString();
        levelIcon = in.readString();
        title = in.readString();
        subtitle = in.readString();
        titleColor = in.readString();
        descStartColor = in.readString();
        descEndColor = in.readString();
        desc = in.readString();
        link = in.readString();
        status = in.readInt();
        descColor = in.readString();

    }

    /**
     * Android rebuilds instances from a Parcel through this; newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel in) {
            return new MemberInfo(in);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getDescStartColor() {
        return descStartColor;
    }

    public void setDescStartColor(String descStartColor) {
        this.descStartColor = descStartColor;
    }

    public String getDescEndColor() {
        return descEndColor;
    }

    public void setDescEndColor(String descEndColor) {
        this.descEndColor = descEndColor;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDescColor() {
        return descColor;
    }

    public void setDescColor(String descColor) {
        this.descColor = descColor;
    }



    /**
     * Static accessor returning the same CREATOR instance.
     */
    public static Creator<MemberInfo> getCREATOR() {
        return CREATOR;
    }


    /**
     * True only when bgImg, title and link are all non-null and non-empty; icons, colors, desc and
     * status are not checked. For example, a card with title "Gold" and an empty link returns
     * false.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(bgImg)
                && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(link);
    }
    @Override
    public String toString() {
        return "MemberInfo{" +
                "bgImg='" + bgImg + '\'' +
                ", levelIcon='" + levelIcon + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", titleColor='" + titleColor + '\'' +
                ", descStartColor='" + descStartColor + '\'' +
                ", descEndColor='" + descEndColor + '\'' +
                ", desc='" + desc + '\'' +
                ", link='" + link + '\'' +
                ", status=" + status +
                ", descColor='" + descColor + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A changed order here breaks reading unless the Parcel constructor changes with it; for
        // example, swapping title and subtitle would make a read-back object show its subtitle as
        // the title.
        dest.writeString(bgImg);
        dest.writeString(levelIcon);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(titleColor);
        dest.writeString(descStartColor);
        dest.writeString(descEndColor);
        dest.writeString(desc);
        dest.writeString(link);
        dest.writeInt(status);
        dest.writeString(descColor);
    }

}
