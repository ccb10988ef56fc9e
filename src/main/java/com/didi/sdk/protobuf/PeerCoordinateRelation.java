/*
 * Immutable Wire protobuf message linking a local relation id to the peer user whose positions are
 * shared. Both fields are required, and Builder.build() checks them, while the public constructor
 * does not. Equality compares both fields, and the hash is cached in the Message base class after
 * the first computation.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 位置共享关系: the local id of the relation and the peer it shares positions with.
 */
public final class PeerCoordinateRelation extends Message {

    /**
     * Fallback values for readers; the fields themselves stay null when they are unset.
     */
    public static final String DEFAULT_LOCAL_ID = "";
    public static final Long DEFAULT_PEER_USER_ID = 0L;

    /**
     * Tag 1 and tag 2 fix the wire layout, so renumbering them breaks decoding of existing data.
     */
    @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
    public final String local_id;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long peer_user_id;

    public PeerCoordinateRelation(String local_id, Long peer_user_id) {
        this.local_id = local_id;
        this.peer_user_id = peer_user_id;
    }

    private PeerCoordinateRelation(Builder builder) {
        this(builder.local_id, builder.peer_user_id);
        // setBuilder copies the builder's unknown fields into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof PeerCoordinateRelation)) {
            return false;
        }
        PeerCoordinateRelation o = (PeerCoordinateRelation) other;
        // Null-aware comparison, so two messages that are both missing local_id still compare
        // equal.
        return equals(local_id, o.local_id) && equals(peer_user_id, o.peer_user_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // 0 marks an uncached hash. For example, local_id "a" (hash 97) with peer_user_id 2 gives
        // 97 × 37 + 2 = 3591.
        if (result == 0) {
            result = local_id != null ? local_id.hashCode() : 0;
            result = result * 37 + (peer_user_id != null ? peer_user_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PeerCoordinateRelation> {

        public String local_id;
        public Long peer_user_id;

        public Builder() {
        }

        public Builder(PeerCoordinateRelation message) {
            // Starts a builder from an existing message; a null message leaves both fields null.
            super(message);
            if (message == null) {
                return;
            }
            this.local_id = message.local_id;
            this.peer_user_id = message.peer_user_id;
        }

        public Builder local_id(String local_id) {
            this.local_id = local_id;
            return this;
        }

        public Builder peer_user_id(Long peer_user_id) {
            this.peer_user_id = peer_user_id;
            return this;
        }

        @Override
        public PeerCoordinateRelation build() {
            // Throws if local_id or peer_user_id is null.
            checkRequiredFields();
            return new PeerCoordinateRelation(this);
        }
    }
}
