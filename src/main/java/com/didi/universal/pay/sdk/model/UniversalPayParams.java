package com.didi.universal.pay.sdk.model;

import com.didi.cons.util.UniversalPayParamsAPI;

/**
 * The parameters of a universal-pay cashier request, as the pay SDK's own model.
 */
public class UniversalPayParams extends UniversalPayParamsAPI {
    public int domain;
    public int terminalId;
    public String sid;
    public String tcTerminal;
}
