/*
 * Holds the order id, order state and product id passed to the navigation engine as final fields
 * set once by the constructor, without checks.
 */
package com.didi.navi.outer.navigation;

/**
 * Extra settings for the navigation engine.
 */
public class NavigationExtendInfo {
    public final String orderId;
    public final int orderState;
    public final String productId;

    public NavigationExtendInfo(String orderId, int orderState, String productId) {
        this.orderId = orderId;
        this.orderState = orderState;
        this.productId = productId;
    }
}
