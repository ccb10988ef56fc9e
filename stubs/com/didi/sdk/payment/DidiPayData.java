// Stand-in for the one-pay cashier's data (com.didi.sdk.payment, pay SDK not in the tree): the
// request a page hands the cashier and the result it would answer with.
package com.didi.sdk.payment;

import java.io.Serializable;

public final class DidiPayData {

    private DidiPayData() {
    }

    public static class Param implements Serializable {
        public String token;
        public String order;
        public String deviceId;
        public Locator locator;
        public PaymentStrategy paymentStrategy;
    }

    public static class Result implements Serializable {
        public int code;
        public String message;
    }

    public static class GeoInfo implements Serializable {
        public String latitude;
        public String longitude;
    }

    public interface Locator {
        GeoInfo getGeoInfo();
    }

    public interface PaymentStrategy {
        boolean navigationCanBack();

        boolean onPaySuccess();

        boolean onPayComplete();
    }
}
