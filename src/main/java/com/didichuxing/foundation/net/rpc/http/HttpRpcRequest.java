/*
 * Holds one outgoing HTTP call. The builder collects the URL, the method, an optional body and an
 * ordered list of headers, and build() copies them into an instance whose header list is
 * read-only. newBuilder() starts a new builder from an existing request, so edits never reach the
 * original. Header lookups walk the list in the order the headers were added.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.http.HttpMethod;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.rpc.RpcRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An HTTP request: URL, method, headers and an optional body. Immutable; change a copy through
 * {@link #newBuilder()}.
 */
public class HttpRpcRequest implements RpcRequest {

    private final String mUrl;
    private final HttpMethod mMethod;
    private final HttpEntity mEntity;
    /**
     * A read-only snapshot of the builder's headers, in the order they were added; several headers
     * with the same name are all kept.
     */
    private final List<HttpHeader> mHeaders;

    HttpRpcRequest(Builder builder) {
        mUrl = builder.mUrl;
        mMethod = builder.mMethod;
        mEntity = builder.mEntity;
        // The list is copied before it is wrapped, so later edits to the same builder do not show
        // in a request already built.
        mHeaders = Collections.unmodifiableList(new ArrayList<HttpHeader>(builder.mHeaders));
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    public HttpMethod getMethod() {
        return mMethod;
    }

    public HttpEntity getEntity() {
        return mEntity;
    }

    public List<HttpHeader> getHeaders() {
        return mHeaders;
    }

    /** The first header of that name (case-insensitive), or null. */
    public String getHeader(String name) {
        // This is a linear scan. With X-A:1 added before x-a:2, getHeader("X-A") returns "1".
        for (HttpHeader h : mHeaders) {
            if (h.getName().equalsIgnoreCase(name)) {
                return h.getValue();
            }
        }
        return null;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    @Override
    public String toString() {
        // Made from the method's toString and the URL only; headers and body are left out.
        return mMethod + " " + mUrl;
    }

    public static class Builder {

        private String mUrl;
        /**
         * The method starts as GET, so a builder given only a URL builds a GET.
         */
        private HttpMethod mMethod = HttpMethod.GET;
        private HttpEntity mEntity;
        private final List<HttpHeader> mHeaders = new ArrayList<HttpHeader>();

        public Builder() {
        }

        /**
         * Copies the fields and the header entries; the entity object itself is shared, not
         * copied.
         */
        Builder(HttpRpcRequest request) {
            mUrl = request.mUrl;
            mMethod = request.mMethod;
            mEntity = request.mEntity;
            mHeaders.addAll(request.mHeaders);
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setMethod(HttpMethod method, HttpEntity entity) {
            // A null method falls back to GET. The entity is replaced even when it is null, so a
            // later get() drops any body set before.
            mMethod = method == null ? HttpMethod.GET : method;
            mEntity = entity;
            return this;
        }

        public Builder get(String url) {
            return setUrl(url).setMethod(HttpMethod.GET, null);
        }

        /**
         * Keeps whatever URL was set earlier; build() still fails if none was set.
         */
        public Builder post(HttpEntity entity) {
            return setMethod(HttpMethod.POST, entity);
        }

        public Builder post(String url, HttpEntity entity) {
            return setUrl(url).setMethod(HttpMethod.POST, entity);
        }

        public Builder put(HttpEntity entity) {
            return setMethod(HttpMethod.PUT, entity);
        }

        public Builder put(String url, HttpEntity entity) {
            return setUrl(url).setMethod(HttpMethod.PUT, entity);
        }

        public Builder patch(String url, HttpEntity entity) {
            return setUrl(url).setMethod(HttpMethod.PATCH, entity);
        }

        /** Adds a header; earlier headers of the same name stay. */
        public Builder addHeader(String name, String value) {
            mHeaders.add(new SimpleHttpHeader(name, value));
            return this;
        }

        public Builder addHeaders(HttpHeader... headers) {
            if (headers != null) {
                // A null array is ignored, but null elements inside the array are added as they
                // are.
                Collections.addAll(mHeaders, headers);
            }
            return this;
        }

        /** Drops every header of that name (case-insensitive). */
        public Builder removeHeaders(String name) {
            // Removing through the iterator avoids a ConcurrentModificationException during the
            // scan.
            for (Iterator<HttpHeader> it = mHeaders.iterator(); it.hasNext(); ) {
                if (it.next().getName().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
            return this;
        }

        public HttpRpcRequest build() {
            // The URL is the only required field, because the method already defaults to GET.
            if (mUrl == null) {
                throw new IllegalStateException("url == null");
            }
            return new HttpRpcRequest(this);
        }
    }
}
