/*
 * One discount the gateway offers for a wallet; DcepPayInfoPresenter preselects the first entry
 * whose defaultSelected is 1.
 */
package com.garmetro.finance.dcep.net.response;

import java.io.Serializable;

public class DiscountInfo implements Serializable {
    public String discountProductId;
    public String discountRightsId;
    public String discountName;
    public String discountAmount;
    /** 1 when the gateway preselects this discount. */
    public int defaultSelected;
}
