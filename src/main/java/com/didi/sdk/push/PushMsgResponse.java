/*
 * Response carrying a delivered message's bytes along with the msgType and seqId held by
 * PushResponse; PushCallback builds one for each pushed frame.
 */
package com.didi.sdk.push;

/**
 * A message the long connection delivered.
 */
public class PushMsgResponse extends PushResponse {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public static class Builder extends PushResponse.Builder<PushMsgResponse> {
        private byte[] data;

        public Builder data(byte[] data) {
            this.data = data;
            return this;
        }

        @Override
        public PushMsgResponse build() {
            // Puts the builder's three values into a new response, keeping the data array itself
            // rather than a copy.
            PushMsgResponse response = new PushMsgResponse();
            response.msgType = msgType;
            response.seqId = seqId;
            response.data = data;
            return response;
        }
    }
}
