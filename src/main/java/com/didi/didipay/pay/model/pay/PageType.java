package com.didi.didipay.pay.model.pay;

/**
 * The pay SDK's pages; type is the scene number pages are asked for by.
 */
public enum PageType {
    UNKNOW(0),
    BINDCARD(1),
    MANAGECARD(2),
    SIGNCARD(3),
    WALLETBALANCE(4),
    QUICKPAY(5),
    PAYORDERSETTING(6),
    PSDCOMPONENT(7),
    VERIFYPWDH5(8),
    VERIFYPWDNATIVE(9),
    TRANSPARENT(10);

    private final int type;

    PageType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
