/*
 * Defines the request that asks for a user's relations, carrying only the required user ID. A
 * nested Builder sets the ID, build() checks that it is present, and the private constructor
 * stores it and attaches builder state. equals and the cached hashCode depend on user_id alone.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CdntSvrGetRelationReq extends Message {

    /**
     * Default for readers of an absent user_id; the constructor stores null as-is.
     */
    public static final Long DEFAULT_USER_ID = Long.valueOf(0L);
    /**
     * 用户ID
     */
    @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long        user_id;

    public CdntSvrGetRelationReq(Long user_id) {
        this.user_id = user_id;
    }

    private CdntSvrGetRelationReq(Builder builder) {
        this(builder.user_id);
        // Attaches the builder's extra state to the Message base after user_id is set.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CdntSvrGetRelationReq)) {
            return false;
        }
        CdntSvrGetRelationReq o = (CdntSvrGetRelationReq) other;
        return equals(user_id, o.user_id);
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the two 32-bit halves together, so user_id 42 hashes to 42. A
        // user_id of 0 hashes to 0, so that result is never cached and is recomputed each call.
        int result = hashCode;
        if (result == 0) {
            result = user_id != null ? user_id.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CdntSvrGetRelationReq> {

        public Long user_id;

        public Builder() {
        }

        public Builder(CdntSvrGetRelationReq message) {
            super(message);
            if (message == null) {
                return;
            }
            // Copies the only field; the super call handles anything else the source message
            // holds.
            this.user_id = message.user_id;
        }

        /**
         * 用户ID
         */
        public Builder user_id(Long user_id) {
            this.user_id = user_id;
            return this;
        }

        @Override
        public CdntSvrGetRelationReq build() {
            // build fails here if user_id was never given, since it is REQUIRED.
            checkRequiredFields();
            return new CdntSvrGetRelationReq(this);
        }
    }

}
