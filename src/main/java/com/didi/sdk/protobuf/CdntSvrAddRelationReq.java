/*
 * Defines the request that sends a user ID, a list of peer coordinate relations and a coordinate
 * system type, which Wire serializes from the ProtoField annotations. Callers fill a nested
 * Builder, whose build() checks required fields and passes the values to the private constructor.
 * That constructor freezes the relations list and attaches builder state. equals and the cached
 * hashCode both cover all three fields, so two requests match only when user, relations and type
 * all match.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CdntSvrAddRelationReq extends Message {

    /**
     * These defaults describe absent fields for readers; the constructor does not apply them, so
     * user_id and type are stored as passed, null included. UINT64 values above Long.MAX_VALUE
     * arrive as negative Longs.
     */
    public static final Long              DEFAULT_USER_ID   = Long.valueOf(0L);
    public static final List<PeerCoordinateRelation> DEFAULT_RELATIONS = Collections.emptyList();
    public static final CoordinateType    DEFAULT_TYPE      = CoordinateType.BD_09;
    /**
     * 用户ID
     */
    @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long                     user_id;
    /**
     * 用户当前时刻的位置信息
     */
    @ProtoField(tag = 2, messageType = PeerCoordinateRelation.class, label = Label.REPEATED)
    public final List<PeerCoordinateRelation>    relations;
    /**
     * 位置信息类型。默认为BD09
     */
    @ProtoField(tag = 3, type = Datatype.ENUM)
    public final CoordinateType           type;

    public CdntSvrAddRelationReq(Long user_id, List<PeerCoordinateRelation> relations, CoordinateType type) {
        this.user_id = user_id;
        // immutableCopyOf keeps the stored list apart from the caller's list, so later edits to
        // that list, such as the builder's, cannot change this message.
        this.relations = immutableCopyOf(relations);
        this.type = type;
    }

    private CdntSvrAddRelationReq(Builder builder) {
        this(builder.user_id, builder.relations, builder.type);
        // Called after the field assignments so the Message base picks up whatever the builder
        // carried besides these three fields.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CdntSvrAddRelationReq)) {
            return false;
        }
        CdntSvrAddRelationReq o = (CdntSvrAddRelationReq) other;
        return (equals(user_id, o.user_id) && equals(relations, o.relations) && equals(type, o.type));
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field caches the result, and 0 means "not yet computed", so a
        // hash that works out to 0 is recomputed on each call. Example: user_id 5, an empty
        // relations list (hash 1) and a null type give (5*37+1)*37+0 = 6882.
        int result = hashCode;
        if (result == 0) {
            result = (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (relations != null ? relations.hashCode() : 1);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CdntSvrAddRelationReq> {

        public Long                        user_id;
        public List<PeerCoordinateRelation>        relations;
        public CoordinateType              type;

        public Builder() {
        }

        public Builder(CdntSvrAddRelationReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.user_id = message.user_id;
            // copyOf gives the builder its own mutable list, so editing it never reaches the
            // source message.
            this.relations = copyOf(message.relations);
            this.type = message.type;
        }

        /**
         * 用户ID
         */
        public Builder user_id(Long user_id) {
            this.user_id = user_id;
            return this;
        }

        /**
         * 用户当前时刻的位置信息
         */
        public Builder relations(List<PeerCoordinateRelation> relations) {
            // checkForNulls screens the list for null elements before storing it, so the built
            // message never holds a null relation.
            this.relations = checkForNulls(relations);
            return this;
        }

        /**
         * 位置信息类型。默认为BD09
         */
        public Builder type(CoordinateType type) {
            this.type = type;
            return this;
        }

        @Override
        public CdntSvrAddRelationReq build() {
            // user_id is REQUIRED, so build fails here if it was never set, before any message is
            // created.
            checkRequiredFields();
            return new CdntSvrAddRelationReq(this);
        }
    }

}
