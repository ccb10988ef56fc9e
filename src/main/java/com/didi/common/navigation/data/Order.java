package com.didi.common.navigation.data;

/**
 * The order a navigation is made for.
 */
public class Order {
    public String orderId;
    public int orderState;
    public String productId;
}
