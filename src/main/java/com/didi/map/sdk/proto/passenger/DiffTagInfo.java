/*
 * Defines an immutable protocol-buffer message that carries a route id and three text tags,
 * encoded by the Wire runtime under field tags 1 to 4. Values are set on the nested Builder. Its
 * build method copies them into the final fields through the private constructor and passes the
 * builder to setBuilder. equals compares all four fields, and hashCode caches its result in the
 * inherited hashCode field.
 */
package com.didi.map.sdk.proto.passenger;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DiffTagInfo extends Message {

    /**
     * The constructors here never apply these defaults, so a field that was never set stays null
     * rather than becoming 0 or the empty string.
     */
    public static final Long DEFAULT_ROUTEID = 0L;
    public static final String DEFAULT_SCENETAG = "";
    public static final String DEFAULT_DIFFETATAG = "";
    public static final String DEFAULT_DIFFEDATAG = "";

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long routeId;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String sceneTag;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String diffEtaTag;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String diffEdaTag;

    public DiffTagInfo(Long routeId, String sceneTag, String diffEtaTag, String diffEdaTag) {
        this.routeId = routeId;
        this.sceneTag = sceneTag;
        this.diffEtaTag = diffEtaTag;
        this.diffEdaTag = diffEdaTag;
    }

    private DiffTagInfo(Builder builder) {
        this(builder.routeId, builder.sceneTag, builder.diffEtaTag, builder.diffEdaTag);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DiffTagInfo)) {
            return false;
        }
        DiffTagInfo o = (DiffTagInfo) other;
        // Message.equals(a, b) treats two nulls as equal, so two messages whose unset fields match
        // compare equal.
        return equals(routeId, o.routeId)
                && equals(sceneTag, o.sceneTag)
                && equals(diffEtaTag, o.diffEtaTag)
                && equals(diffEdaTag, o.diffEdaTag);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A value of zero means the hash has not been computed yet, so a hash that really is 0 is
        // recomputed on every call. For example, routeId 5 with three null tags gives 5*37*37*37 =
        // 253265.
        if (result == 0) {
            result = routeId != null ? routeId.hashCode() : 0;
            result = result * 37 + (sceneTag != null ? sceneTag.hashCode() : 0);
            result = result * 37 + (diffEtaTag != null ? diffEtaTag.hashCode() : 0);
            result = result * 37 + (diffEdaTag != null ? diffEdaTag.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DiffTagInfo> {

        public Long routeId;
        public String sceneTag;
        public String diffEtaTag;
        public String diffEdaTag;

        public Builder() {
        }

        /**
         * A null message yields an empty builder. Otherwise the four references are copied, so an
         * existing message can be altered and rebuilt.
         */
        public Builder(DiffTagInfo message) {
            super(message);
            if (message == null) {
                return;
            }
            this.routeId = message.routeId;
            this.sceneTag = message.sceneTag;
            this.diffEtaTag = message.diffEtaTag;
            this.diffEdaTag = message.diffEdaTag;
        }

        public Builder routeId(Long routeId) {
            this.routeId = routeId;
            return this;
        }

        public Builder sceneTag(String sceneTag) {
            this.sceneTag = sceneTag;
            return this;
        }

        public Builder diffEtaTag(String diffEtaTag) {
            this.diffEtaTag = diffEtaTag;
            return this;
        }

        public Builder diffEdaTag(String diffEdaTag) {
            this.diffEdaTag = diffEdaTag;
            return this;
        }

        @Override
        public DiffTagInfo build() {
            return new DiffTagInfo(this);
        }
    }

}
