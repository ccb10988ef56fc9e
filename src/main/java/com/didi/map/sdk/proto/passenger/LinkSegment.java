/*
 * Holds one immutable protobuf message of an int64 linkId plus int32 offset and segmentLen, all
 * optional and nullable. Builder collects the values with chainable setters, and build passes them
 * to the private constructor, which also hands the builder to the Message base. The public
 * constructor stores the three values directly and skips that step. equals and hashCode cover
 * exactly these three fields.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class LinkSegment extends Message {

    public static final Long DEFAULT_LINKID = Long.valueOf(0);

    public static final Integer DEFAULT_OFFSET = Integer.valueOf(0);

    /**
     * This reuses the same boxed zero as DEFAULT_OFFSET, so the two defaults are equal and are
     * also the same object.
     */
    public static final Integer DEFAULT_SEGMENTLEN = DEFAULT_OFFSET;

    @ProtoField(tag = 1, type = Datatype.INT64)
    public final Long linkId;

    @ProtoField(tag = 2, type = Datatype.INT32)
    public final Integer offset;

    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer segmentLen;

    /**
     * Arguments are kept as given, so a missing field stays null instead of taking its DEFAULT_
     * value.
     */
    public LinkSegment(Long linkId, Integer offset, Integer segmentLen) {
        this.linkId = linkId;
        this.offset = offset;
        this.segmentLen = segmentLen;
    }

    private LinkSegment(Builder builder) {
        this(builder.linkId, builder.offset, builder.segmentLen);
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkSegment)) {
            return false;
        }
        LinkSegment linkSegment = (LinkSegment) obj;
        // Message.equals treats two nulls as equal, so segments that both leave offset unset still
        // compare equal.
        if (equals(this.linkId, linkSegment.linkId) && equals(this.offset, linkSegment.offset) && equals(this.segmentLen, linkSegment.segmentLen)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int i = this.hashCode;
        if (i == 0) {
            // Computes (linkId*37 + offset)*37 + segmentLen, with null as 0; a Long hashes as its
            // high and low 32 bits XORed together. For example, linkId 5, offset 10 and segmentLen
            // 3 give (5*37+10)*37+3 = 7218. The result is cached, except that a result of 0 is
            // recomputed on every call.
            i = ((((this.linkId != null ? this.linkId.hashCode() : 0) * 37) + (this.offset != null ? this.offset.hashCode() : 0)) * 37) + (this.segmentLen != null ? this.segmentLen.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<LinkSegment> {
        public Long linkId;
        public Integer offset;
        public Integer segmentLen;

        public Builder() {
        }

        public Builder(LinkSegment linkSegment) {
            super(linkSegment);
            // A null source leaves linkId, offset and segmentLen all null.
            if (linkSegment != null) {
                this.linkId = linkSegment.linkId;
                this.offset = linkSegment.offset;
                this.segmentLen = linkSegment.segmentLen;
            }
        }

        public Builder linkId(Long linkId) {
            this.linkId = linkId;
            return this;
        }

        public Builder offset(Integer offset) {
            this.offset = offset;
            return this;
        }

        public Builder segmentLen(Integer segmentLen) {
            this.segmentLen = segmentLen;
            return this;
        }

        public LinkSegment build() {
            // Each call builds a new message from the current values, so one builder can produce
            // several differing segments.
            return new LinkSegment(this);
        }
    }
}
