/*
 * Defines the reply to a get-relation request: a required RspMsg, the peer relations returned, and
 * the coordinate system type of their positions. The nested Builder collects the three values,
 * build() checks the required field, and the private constructor freezes the list and attaches
 * builder state. equals and the cached hashCode cover all three fields.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CdntSvrGetRelationRsp extends Message {

    /**
     * Default for readers when relations is absent; the constructor does not apply it.
     */
    public static final List<PeerCoordinateRelation>             DEFAULT_RELATIONS = Collections.emptyList();
    /**
     * Readers should assume this type when the field is absent; a null type is stored unchanged,
     * not replaced.
     */
    public static final CoordinateType       DEFAULT_TYPE      = CoordinateType.BD_09;
    /**
     * 返回对方位置信息
     */
    @ProtoField(tag = 2, messageType = PeerCoordinateRelation.class, label = Label.REPEATED)
    public final List<PeerCoordinateRelation>    relations;
    /**
     * 位置信息类型。默认为BD09
     */
    @ProtoField(tag = 3, type = Datatype.ENUM)
    public final CoordinateType              type;
    /**
     * 返回信息
     */
    @ProtoField(tag = 1, label = Label.REQUIRED)
    public final RspMsg                    rsp_msg;

    /**
     * The parameter order matches the tag order: rsp_msg (1), relations (2), type (3).
     */
    public CdntSvrGetRelationRsp(RspMsg rsp_msg, List<PeerCoordinateRelation> relations, CoordinateType type) {
        this.rsp_msg = rsp_msg;
        // The relations are copied into an immutable list, so the reply cannot be changed through
        // the argument.
        this.relations = immutableCopyOf(relations);
        this.type = type;
    }

    private CdntSvrGetRelationRsp(Builder builder) {
        this(builder.rsp_msg, builder.relations, builder.type);
        // Runs after the three assignments so the Message base receives the builder's remaining
        // state.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CdntSvrGetRelationRsp)) {
            return false;
        }
        CdntSvrGetRelationRsp o = (CdntSvrGetRelationRsp) other;
        return (equals(rsp_msg, o.rsp_msg) && equals(relations, o.relations) && equals(type, o.type));
    }

    @Override
    public int hashCode() {
        // Enum hashCode is identity-based, so with a non-null type the cached value can differ
        // between JVM runs and should not be stored outside the process. Example: a null rsp_msg,
        // an empty relations list and a null type give (0*37+1)*37+0 = 37.
        int result = hashCode;
        if (result == 0) {
            result = (rsp_msg != null ? rsp_msg.hashCode() : 0);
            result = result * 37 + (relations != null ? relations.hashCode() : 1);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CdntSvrGetRelationRsp> {

        public RspMsg                      rsp_msg;
        public List<PeerCoordinateRelation>         relations;
        public CoordinateType               type;

        public Builder() {
        }

        public Builder(CdntSvrGetRelationRsp message) {
            super(message);
            if (message == null) {
                return;
            }
            this.rsp_msg = message.rsp_msg;
            // The builder's list is a mutable copy separate from the source message.
            this.relations = copyOf(message.relations);
            this.type = message.type;
        }

        /**
         * 返回信息
         */
        public Builder rsp_msg(RspMsg rsp_msg) {
            this.rsp_msg = rsp_msg;
            return this;
        }

        /**
         * 返回对方位置信息
         */
        public Builder relations(List<PeerCoordinateRelation> relations) {
            // Null relation elements are screened out as soon as the list is set.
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
        public CdntSvrGetRelationRsp build() {
            // A reply lacking rsp_msg is rejected before construction because that field is
            // REQUIRED.
            checkRequiredFields();
            return new CdntSvrGetRelationRsp(this);
        }
    }

}
