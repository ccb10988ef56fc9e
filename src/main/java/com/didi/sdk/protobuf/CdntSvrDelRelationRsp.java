/*
 * Defines the reply to a delete-relation request, holding a required RspMsg and a list of peer
 * coordinate relations. Values flow from the nested Builder through build(), which checks the
 * required field, into the private constructor, which stores an immutable copy of the list. equals
 * and the cached hashCode combine rsp_msg and relations.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CdntSvrDelRelationRsp extends Message {

    /**
     * relations uses tag 2 and rsp_msg uses tag 1 despite the declaration order; encoding follows
     * the tags.
     */
    public static final List<PeerCoordinateRelation> DEFAULT_RELATIONS = Collections.emptyList();
    /**
     * 代表对方信息
     */
    @ProtoField(tag = 2, messageType = PeerCoordinateRelation.class, label = Label.REPEATED)
    public final List<PeerCoordinateRelation> relations;
    /**
     * 返回信息
     */
    @ProtoField(tag = 1, label = Label.REQUIRED)
    public final RspMsg                 rsp_msg;


    public CdntSvrDelRelationRsp(RspMsg rsp_msg, List<PeerCoordinateRelation> relations) {
        this.rsp_msg = rsp_msg;
        // immutableCopyOf makes the stored list read-only and separate from the argument.
        this.relations = immutableCopyOf(relations);
    }

    private CdntSvrDelRelationRsp(Builder builder) {
        this(builder.rsp_msg, builder.relations);
        // Passes the builder's remaining state to the Message base after the fields are in place.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CdntSvrDelRelationRsp)) {
            return false;
        }
        CdntSvrDelRelationRsp o = (CdntSvrDelRelationRsp) other;
        return (equals(rsp_msg, o.rsp_msg) && equals(relations, o.relations));
    }

    @Override
    public int hashCode() {
        // The cached value is reused only when it is non-zero. Example: a null rsp_msg (0) and an
        // empty relations list (1) hash to 0*37+1 = 1, which is then cached.
        int result = hashCode;
        if (result == 0) {
            result = (rsp_msg != null ? rsp_msg.hashCode() : 0);
            result = result * 37 + (relations != null ? relations.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CdntSvrDelRelationRsp> {

        public RspMsg                 rsp_msg;
        public List<PeerCoordinateRelation> relations;

        public Builder() {
        }

        public Builder(CdntSvrDelRelationRsp message) {
            super(message);
            if (message == null) {
                return;
            }
            this.rsp_msg = message.rsp_msg;
            // A mutable copy lets a caller adjust the relations of an existing reply without
            // touching it.
            this.relations = copyOf(message.relations);
        }

        /**
         * 返回信息
         */
        public Builder rsp_msg(RspMsg rsp_msg) {
            this.rsp_msg = rsp_msg;
            return this;
        }

        /**
         * 代表对方信息
         */
        public Builder relations(List<PeerCoordinateRelation> relations) {
            // Null relation elements are caught when the list is set, not when the message is
            // built.
            this.relations = checkForNulls(relations);
            return this;
        }

        @Override
        public CdntSvrDelRelationRsp build() {
            // Building stops here if rsp_msg, the REQUIRED field, is still null.
            checkRequiredFields();
            return new CdntSvrDelRelationRsp(this);
        }
    }

}
