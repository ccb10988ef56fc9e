/*
 * Defines an immutable protocol-buffer message that describes a driver position: a nested point,
 * an integer direction and a 64-bit GPS timestamp under tags 1 to 3. The Builder gathers the
 * values, and build passes them to the private constructor, which also hands the builder to
 * setBuilder. equals and hashCode combine the three fields in that order, and the hash is cached
 * after its first use.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DriverLoc extends Message {

    public static final Integer DEFAULT_DIRECTION = 0;
    public static final Long DEFAULT_GPSTIMESTAMP = 0L;

    /**
     * Unlike the scalar fields, this annotation names no datatype, so its encoding comes from the
     * annotation's default for the DoublePoint field type.
     */
    @ProtoField(tag = 1)
    public final DoublePoint point;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer direction;

    @ProtoField(tag = 3, type = Message.Datatype.INT64)
    public final Long gpsTimestamp;

    public DriverLoc(DoublePoint point, Integer direction, Long gpsTimestamp) {
        this.point = point;
        this.direction = direction;
        this.gpsTimestamp = gpsTimestamp;
    }

    private DriverLoc(Builder builder) {
        this(builder.point, builder.direction, builder.gpsTimestamp);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DriverLoc)) return false;
        DriverLoc o = (DriverLoc) other;
        return equals(point, o.point)
                && equals(direction, o.direction)
                && equals(gpsTimestamp, o.gpsTimestamp);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // A null field adds 0. For example, a null point, direction 90 and a null timestamp
            // give (0*37+90)*37+0 = 3330.
            result = point != null ? point.hashCode() : 0;
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            result = result * 37 + (gpsTimestamp != null ? gpsTimestamp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DriverLoc> {

        public DoublePoint point;
        public Integer direction;
        public Long gpsTimestamp;

        public Builder() {
        }

        public Builder(DriverLoc message) {
            super(message);
            if (message == null) return;
            this.point = message.point;
            this.direction = message.direction;
            this.gpsTimestamp = message.gpsTimestamp;
        }

        public Builder point(DoublePoint point) {
            this.point = point;
            return this;
        }

        public Builder direction(Integer direction) {
            this.direction = direction;
            return this;
        }

        public Builder gpsTimestamp(Long gpsTimestamp) {
            this.gpsTimestamp = gpsTimestamp;
            return this;
        }

        @Override
        public DriverLoc build() {
            return new DriverLoc(this);
        }
    }

}
