/*
 * Models a driver position as a Wire protobuf message with a point, an integer direction and a
 * source string, all three marked required. Instances are immutable. The nested Builder collects
 * the values, and build checks the required fields before the private constructor copies them in.
 * Equality and hashing cover all three fields, and the hash is cached after its first computation.
 */
package com.didi.map.sdk.proto.driver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

public final class PositionProperty extends Message {

    public static final String DEFAULT_SOURCE = "";
    public static final Integer DEFAULT_DIRECTION = 0;

    @ProtoField(tag = 1, label = Label.REQUIRED)
    public final DoublePoint position;

    @ProtoField(tag = 2, type = INT32, label = Label.REQUIRED)
    public final Integer direction;

    @ProtoField(tag = 3, type = STRING, label = Label.REQUIRED)
    public final String source;

    public PositionProperty(DoublePoint position, Integer direction, String source) {
        this.position = position;
        this.direction = direction;
        this.source = source;
    }

    private PositionProperty(Builder builder) {
        this(builder.position, builder.direction, builder.source);
        // Hands the builder to the Wire base class so that state kept on the builder carries over
        // to the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PositionProperty)) return false;
        PositionProperty other = (PositionProperty)o;
        return equals(position, other.position)
                && equals(direction, other.direction)
                && equals(source, other.source);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, and 0 means not yet computed. For example,
        // with position null, direction 1 and source null, the steps give 0, then 0*37+1=1, then
        // 1*37+0=37.
        int result = hashCode;
        if (result == 0) {
            result = position != null ? position.hashCode() : 0;
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PositionProperty> {

        public DoublePoint position;
        public Integer direction;
        public String source;

        public Builder() {
        }

        public Builder(PositionProperty message) {
            super(message);
            // A null message leaves every field null, which matches the state from the no-argument
            // constructor.
            if (message == null) return;
            position = message.position;
            direction = message.direction;
            source = message.source;
        }

        public Builder position(DoublePoint position) {
            this.position = position;
            return this;
        }

        public Builder direction(Integer direction) {
            this.direction = direction;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        @Override
        public PositionProperty build() {
            // Because all three fields are REQUIRED, this rejects a builder that still has any of
            // them null before the message is created.
            checkRequiredFields();
            return new PositionProperty(this);
        }
    }
}
