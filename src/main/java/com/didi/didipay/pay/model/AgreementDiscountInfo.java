package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * Discount offered for opening the agreement (password-free) pay, parsed from the pay info.
 */
public class AgreementDiscountInfo implements Serializable {

    public String activity_id;

    public String discount_info;

    public String display_type;

    /**
     * Shown only when the server marks it displayable and gives a text.
     */
    public boolean showDiscount() {
        return DDPayConstant.DisplayType.TYPE_NORMAL.equals(display_type) && discount_info != null && !discount_info.isEmpty();
    }
}
