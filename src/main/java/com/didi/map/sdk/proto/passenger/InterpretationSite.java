/*
 * Holds one immutable protobuf message with three optional fields: an int32 idx, a nested
 * InterpPoint and a roadName string, identified by ProtoField tags 1 to 3. Instances come from the
 * public constructor or from Builder. Builder collects values through chainable setters, and build
 * passes them to the private constructor. equals and hashCode use the same three fields, so two
 * sites with equal fields count as one key in hash collections.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class InterpretationSite extends Message {

    /**
     * This is the default for idx, but nothing in this class applies it, so an unset idx stays
     * null.
     */
    public static final Integer DEFAULT_IDX = Integer.valueOf(0);

    public static final String DEFAULT_ROADNAME = "";

    @ProtoField(tag = 1, type = Datatype.INT32)
    public final Integer idx;

    @ProtoField(tag = 2)
    public final InterpPoint point;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String roadName;

    /**
     * Stores each argument as given, nulls included, without substituting any DEFAULT_ value.
     */
    public InterpretationSite(Integer idx, InterpPoint point, String roadName) {
        this.idx = idx;
        this.point = point;
        this.roadName = roadName;
    }

    private InterpretationSite(Builder builder) {
        this(builder.idx, builder.point, builder.roadName);
        // Hands the builder to the Message base, so any state the builder holds beyond these three
        // fields carries into the message.
        setBuilder(builder);
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof InterpretationSite)) {
            return false;
        }
        InterpretationSite interpretationSite = (InterpretationSite) obj;
        // Message.equals(a, b) accepts nulls, so two sites whose roadName is null in both still
        // match.
        if (equals(this.idx, interpretationSite.idx) && equals(this.point, interpretationSite.point) && equals(this.roadName, interpretationSite.roadName)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        int i = this.hashCode;
        if (i == 0) {
            // Computes (idx*37 + point)*37 + roadName, with a null field counting as 0; for
            // example, idx 2 with point and roadName null gives (2*37+0)*37+0 = 2738. The result
            // is cached in the inherited hashCode field, but a result of 0 is recomputed on every
            // call because 0 also means not yet computed.
            i = ((((this.idx != null ? this.idx.hashCode() : 0) * 37) + (this.point != null ? this.point.hashCode() : 0)) * 37) + (this.roadName != null ? this.roadName.hashCode() : 0);
            this.hashCode = i;
        }
        return i;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<InterpretationSite> {
        public Integer idx;
        public InterpPoint point;
        public String roadName;

        public Builder() {
        }

        public Builder(InterpretationSite interpretationSite) {
            super(interpretationSite);
            // A null source leaves all three fields null, the same state the no-argument
            // constructor gives.
            if (interpretationSite != null) {
                this.idx = interpretationSite.idx;
                this.point = interpretationSite.point;
                this.roadName = interpretationSite.roadName;
            }
        }

        public Builder idx(Integer idx) {
            this.idx = idx;
            return this;
        }

        public Builder point(InterpPoint point) {
            this.point = point;
            return this;
        }

        public Builder roadName(String roadName) {
            this.roadName = roadName;
            return this;
        }

        public InterpretationSite build() {
            // Each call creates a new message from the current values, so the builder can be
            // changed and built again without affecting earlier results.
            return new InterpretationSite(this);
        }
    }
}
