package com.didi.sdk.safetyguard.api;

/**
 * Trip parameters the host supplies to the shield view and dashboard; read on each request.
 */
public interface ISceneParameters {

    /**
     * Order state as the host knows it; only its numeric value is sent to the server.
     */
    interface OrderStatus {
        int value();
    }

    /**
     * The page the shield is on (value 1, 2, ...); the v4 tracking sends value - 1 as its source.
     */
    interface PageId {
        int value();
    }

    String getToken();

    String getOrderId();

    OrderStatus getOrderStatus();

    int getBusinessId();

    int getCityId();

    String getLanguage();

    /**
     * Phone number bound to the order, checked for number protection.
     */
    String getBindData();

    String getExtraParams();

    boolean is3rdParty();

    PageId getPageId();

    String getCarLevel();

    boolean isLogin();
}
