/*
 * Holds one immutable protobuf message of four optional fields: a geoIdx index, an IconType, a
 * buddleContent string and an iconUrl string. Each field is keyed by its ProtoField tag, 1 to 4,
 * not by where it is declared. The public constructor takes the fields in tag order. Builder
 * gathers them with chainable setters, and build hands them to the private constructor, which also
 * carries over the builder's other state. equals and hashCode both walk the four fields in tag
 * order.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LabelItem extends Message {

    public static final String DEFAULT_BUDDLECONTENT = "";

    public static final Integer DEFAULT_GEOIDX = Integer.valueOf(0);

    /**
     * This is the default for iconType, but the constructor never applies it, so an unset iconType
     * stays null rather than None.
     */
    public static final IconType DEFAULT_ICONTYPE = IconType.None;

    public static final String DEFAULT_ICONURL = "";

    /**
     * This field is declared first but carries tag 3, and the tag, not its position here,
     * identifies it in the encoded message.
     */
    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String buddleContent;

    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer geoIdx;

    @ProtoField(tag = 2, type = Datatype.ENUM)
    public final IconType iconType;

    @ProtoField(tag = 4, type = Datatype.STRING)
    public final String iconUrl;

    public LabelItem(Integer geoIdx, IconType iconType, String buddleContent, String iconUrl) {
        this.geoIdx = geoIdx;
        this.iconType = iconType;
        this.buddleContent = buddleContent;
        this.iconUrl = iconUrl;
    }

    private LabelItem(Builder builder) {
        this(builder.geoIdx, builder.iconType, builder.buddleContent, builder.iconUrl);
        // Passes the builder to the Message base so that state kept outside the four fields is
        // preserved in the built message.
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LabelItem)) {
            return false;
        }
        LabelItem labelItem = (LabelItem) obj;
        // All four fields must match, and Message.equals treats two nulls as equal.
        if (equals(this.geoIdx, labelItem.geoIdx) && equals(this.iconType, labelItem.iconType) && equals(this.buddleContent, labelItem.buddleContent) && equals(this.iconUrl, labelItem.iconUrl)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int i = this.hashCode;
        if (i == 0) {
            // Hashes the fields in tag order (geoIdx, iconType, buddleContent, iconUrl) with
            // multiplier 37 and null as 0; for example, geoIdx 1 with the rest null gives
            // ((1*37)*37)*37 = 50653. An enum's hashCode is identity-based, so when iconType is
            // set the result can differ between JVM runs and should not be stored. A result of 0
            // is never cached and is recomputed on every call.
            i = ((((((this.geoIdx != null ? this.geoIdx.hashCode() : 0) * 37) + (this.iconType != null ? this.iconType.hashCode() : 0)) * 37) + (this.buddleContent != null ? this.buddleContent.hashCode() : 0)) * 37) + (this.iconUrl != null ? this.iconUrl.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<LabelItem> {
        public String buddleContent;
        public Integer geoIdx;
        public IconType iconType;
        public String iconUrl;

        public Builder() {
        }

        public Builder(LabelItem labelItem) {
            super(labelItem);
            // A null source leaves every field null, matching the no-argument constructor.
            if (labelItem != null) {
                this.geoIdx = labelItem.geoIdx;
                this.iconType = labelItem.iconType;
                this.buddleContent = labelItem.buddleContent;
                this.iconUrl = labelItem.iconUrl;
            }
        }

        public Builder geoIdx(Integer geoIdx) {
            this.geoIdx = geoIdx;
            return this;
        }

        public Builder iconType(IconType iconType) {
            this.iconType = iconType;
            return this;
        }

        public Builder buddleContent(String buddleContent) {
            this.buddleContent = buddleContent;
            return this;
        }

        public Builder iconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public LabelItem build() {
            // Each call returns a fresh message, so later setter calls on this builder do not
            // alter messages already built.
            return new LabelItem(this);
        }
    }
}
