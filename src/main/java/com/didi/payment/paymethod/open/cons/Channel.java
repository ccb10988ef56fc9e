package com.didi.payment.paymethod.open.cons;

/** Channel ids of the pay methods a user can sign. */
public final class Channel {
    public static final int WECHAT = 133;
    public static final int ALIPAY = 134;
    public static final int CREDIT_CARD = 150;
    public static final int PAYPAL = 152;
    public static final int BANK_CARD = 162;
    public static final int DIDI_PAY = 169;
    public static final int DCEP = 426;

    private Channel() {
    }

    public static boolean isCreditCard(int channelId) {
        return channelId == CREDIT_CARD;
    }

    public static boolean isPayPal(int channelId) {
        return channelId == PAYPAL;
    }
}
