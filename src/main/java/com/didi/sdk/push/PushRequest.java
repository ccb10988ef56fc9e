/*
 * Carries an outgoing push message: payload bytes, integer message type and priority, outgoing
 * sequence id, and whether a response is expected. Instances are made through the nested Builder,
 * whose build() passes itself to the constructor. Fields never set on the builder stay null, 0 or
 * false, and the request offers no setters.
 */
package com.didi.sdk.push;

public class PushRequest {
    private byte[] data;
    private int msgType;
    private int priority;
    private byte[] seqIdOut;
    private boolean needResponse;

    /**
     * Each value is read from the builder once here, so later builder calls do not change this
     * request; the byte arrays are kept by reference, not copied.
     */
    public PushRequest(Builder builder){
        this.msgType = builder.msgType;
        this.data = builder.data;
        this.seqIdOut = builder.seqIdOut;
        this.priority = builder.priority;
        this.needResponse = builder.needResponse;
    }

    public byte[] getData() {
        return data;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getPriority() {
        return priority;
    }

    public byte[] getSeqIdOut() {
        return seqIdOut;
    }

    public boolean isNeedResponse(){
        return needResponse;
    }

    public final static class Builder{

        private byte[] data;
        private int msgType;
        private int priority;
        private boolean needResponse;
        private byte[] seqIdOut;

        public Builder data(byte[] data){
            this.data = data;
            return this;
        }

        public Builder msgType(int msgType){
            this.msgType = msgType;
            return this;
        }

        public Builder priority(int priority){
            this.priority = priority;
            return this;
        }

        public Builder needResponse(boolean needResponse){
            this.needResponse = needResponse;
            return this;
        }

        public Builder seqIdOut(byte[] seqIdOut){
            this.seqIdOut = seqIdOut;
            return this;
        }

        public PushRequest build(){
            return new PushRequest(this);
        }


    }
}
