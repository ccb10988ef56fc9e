/*
 * Holds one driver location as an immutable Wire protobuf message: a DoublePoint, an Integer
 * direction and a Long GPS timestamp under tags 1 to 3. Callers either pass all three values to
 * the public constructor or fill a Builder and call build(), and equals and hashCode use the same
 * three fields.
 */
package com.didi.map.sdk.proto.driver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DriverLoc extends Message {

	/**
	 * Nothing here applies these defaults: both constructors store whatever is passed, so an unset
	 * field stays null.
	 */
	public static final Integer DEFAULT_DIRECTION = 0;
	public static final Long    DEFAULT_GPSTIMESTAMP = 0L;

	@ProtoField(tag = 1)
	public final DoublePoint point;

	@ProtoField(tag = 2, type = Datatype.INT32)
	public final Integer direction;
	

	@ProtoField(tag = 3, type = Datatype.INT64)
	public final Long gpsTimestamp;


	public DriverLoc(DoublePoint point, Integer direction, Long gpsTimestamp) {
		this.point = point;
		this.direction = direction;
		this.gpsTimestamp = gpsTimestamp;
	}

	/**
	 * Only build() calls this; setBuilder carries the builder's unknown fields into the message,
	 * which the public constructor does not do.
	 */
	private DriverLoc(Builder builder) {
		this(builder.point, builder.direction, builder.gpsTimestamp);
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<DriverLoc> {

		public DoublePoint point;
        public Integer direction;
        public Long gpsTimestamp;
        

		public Builder() {
			super();
		}

		public Builder(DriverLoc message) {
			super(message);
			// A null message leaves every field null, as the no-argument builder does.
			if (message == null)
				return;
            point = message.point;
            direction = message.direction;
            gpsTimestamp = message.gpsTimestamp;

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

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof DriverLoc))
			return false;
		DriverLoc o = (DriverLoc) obj;
		return equals(point, o.point) && equals(direction, o.direction) && equals(gpsTimestamp, o.gpsTimestamp);
	}

	@Override
	public int hashCode() {
		// The result is cached in the inherited hashCode field, with 0 meaning not yet computed;
		// for example, a null point, direction 90 and gpsTimestamp 0L give (0*37+90)*37+0 = 3330.
		int result = hashCode;
		if (result == 0) {
			result = point != null ? point.hashCode() : 0;
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            result = result * 37 + (gpsTimestamp != null ? gpsTimestamp.hashCode() : 0);

			hashCode = result;
		}
		return result;
	}
}
