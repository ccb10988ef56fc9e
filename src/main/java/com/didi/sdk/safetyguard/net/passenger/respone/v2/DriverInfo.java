/*
 * Holds the driver card fields and a list of check items, each mapped by SerializedName. Gson
 * fills them on parse, and the chained setters build the same card in code. DriverCheckItem
 * follows the same pattern for one check row.
 */
package com.didi.sdk.safetyguard.net.passenger.respone.v2;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Dashboard payload part "DriverInfo", filled by Gson: the driver card and its check items.
 * The setters return this so a card can be built in one chain.
 */
public class DriverInfo implements Serializable {
    /**
     * title and icon have no setters, so they are only set from JSON or by writing the public
     * fields directly.
     */
    @SerializedName("title")
    public String title;
    @SerializedName("icon")
    public String icon;
    @SerializedName("name")
    public String name;
    @SerializedName("carNum")
    public String carNum;
    /**
     * age is a string and is kept exactly as the server sends it.
     */
    @SerializedName("age")
    public String age;
    @SerializedName("photo")
    public String photo;
    @SerializedName("introduceText")
    public String introduceText;
    @SerializedName("introduceLink")
    public String introduceLink;
    @SerializedName("driverCheckItems")
    public List<DriverCheckItem> driverCheckItems;

    public DriverInfo setName(String name) {
        this.name = name;
        return this;
    }

    public DriverInfo setCarNum(String carNum) {
        this.carNum = carNum;
        return this;
    }

    public DriverInfo setAge(String age) {
        this.age = age;
        return this;
    }

    public DriverInfo setPhoto(String photo) {
        this.photo = photo;
        return this;
    }

    public DriverInfo setIntroduceText(String introduceText) {
        this.introduceText = introduceText;
        return this;
    }

    public DriverInfo setintroduceLink(String introduceLink) {
        this.introduceLink = introduceLink;
        return this;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show in this
     * card.
     */
    public DriverInfo setDriverCheckItems(List<DriverCheckItem> driverCheckItems) {
        this.driverCheckItems = driverCheckItems;
        return this;
    }

    /**
     * One check row: a title, a subtitle, a status text and a numeric status whose values are
     * defined by the server.
     */
    public static class DriverCheckItem implements Serializable {
        @SerializedName("title")
        public String title;
        @SerializedName("subTitle")
        public String subTitle;
        @SerializedName("statusText")
        public String statusText;
        /**
         * Stays 0 when the JSON omits status.
         */
        @SerializedName("status")
        public int status;

        public DriverCheckItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public DriverCheckItem setSubtitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public DriverCheckItem setStatusText(String statusText) {
            this.statusText = statusText;
            return this;
        }

        public DriverCheckItem setStatus(int status) {
            this.status = status;
            return this;
        }
    }
}
