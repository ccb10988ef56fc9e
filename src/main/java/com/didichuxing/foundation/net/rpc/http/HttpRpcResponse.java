/*
 * Carries one HTTP reply together with the request that produced it. The builder gathers the
 * status, reason, headers and entity, and build() freezes a copy of the header list. Success means
 * a 2xx status. newBuilder() lets a caller derive a changed response without touching the
 * original.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.rpc.RpcResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An HTTP response: status, reason, headers and body. Immutable; change a copy through
 * {@link #newBuilder()}.
 */
public class HttpRpcResponse implements RpcResponse {

    private final HttpRpcRequest mRequest;
    private final int mStatus;
    private final String mReason;
    private final List<HttpHeader> mHeaders;
    private final HttpEntity mEntity;

    HttpRpcResponse(Builder builder) {
        mRequest = builder.mRequest;
        mStatus = builder.mStatus;
        mReason = builder.mReason;
        // The header list is copied and then wrapped, so the builder can keep changing without
        // affecting responses already built.
        mHeaders = Collections.unmodifiableList(new ArrayList<HttpHeader>(builder.mHeaders));
        mEntity = builder.mEntity;
    }

    public HttpRpcRequest getRequest() {
        return mRequest;
    }

    /** The URL of the request this answers. */
    public String getUrl() {
        // Returns null when the builder was never given a request, because build() does not
        // require one.
        return mRequest != null ? mRequest.getUrl() : null;
    }

    public int getStatus() {
        return mStatus;
    }

    public String getReason() {
        return mReason;
    }

    @Override
    public boolean isSuccessful() {
        // The range is half-open: 200 and 299 count as success, while 199 and 300 (redirects
        // included) do not.
        return mStatus >= 200 && mStatus < 300;
    }

    public List<HttpHeader> getHeaders() {
        return mHeaders;
    }

    /** The first header of that name (case-insensitive), or null. */
    public String getHeader(String name) {
        // If Set-Cookie was added twice, only the first value comes back; getHeaders() returns all
        // of them.
        for (HttpHeader h : mHeaders) {
            if (h.getName().equalsIgnoreCase(name)) {
                return h.getValue();
            }
        }
        return null;
    }

    public HttpEntity getEntity() {
        return mEntity;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static class Builder {

        private HttpRpcRequest mRequest;
        /**
         * The status is zero until set. build() does not check it, so an unset status reads as not
         * successful.
         */
        private int mStatus;
        private String mReason;
        private final List<HttpHeader> mHeaders = new ArrayList<HttpHeader>();
        private HttpEntity mEntity;

        public Builder() {
        }

        /**
         * Shares the request and entity references; only the header list is copied.
         */
        Builder(HttpRpcResponse response) {
            mRequest = response.mRequest;
            mStatus = response.mStatus;
            mReason = response.mReason;
            mHeaders.addAll(response.mHeaders);
            mEntity = response.mEntity;
        }

        public Builder setRequest(HttpRpcRequest request) {
            mRequest = request;
            return this;
        }

        public Builder setStatus(int status) {
            mStatus = status;
            return this;
        }

        public Builder setReason(String reason) {
            mReason = reason;
            return this;
        }

        public Builder addHeader(String name, String value) {
            mHeaders.add(new SimpleHttpHeader(name, value));
            return this;
        }

        public Builder removeHeaders(String name) {
            // The match ignores case, and every matching header is removed, not only the first.
            for (Iterator<HttpHeader> it = mHeaders.iterator(); it.hasNext(); ) {
                if (it.next().getName().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
            return this;
        }

        public Builder setEntity(HttpEntity entity) {
            mEntity = entity;
            return this;
        }

        public HttpRpcResponse build() {
            // Nothing is required: every value may be left as null or zero.
            return new HttpRpcResponse(this);
        }
    }
}
