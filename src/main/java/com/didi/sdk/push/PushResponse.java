/*
 * Abstract base for received push messages that holds a message type and sequence id; each
 * subclass supplies a Builder whose build() creates the concrete response from the protected
 * builder fields.
 */
package com.didi.sdk.push;

public abstract class  PushResponse {
    protected int msgType;
    protected byte[] seqId;

    public int getMsgType() {
        return msgType;
    }

    public byte[] getSeqId() {
        return seqId;
    }

    public abstract static class Builder<T extends PushResponse>{

        protected int msgType;
        protected byte[] seqId;


        /**
         * These setters return Builder<T>, so in a chain, call subclass-specific setters before
         * these ones.
         */
        public Builder<T> msgType(int msgType){
            this.msgType = msgType;
            return this;
        }

        public Builder<T> seqId(byte[] seqId){
            this.seqId = seqId;
            return this;
        }


        public abstract T build();
    }

}
