/*
 * Immutable Wire protobuf message for one peer's position. It has a required user id, latitude and
 * longitude, plus an optional coordinate type and timestamp. Build it through Builder, whose
 * build() checks the required fields before passing its values to the private constructor; the
 * public constructor skips that check. Equality compares all five fields, and the hash is computed
 * once and cached in the Message base class's hashCode field.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 对方位置信息: a peer's position, its coordinate type and when it was taken.
 */
public final class PeerCoordinateInfo extends Message {

    /**
     * Fallback values a reader can use for unset fields; the fields themselves stay null when
     * unset.
     */
    public static final Long DEFAULT_PEER_USER_ID = 0L;
    public static final Double DEFAULT_LAT = 0.0;
    public static final Double DEFAULT_LNG = 0.0;
    /**
     * An unset type falls back to BD_09, not to WGS_84 even though WGS_84 is wire value 0.
     */
    public static final CoordinateType DEFAULT_TYPE = CoordinateType.BD_09;
    public static final Long DEFAULT_TIMESTAMP = 0L;

    /**
     * The tag numbers fix the wire layout, so changing one breaks decoding of messages encoded
     * with the old tags.
     */
    @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long peer_user_id;

    @ProtoField(tag = 2, type = Datatype.DOUBLE, label = Label.REQUIRED)
    public final Double lat;

    @ProtoField(tag = 3, type = Datatype.DOUBLE, label = Label.REQUIRED)
    public final Double lng;

    /**
     * Optional fields: build() accepts a builder without a type or timestamp.
     */
    @ProtoField(tag = 4, type = Datatype.ENUM)
    public final CoordinateType type;

    @ProtoField(tag = 5, type = Datatype.UINT64)
    public final Long timestamp;

    public PeerCoordinateInfo(Long peer_user_id, Double lat, Double lng, CoordinateType type, Long timestamp) {
        this.peer_user_id = peer_user_id;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
        this.timestamp = timestamp;
    }

    private PeerCoordinateInfo(Builder builder) {
        this(builder.peer_user_id, builder.lat, builder.lng, builder.type, builder.timestamp);
        // setBuilder copies the builder's unknown fields into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PeerCoordinateInfo)) {
            return false;
        }
        PeerCoordinateInfo o = (PeerCoordinateInfo) other;
        // Message.equals(a, b) compares values that may be null, so two messages with the same
        // null fields are equal.
        return equals(peer_user_id, o.peer_user_id) && equals(lat, o.lat) && equals(lng, o.lng)
                && equals(type, o.type) && equals(timestamp, o.timestamp);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // 0 means not yet computed, so a hash that really works out to 0 is recomputed on every
        // call, with the same result.
        if (result == 0) {
            result = peer_user_id != null ? peer_user_id.hashCode() : 0;
            // Each step multiplies by 37 and adds the next field's hash, with a null field adding
            // 0. For example, with only peer_user_id 5 set, Long 5 hashes to 5, giving 5 × 37^4 =
            // 9370805.
            result = result * 37 + (lat != null ? lat.hashCode() : 0);
            result = result * 37 + (lng != null ? lng.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PeerCoordinateInfo> {

        public Long peer_user_id;
        public Double lat;
        public Double lng;
        public CoordinateType type;
        public Long timestamp;

        public Builder() {
        }

        public Builder(PeerCoordinateInfo message) {
            // Copies an existing message into a builder for editing; a null message leaves every
            // field null.
            super(message);
            if (message == null) {
                return;
            }
            this.peer_user_id = message.peer_user_id;
            this.lat = message.lat;
            this.lng = message.lng;
            this.type = message.type;
            this.timestamp = message.timestamp;
        }

        public Builder peer_user_id(Long peer_user_id) {
            this.peer_user_id = peer_user_id;
            return this;
        }

        public Builder lat(Double lat) {
            this.lat = lat;
            return this;
        }

        public Builder lng(Double lng) {
            this.lng = lng;
            return this;
        }

        public Builder type(CoordinateType type) {
            this.type = type;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public PeerCoordinateInfo build() {
            // Throws if any of peer_user_id, lat or lng is null.
            checkRequiredFields();
            return new PeerCoordinateInfo(this);
        }
    }
}
