package com.didi.common.navigation.data;

/**
 * The order a navigation is made for.
 */
public class Order {
}
