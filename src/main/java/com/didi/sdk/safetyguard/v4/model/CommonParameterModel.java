/*
 * Built only through its Builder, which takes the token in its constructor; build copies it into
 * the public token field, the only value this body part carries.
 */
package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;

/**
 * Common part of the v4 layout request body.
 */
public class CommonParameterModel implements Serializable {
    public String token;

    private CommonParameterModel(Builder builder) {
        token = builder.token;
    }

    public static class Builder {
        private final String token;

        public Builder(String token) {
            this.token = token;
        }

        public CommonParameterModel build() {
            return new CommonParameterModel(this);
        }
    }
}
