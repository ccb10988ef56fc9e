package com.didichuxing.carface;

import java.io.Serializable;

/**
 * What the host hands to one car-face check: the session the server opened, the access token, the
 * host's data (a JSON text sent on with the reports) and the text shown before the camera
 * permission is asked. Built through {@link Builder}.
 */
public class DiCarFaceParameters implements Serializable {
    public final String sessionId;
    public final String token;
    public final String data;
    public final String cameraPermissionInstructions;
    public final String userId;

    private DiCarFaceParameters(Builder builder) {
        this.sessionId = builder.sessionId;
        this.token = builder.token;
        this.data = builder.data;
        this.cameraPermissionInstructions = builder.cameraPermissionInstructions;
        this.userId = builder.userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public String getData() {
        return data;
    }

    public String getCameraPermissionInstructions() {
        return cameraPermissionInstructions;
    }

    /** The host's user, when its data names one ("userId"); null otherwise. */
    public String getUserId() {
        return userId;
    }

    public static final class Builder {
        private String sessionId;
        private String token;
        private String data;
        private String cameraPermissionInstructions;
        private String userId;

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            try {
                this.userId = data == null ? null : new org.json.JSONObject(data).optString("userId", null);
            } catch (org.json.JSONException e) {
                this.userId = null;
            }
            return this;
        }

        public Builder setCameraPermissionInstructions(String instructions) {
            this.cameraPermissionInstructions = instructions;
            return this;
        }

        public DiCarFaceParameters build() {
            return new DiCarFaceParameters(this);
        }
    }
}
