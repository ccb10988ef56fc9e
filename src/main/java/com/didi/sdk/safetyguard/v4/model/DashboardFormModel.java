/*
 * The private constructor copies every Builder field into the public fields that form the body.
 * The ten constructor arguments are fixed when the builder is created. transmissionKey, the extra
 * parameters and appId come from chained setters and stay null unless set. Each build makes a new
 * object from the builder's current values.
 */
package com.didi.sdk.safetyguard.v4.model;

import java.io.Serializable;

/**
 * Page parameters of the v4 layout request body.
 */
public class DashboardFormModel implements Serializable {
    public String lang;
    public int platform;
    public String appVersion;
    public int cityId;
    public int businessId;
    public int orderStatus;
    public String orderId;
    public int analyseFlag;
    public String shieldVersion;
    public String ua;
    public String transmissionKey;
    /**
     * Unlike its neighbours, this field is named extra_params, and its builder setter is
     * setExtra_params, while the builder's own field is extraParams.
     */
    public String extra_params;
    public String appId;

    private DashboardFormModel(Builder builder) {
        lang = builder.lang;
        platform = builder.platform;
        appVersion = builder.appVersion;
        cityId = builder.cityId;
        businessId = builder.businessId;
        orderStatus = builder.orderStatus;
        orderId = builder.orderId;
        analyseFlag = builder.analyseFlag;
        shieldVersion = builder.shieldVersion;
        ua = builder.ua;
        transmissionKey = builder.transmissionKey;
        extra_params = builder.extraParams;
        appId = builder.appId;
    }

    public static class Builder {
        private final String lang;
        private final int platform;
        private final String appVersion;
        private final int cityId;
        private final int businessId;
        private final int orderStatus;
        private final String orderId;
        private final int analyseFlag;
        private final String shieldVersion;
        private final String ua;
        private String transmissionKey;
        private String extraParams;
        private String appId;

        /**
         * Argument order matters: cityId, businessId and orderStatus are three ints in a row, so
         * swapping two of them still compiles.
         */
        public Builder(String lang, int platform, String appVersion, int cityId, int businessId, int orderStatus,
                       String orderId, int analyseFlag, String shieldVersion, String ua) {
            this.lang = lang;
            this.platform = platform;
            this.appVersion = appVersion;
            this.cityId = cityId;
            this.businessId = businessId;
            this.orderStatus = orderStatus;
            this.orderId = orderId;
            this.analyseFlag = analyseFlag;
            this.shieldVersion = shieldVersion;
            this.ua = ua;
        }

        public Builder setTransmissionKey(String transmissionKey) {
            this.transmissionKey = transmissionKey;
            return this;
        }

        public Builder setExtra_params(String extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * Values are copied at build time, so setter calls made afterwards do not change a body
         * that has already been built.
         */
        public DashboardFormModel build() {
            return new DashboardFormModel(this);
        }
    }
}
