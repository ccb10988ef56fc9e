/*
 * Stores a hostname verifier and a header map, built once through Builder. Both stay unchanged
 * after build.
 */
package com.didi.payment.base.net;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;

/**
 * How the payment pages' requests are sent: the hosts they trust and the headers they carry.
 */
public class HttpConfig {
    private final HostnameVerifier hostnameVerifier;
    private final Map<String, String> headers;

    private HttpConfig(Builder builder) {
        hostnameVerifier = builder.hostnameVerifier;
        // build copies the builder's map into an unmodifiable one, so changes made to the builder
        // or its map afterwards do not reach this config.
        headers = Collections.unmodifiableMap(new HashMap<>(builder.headers));
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static class Builder {
        private HostnameVerifier hostnameVerifier;
        private Map<String, String> headers = new HashMap<>();

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            hostnameVerifier = verifier;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            // Null becomes an empty map. A non-null map is kept by reference until build, so
            // changes made to it before build are carried over.
            this.headers = headers == null ? new HashMap<>() : headers;
            return this;
        }

        public HttpConfig build() {
            return new HttpConfig(this);
        }
    }
}
