/*
 * Defines the request that removes relations for a user, naming each relation by its local_id
 * string. The nested Builder collects the user ID and the ID list, build() checks that the
 * required user ID is present, and the private constructor freezes the list. equals and the cached
 * hashCode use both fields, so the order and any duplicates in local_ids affect both.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CdntSvrDelRelationReq extends Message {

    /**
     * Default values for readers of absent fields; neither constructor applies them.
     */
    public static final Long       DEFAULT_USER_ID  = Long.valueOf(0L);
    public static final List<String> DEFAULT_LOCAL_IDS = Collections.emptyList();
    /**
     * 用户ID
     */
    @ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long              user_id;
    /**
     * 要删除的位置关系对应的local_id
     */
    @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REPEATED)
    public final List<String>        local_ids;

    public CdntSvrDelRelationReq(Long user_id, List<String> local_ids) {
        this.user_id = user_id;
        // The list is copied into an immutable one, so the set of IDs to delete cannot change
        // after the message exists.
        this.local_ids = immutableCopyOf(local_ids);
    }

    private CdntSvrDelRelationReq(Builder builder) {
        this(builder.user_id, builder.local_ids);
        // Attaches the builder's remaining state to the Message base once both fields are
        // assigned.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CdntSvrDelRelationReq)) {
            return false;
        }
        CdntSvrDelRelationReq o = (CdntSvrDelRelationReq) other;
        return (equals(user_id, o.user_id) && equals(local_ids, o.local_ids));
    }

    @Override
    public int hashCode() {
        // List hashing depends on order, so the same IDs in a different order give a different
        // hash and compare unequal. Example: user_id 7 and local_ids ["a"] give list hash 31*1+97
        // = 128, then 7*37+128 = 387.
        int result = hashCode;
        if (result == 0) {
            result = (user_id != null ? user_id.hashCode() : 0);
            result = result * 37 + (local_ids != null ? local_ids.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CdntSvrDelRelationReq> {

        public Long                    user_id;
        public List<String>              local_ids;

        public Builder() {
        }

        public Builder(CdntSvrDelRelationReq message) {
            super(message);
            if (message == null) {
                return;
            }
            this.user_id = message.user_id;
            // Copies the ID list into a mutable list owned by the builder, so edits stay out of
            // the source message.
            this.local_ids = copyOf(message.local_ids);
        }

        /**
         * 用户ID
         */
        public Builder user_id(Long user_id) {
            this.user_id = user_id;
            return this;
        }

        /**
         * 要删除的位置关系对应的local_id
         */
        public Builder local_ids(List<String> local_ids) {
            // Rejects null strings in the list up front, so every stored local_id is non-null.
            this.local_ids = checkForNulls(local_ids);
            return this;
        }

        @Override
        public CdntSvrDelRelationReq build() {
            // Fails when user_id is unset, because it is the only REQUIRED field here.
            checkRequiredFields();
            return new CdntSvrDelRelationReq(this);
        }
    }

}
