package com.garmetro.finance.dcep.net.response;

import java.io.Serializable;
import java.util.List;

/**
 * The order as the gateway describes it, with the pay methods it offers: "wallet" (the user's bound
 * digital-currency wallets) and "app" (paying in the wallet app).
 */
public class DcepOrderInfo implements Serializable {
    public String orderNo;
    public String orderAmount;
    public String goodsName;
    public List<PayMethodInfoBean> payMethodInfoList;

    public static class PayMethodInfoBean implements Serializable {
        public String payMethod;
        public List<PayWalletInfoInfoBean> walletInfoList;
    }

    public static class PayWalletInfoInfoBean implements Serializable {
        public String bindedWalletId;
        public String walletName;
        /** 1 for the wallet the gateway preselects. */
        public int defaultSelected;
        public List<DiscountInfo> discountInfo;
    }
}
