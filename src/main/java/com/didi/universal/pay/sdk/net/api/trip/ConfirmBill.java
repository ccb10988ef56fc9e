/*
 * Serializable request body tagged by @Api with the name billConfirmPay; it carries one
 * action_type, which the two constants set to 1 or 2.
 */
package com.didi.universal.pay.sdk.net.api.trip;

import com.didi.universal.pay.sdk.net.api.Api;

import java.io.Serializable;

@Api(
        name = "billConfirmPay"
)
public class ConfirmBill implements Serializable {
    public static final int ACTION_TYPE_ONE = 1;
    public static final int ACTION_TYPE_TWO = 2;
    public int action_type;

    public ConfirmBill(int action_type) {
        this.action_type = action_type;
    }
}
