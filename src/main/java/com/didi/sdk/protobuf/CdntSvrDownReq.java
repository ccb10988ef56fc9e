/*
 * Defines a message carrying only a list of peer coordinate info entries. The nested Builder sets
 * that list, and build() creates the message directly. The private constructor stores an immutable
 * copy and attaches builder state. equals and the cached hashCode depend on the list alone.
 */
package com.didi.sdk.protobuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class CdntSvrDownReq extends Message {

    /**
     * Describes the absent list for readers; the constructor does not substitute it.
     */
    public static final List<PeerCoordinateInfo> DEFAULT_PEER_COORDINATE_INFOS = Collections.emptyList();
    /**
     * Tag 1 is REPEATED with PeerCoordinateInfo elements, so the field encodes as zero or more
     * nested messages.
     */
    @ProtoField(tag = 1, messageType = PeerCoordinateInfo.class, label = Label.REPEATED)
    public final List<PeerCoordinateInfo>    peer_coordinate_infos;

    public CdntSvrDownReq(List<PeerCoordinateInfo> peer_coordinate_infos) {
        // The list is frozen at construction, so the message content stays fixed.
        this.peer_coordinate_infos = immutableCopyOf(peer_coordinate_infos);
    }

    private CdntSvrDownReq(Builder builder) {
        this(builder.peer_coordinate_infos);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof CdntSvrDownReq)) {
            return false;
        }
        CdntSvrDownReq o = (CdntSvrDownReq) other;
        return equals(peer_coordinate_infos, o.peer_coordinate_infos);
    }

    @Override
    public int hashCode() {
        // Both a null list and an empty list hash to 1. Since that is non-zero, it is cached on
        // the first call, and such messages share one hash.
        int result = hashCode;
        if (result == 0) {
            result = peer_coordinate_infos != null ? peer_coordinate_infos.hashCode() : 1;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CdntSvrDownReq> {

        public List<PeerCoordinateInfo> peer_coordinate_infos;

        public Builder() {
        }

        public Builder(CdntSvrDownReq message) {
            super(message);
            if (message == null) {
                return;
            }
            // Gives the builder a private mutable copy of the source message's entries.
            this.peer_coordinate_infos = copyOf(message.peer_coordinate_infos);
        }

        public Builder peer_coordinate_infos(List<PeerCoordinateInfo> peer_coordinate_infos) {
            // checkForNulls screens out null entries as the list is set.
            this.peer_coordinate_infos = checkForNulls(peer_coordinate_infos);
            return this;
        }

        @Override
        public CdntSvrDownReq build() {
            // No field is REQUIRED, so build skips checkRequiredFields and accepts a builder whose
            // list was never set.
            return new CdntSvrDownReq(this);
        }
    }

}
