/*
 * A Wire protobuf message built from an optional base point and two repeated sint32 delta lists.
 * The public constructor and the Builder both end in the same constructor, which stores the lists
 * through immutableCopyOf. equals compares all three fields, and hashCode caches its result in the
 * inherited hashCode field.
 */
package com.didi.map.sdk.proto.driver;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * A route geometry: a base point followed by per-point deltas (in 1/100 of the base unit) of lat and lng.
 */
public final class DiffGeoPoints extends Message {

    /**
     * The values a reader sees for repeated fields that are absent.
     */
    public static final List<Integer> DEFAULT_DLATS = Collections.emptyList();
    public static final List<Integer> DEFAULT_DLNGS = Collections.emptyList();

    @ProtoField(tag = 1)
    public final DoublePoint base;

    /**
     * SINT32 uses zigzag encoding, so small negative deltas stay as short on the wire as small
     * positive ones.
     */
    @ProtoField(tag = 2, type = Message.Datatype.SINT32, label = Message.Label.REPEATED)
    public final List<Integer> dlats;

    @ProtoField(tag = 3, type = Message.Datatype.SINT32, label = Message.Label.REPEATED)
    public final List<Integer> dlngs;

    public DiffGeoPoints(DoublePoint base, List<Integer> dlats, List<Integer> dlngs) {
        this.base = base;
        this.dlats = immutableCopyOf(dlats);
        this.dlngs = immutableCopyOf(dlngs);
    }

    private DiffGeoPoints(Builder builder) {
        this(builder.base, builder.dlats, builder.dlngs);
        // Carries the builder's state, such as unknown fields, into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DiffGeoPoints)) return false;
        DiffGeoPoints o = (DiffGeoPoints) other;
        return equals(base, o.base)
                && equals(dlats, o.dlats)
                && equals(dlngs, o.dlngs);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = (base != null ? base.hashCode() : 0);
            // A null list adds 1 while a null base adds 0. A message with every field null hashes
            // to (0*37+1)*37+1 = 38, which is not zero, so it is cached.
            result = result * 37 + (dlats != null ? dlats.hashCode() : 1);
            result = result * 37 + (dlngs != null ? dlngs.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DiffGeoPoints> {

        public DoublePoint base;
        public List<Integer> dlats;
        public List<Integer> dlngs;

        public Builder() {
        }

        public Builder(DiffGeoPoints message) {
            super(message);
            // A null message leaves every field of the builder unset.
            if (message == null) return;
            this.base = message.base;
            this.dlats = copyOf(message.dlats);
            this.dlngs = copyOf(message.dlngs);
        }

        public Builder base(DoublePoint base) {
            this.base = base;
            return this;
        }

        public Builder dlats(List<Integer> dlats) {
            this.dlats = checkForNulls(dlats);
            return this;
        }

        public Builder dlngs(List<Integer> dlngs) {
            this.dlngs = checkForNulls(dlngs);
            return this;
        }

        @Override
        public DiffGeoPoints build() {
            // build skips checkRequiredFields because no field here is required.
            return new DiffGeoPoints(this);
        }
    }
}
