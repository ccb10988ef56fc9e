/*
 * Describes a position as an immutable Wire protobuf message with three required fields: a
 * DoublePoint, an integer direction and a source string. The nested Builder collects them, and its
 * build call fails unless all three are set; the public constructor takes them as given. Equality
 * and the cached hash both walk the fields in tag order.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PositionProperty extends Message {

    public static final String DEFAULT_SOURCE = "";

    public static final Integer DEFAULT_DIRECTION = 0;

    /**
     * With no datatype given, tag 1 is an embedded message, so equality and hashing here defer to
     * DoublePoint's own.
     */
    @ProtoField(label = Label.REQUIRED, tag = 1)
    public final DoublePoint position;

    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.INT32)
    public final Integer direction;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.STRING)
    public final String source;

    public PositionProperty(DoublePoint position, Integer direction, String source) {
        this.position = position;
        this.direction = direction;
        this.source = source;
    }

    private PositionProperty(Builder builder) {
        this(builder.position, builder.direction, builder.source);
        // Lets the base Message take over any extra state the builder carries beyond these three
        // fields.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PositionProperty)) {
            return false;
        }
        PositionProperty o = (PositionProperty) other;
        return equals(position, o.position)
                && equals(direction, o.direction)
                && equals(source, o.source);
    }

    @Override
    public int hashCode() {
        // The hash is cached with 0 as the not-computed marker. If all three fields are null the
        // result stays 0 and is recomputed on each call.
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            int result = 0;
            result = result * 37 + (position != null ? position.hashCode() : 0);
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            this.hashCode = result;
            return result;
        }
        return hashCode;
    }

    public static final class Builder extends Message.Builder<PositionProperty> {

        public DoublePoint position;

        public Integer direction;

        public String source;

        public Builder() {
        }

        /**
         * A null message leaves every field null, so build() would then fail until all three are
         * set.
         */
        public Builder(PositionProperty message) {
            super(message);
            if (message == null) {
                return;
            }
            this.position = message.position;
            this.direction = message.direction;
            this.source = message.source;
        }

        public Builder direction(Integer direction) {
            this.direction = direction;
            return this;
        }

        public Builder position(DoublePoint position) {
            this.position = position;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        @Override
        public PositionProperty build() {
            // Every field here is required, so any one still null makes this throw.
            checkRequiredFields();
            return new PositionProperty(this);
        }
    }
}
