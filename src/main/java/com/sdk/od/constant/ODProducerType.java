/*
 * Lists producer kinds, each paired with an integer productId returned by getProductId.
 */
package com.sdk.od.constant;

public enum ODProducerType {
    Unknown(0),
    Anycar(1),
    Carpool(2),
    Nav(3),
    Bus(4),
    Multiple(5),
    Bicycle(6),
    Walking(8),
    /**
     * Plan reuses productId 5, the same as Multiple, so a productId alone cannot tell these two
     * apart.
     */
    Plan(5);

    private final int productId;

    ODProducerType(int productId) {
        this.productId = productId;
    }

    public static final ODProducerType[] getAll() {
        return new ODProducerType[]{Unknown, Anycar, Carpool, Nav, Bus, Multiple, Bicycle, Walking, Plan};
    }

    public final int getProductId() {
        return productId;
    }
}
