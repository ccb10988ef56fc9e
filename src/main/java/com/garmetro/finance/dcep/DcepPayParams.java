/*
 * Order parameters are built in two steps. The Builder constructor takes the five required values,
 * optional setters add the city and the coordinates, and build() copies all eight into a
 * DcepPayParams. No value is checked for null or empty, so whatever the business passes reaches
 * DcepHttpManager.post, which puts each getter's result into every request body.
 */
package com.garmetro.finance.dcep;

import java.io.Serializable;

/**
 * What the business hands the digital-currency cashier for one order.
 */
public class DcepPayParams implements Serializable {
    private final String token;
    private final String payTicket;
    private final String merchantId;
    private final String orderNo;
    private final String channelId;
    private String cityId;
    private String lat;
    private String lng;

    /**
     * Private, so instances come only from Builder.build(); because it copies the builder's
     * fields, later setter calls on the same builder leave an instance already built unchanged.
     */
    private DcepPayParams(Builder builder) {
        token = builder.token;
        payTicket = builder.payTicket;
        merchantId = builder.merchantId;
        orderNo = builder.orderNo;
        channelId = builder.channelId;
        cityId = builder.cityId;
        lat = builder.lat;
        lng = builder.lng;
    }

    public String getToken() {
        return token;
    }

    public String getPayTicket() {
        return payTicket;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public static class Builder {
        private final String token;
        private final String payTicket;
        private final String merchantId;
        private final String orderNo;
        private final String channelId;
        private String cityId;
        private String lat;
        private String lng;

        public Builder(String token, String payTicket, String merchantId, String orderNo, String channelId) {
            this.token = token;
            this.payTicket = payTicket;
            this.merchantId = merchantId;
            this.orderNo = orderNo;
            this.channelId = channelId;
        }

        /**
         * Optional and left null when never called; returns this so calls chain, as in new
         * Builder(...).setCityId(c).setLat(a).setLng(b).build().
         */
        public Builder setCityId(String cityId) {
            this.cityId = cityId;
            return this;
        }

        public Builder setLat(String lat) {
            this.lat = lat;
            return this;
        }

        public Builder setLng(String lng) {
            this.lng = lng;
            return this;
        }

        public DcepPayParams build() {
            return new DcepPayParams(this);
        }
    }
}
