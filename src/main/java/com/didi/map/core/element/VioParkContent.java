/*
 * Immutable value object for a map item that is shown either as an icon or as a line. Its fields
 * can only be filled in through the nested Builder, whose build() copies every builder field into
 * a new instance. The class exposes getters and no setters.
 */
package com.didi.map.core.element;

import androidx.annotation.Keep;

import com.didi.map.outer.model.LatLng;

@Keep
public class VioParkContent {

    /**
     * These are the two values vioParkType is expected to hold. The builder does not check them,
     * so an unset type stays 0, which matches neither constant.
     */
    public static final int VIO_PARK_TYPE_ICON = 1;
    public static final int VIO_PARK_TYPE_LINE = 2;

    private int vioParkType;
    private int bizType;

    private String dataVersion;

    private String uniqID;
    private String name;
    private LatLng geo;

    /**
     * Private, so the only way to get an instance is Builder.build().
     */
    private VioParkContent() {

    }

    public int getBizType() {
        return bizType;
    }

    public String getDataVersion() {
        return dataVersion;
    }

    public LatLng getGeo() {
        return geo;
    }

    public String getName() {
        return name;
    }

    public String getUniqID() {
        return uniqID;
    }

    public int getVioParkType() {
        return vioParkType;
    }

    /**
     * Each setter returns this so calls can be chained. Any field that is never set keeps its
     * default: null for objects and 0 for ints.
     */
    @Keep
    public static final class Builder {
        private int vioParkType;
        private int bizType;

        private String dataVersion;

        private String uniqID;
        private String name;
        private LatLng geo;

        public Builder() {

        }

        public Builder bizType(int bizType) {
            this.bizType = bizType;
            return this;
        }

        /**
         * Each call makes a new, separate instance. Later setter calls on the builder therefore do
         * not change objects that were already built.
         */
        public VioParkContent build() {
            VioParkContent vioParkContent = new VioParkContent();
            vioParkContent.uniqID = uniqID;
            vioParkContent.dataVersion = dataVersion;
            vioParkContent.geo = geo;
            vioParkContent.name = name;
            vioParkContent.vioParkType = vioParkType;
            vioParkContent.bizType = bizType;
            return vioParkContent;
        }

        public Builder dataVersion(String dataVersion) {
            this.dataVersion = dataVersion;
            return this;
        }

        public Builder geo(LatLng geo) {
            this.geo = geo;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder uniqID(String uniqID) {
            this.uniqID = uniqID;
            return this;
        }

        public Builder vioParkType(int vioParkType) {
            this.vioParkType = vioParkType;
            return this;
        }
    }
    @Override
    public String toString() {
        return "VioParkContent{" +
                "vioParkType=" + vioParkType +
                ", bizType=" + bizType +
                ", dataVersion='" + dataVersion + '\'' +
                ", uniqID='" + uniqID + '\'' +
                ", name='" + name + '\'' +
                ", geo=" + geo +
                '}';
    }
}
